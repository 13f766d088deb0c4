/*
 * Calls PrefsWifiAdd.register off the UI thread and stores the result in busy, then posts what=0
 * to registerHandler. On an exception it still posts, and busy keeps its previous value.
 */
package com.meltaria.roamaside.ui;

final class HotspotRegisterThread extends Thread {
    final PrefsWifiAdd prefsWifiAdd;

    HotspotRegisterThread(PrefsWifiAdd add) {
        super();
        prefsWifiAdd = add;
    }
    
    public final void run() {
        try {
            prefsWifiAdd.busy = PrefsWifiAdd.register(prefsWifiAdd);
            prefsWifiAdd.registerHandler.sendEmptyMessage(0);
        } catch (final Exception ex) {
            prefsWifiAdd.registerHandler.sendEmptyMessage(0);
        }
    }
}
