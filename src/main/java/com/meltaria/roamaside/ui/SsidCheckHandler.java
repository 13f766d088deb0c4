/*
 * Updates the PrefsWifiAdd form on the handler's thread after an SSID check, using satelliteFlag,
 * the coordinates and the status set before the message. Statuses 1 and 3 hide the entry controls
 * and show the register button tagged with ssid, and 3 also writes ssid into ssidLabel. Status 2
 * asks for a different SSID, and 4 toasts that registration is unavailable. locationProgressDialog
 * is closed after every path that does not throw.
 */
package com.meltaria.roamaside.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

final class SsidCheckHandler extends Handler {
    final PrefsWifiAdd prefsWifiAdd;

    SsidCheckHandler(PrefsWifiAdd add) {
        super();
        prefsWifiAdd = add;
    }
    
    public final void handleMessage(final Message msg) {
        try {
            if (prefsWifiAdd.satelliteFlag) {
                // Coordinates count as set when either one is non-zero; longitude 0 with latitude
                // 45.5 passes. Both exactly 0 only logs and leaves the form unchanged.
                if ( (prefsWifiAdd.longitude != 0) || (prefsWifiAdd.latitude != 0) ) {
                    switch (prefsWifiAdd.status) {
                        case 1:
                            Toast.makeText(prefsWifiAdd, prefsWifiAdd.getResources().getText(R.string.reg_avail), Toast.LENGTH_LONG).show();
                            prefsWifiAdd.ssidInput.setEnabled(false);
                            prefsWifiAdd.helpText.setVisibility(View.GONE);
                            prefsWifiAdd.ssidInput.setVisibility(View.GONE);
                            prefsWifiAdd.nextButton.setVisibility(View.GONE);
                            prefsWifiAdd.registerButton.setVisibility(View.VISIBLE);
                            // The current ssid is stored on the register button as its tag.
                            prefsWifiAdd.registerButton.setTag(prefsWifiAdd.ssid);
                            break;
                        case 2:
                            // Status 2 keeps the form open: the help text is replaced and the
                            // input re-enabled, while the register button is left as it was.
                            prefsWifiAdd.helpText.setText(prefsWifiAdd.getResources().getText(R.string.wifi_reg_needuniq));
                            prefsWifiAdd.ssidInput.setVisibility(View.VISIBLE);
                            prefsWifiAdd.ssidInput.setEnabled(true);
                            break;
                        case 3:
                            Toast.makeText(prefsWifiAdd, prefsWifiAdd.getResources().getText(R.string.reg_avail), Toast.LENGTH_LONG).show();
                            // Unlike status 1, status 3 also shows ssid in ssidLabel before hiding
                            // the entry controls.
                            prefsWifiAdd.ssidLabel.setText(prefsWifiAdd.ssid);
                            prefsWifiAdd.ssidInput.setEnabled(false);

                            prefsWifiAdd.helpText.setVisibility(View.GONE);
                            prefsWifiAdd.ssidInput.setVisibility(View.GONE);
                            prefsWifiAdd.nextButton.setVisibility(View.GONE);
                            prefsWifiAdd.registerButton.setVisibility(View.VISIBLE);

                            prefsWifiAdd.registerButton.setTag(prefsWifiAdd.ssid);
                            break;
                        case 4:
                            Toast.makeText(prefsWifiAdd, prefsWifiAdd.getResources().getText(R.string.wifi_reg_notavail), Toast.LENGTH_LONG).show();
                            break;
                        default:
                            AppLogger.logDebug("PrefsWifiAdd", "something wrong with ssid process");
                            break;
                    }
                } else {
                    AppLogger.logDebug("PrefsWifiAdd", "longitude and latitude are still 0");
                }
            } else {
                Toast.makeText(prefsWifiAdd, prefsWifiAdd.getResources().getString(R.string.no_internet_connection).toString(), Toast.LENGTH_LONG).show();
            }
            // Skipped if any step above throws, and that exception is swallowed.
            prefsWifiAdd.locationProgressDialog.dismiss();
        } catch (final Exception ex) {
        }
    }
}
