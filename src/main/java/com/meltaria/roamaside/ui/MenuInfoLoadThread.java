/*
 * Runs off the UI thread to fetch amount values for MenuInfo, then signals MenuInfo.handler, which
 * reads loading and amountLabels. It checks connectivity first, then whether the host is
 * reachable. Only when both pass are the stored credentials sent, with the password hashed. Each
 * result row's first column is then scaled into amountLabels. loading ends true only when the host
 * was reachable, and a message is posted on every outcome.
 */
package com.meltaria.roamaside.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.toolbox.NetAccess;
import com.meltaria.roamaside.toolbox.PasswordHasher;
import com.meltaria.roamaside.toolbox.ValidateApiRequests;

final class MenuInfoLoadThread extends Thread {
    final MenuInfo menuInfo;

    MenuInfoLoadThread(MenuInfo info) {
        super();
        menuInfo = info;
    }
    
    @Override
    public final void run() {
        try {
            final boolean ok = MenuInfo.hasInternetConnection(menuInfo);
            if (ok) {
                final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(menuInfo);
                // If the preference is unset, the host falls back to AppConfig.yulServerHost.
                final String hostForAppServer = settings.getString("tribapp_satellite", AppConfig.yulServerHost);
                final String apiUrl = AppConfig.apiBaseUrl;
                // loading stays true after this even when the request below returns null.
                menuInfo.loading = NetAccess.isNetAccessible2(hostForAppServer, apiUrl);
                if (menuInfo.loading) {
                    final String username = settings.getString("username", "");
                    final String password = PasswordHasher.hashPassword(settings.getString("password", ""));
                    final String authKey = AppConfig.appName;
                    final String secret = AppConfig.serviceSecret;
                    final ValidateApiRequests api = new ValidateApiRequests();
                    final String[][] res = api.validatePromoCode(apiUrl, authKey, secret, username, password, "");
                    if (res != null) {
                        final int size = res.length;
                        if (size > 0) {
                            // amountLabels is replaced only for a non-empty result; a null or
                            // empty result leaves the previous array in place.
                            menuInfo.amountLabels = new String[size];
                            for (int i = 0; i < size; i++) {
                                try {
                                    // Example: "2500 " is trimmed, parsed and divided by 1000,
                                    // giving 2.5 and the label "2.5". An entry that fails to parse
                                    // leaves a null slot, and the loop goes on.
                                    final float fc = Float.valueOf(res[i][0].trim()) / 1000;
                                    menuInfo.amountLabels[i] = Float.toString(fc);
                                } catch (final Exception exx) {
                                    
                                }
                            }
                        }
                    }
                }
            } else {
                menuInfo.loading = false;
            }
            // Also sent from the catch below when something throws. The message carries what=0.
            menuInfo.handler.sendEmptyMessage(0);
        } catch (final Exception ex) {
            // Any exception clears loading, so the handler shows the no-connection toast.
            menuInfo.loading = false;
            menuInfo.handler.sendEmptyMessage(0);
        }
    }
}
