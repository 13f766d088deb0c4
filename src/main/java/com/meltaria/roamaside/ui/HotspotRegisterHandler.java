/*
 * Reacts, on the handler's thread, to the message HotspotRegisterThread sends after a registration
 * attempt. With satelliteFlag set, busy holds the result: true toasts success, finishes
 * PrefsWifiAdd and opens PrefsWifi, while false toasts failure and stays. Without satelliteFlag it
 * only toasts that there is no connection.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.meltaria.roamaside.R;

final class HotspotRegisterHandler extends Handler {
    final PrefsWifiAdd prefsWifiAdd;

    HotspotRegisterHandler(PrefsWifiAdd add) {
        super();
        prefsWifiAdd = add;
    }
    
    public final void handleMessage(final Message msg) {
        try {
            if (prefsWifiAdd.satelliteFlag) {
                if (prefsWifiAdd.busy) {
                    final Toast toast = Toast.makeText(prefsWifiAdd, R.string.wifi_hotspot_was_registered, Toast.LENGTH_LONG); 
                    toast.show();
                    prefsWifiAdd.finish();
                    final Intent i = new Intent(prefsWifiAdd, PrefsWifi.class);
                    prefsWifiAdd.startActivity(i);
                } else {
                    final Toast toast = Toast.makeText(prefsWifiAdd, R.string.failed_to_register_wifi_hotspot, Toast.LENGTH_LONG);
                    toast.show();
                }
            } else {
                Toast.makeText(prefsWifiAdd, prefsWifiAdd.getResources().getString(R.string.no_internet_connection).toString(), Toast.LENGTH_LONG).show();
            }
            // Runs after all three outcomes. If an earlier step throws, this is skipped and the
            // exception is swallowed.
            prefsWifiAdd.myProgressDialog.dismiss();
        } catch (final Exception ex) {
        }
    }
}
