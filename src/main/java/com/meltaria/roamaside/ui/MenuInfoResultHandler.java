/*
 * Handles MenuInfoLoadThread's message on the handler's thread. It closes the progress dialog
 * first, then starts selectedIntent with amountLabels under "apiAm" when loading is true, or
 * toasts that there is no connection.
 */
package com.meltaria.roamaside.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.meltaria.roamaside.R;

final class MenuInfoResultHandler extends Handler {
    final MenuInfo menuInfo;

    MenuInfoResultHandler(MenuInfo info) {
        super();
        menuInfo = info;
    }
    
    public final void handleMessage(final Message msg) {
        // Every exception is swallowed, so a failed dismiss also skips the start and the toast.
        try {
            menuInfo.progressDialog.dismiss();
            if (menuInfo.loading) {
                menuInfo.selectedIntent.putExtra("apiAm", menuInfo.amountLabels);
                menuInfo.startActivity(menuInfo.selectedIntent);
            } else {
                Toast.makeText(menuInfo, menuInfo.getResources().getString(R.string.no_internet_connection).toString(), Toast.LENGTH_LONG).show();
            }
        } catch (final Exception ex) {
        }
    }
}
