package com.meltaria.roamaside.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.meltaria.roamaside.R;

final class InternetCheckHandler extends Handler {
    final Main mainActivity;

    InternetCheckHandler(Main main) {
        super();
        mainActivity = main;
    }

    /**
     * satelliteEnabled and rates must be set before the message is sent. The check dialog is
     * closed first on both outcomes.
     */
    public final void handleMessage(final Message msg) {
        try {
            mainActivity.purchaseProgress.dismiss();

            if (mainActivity.satelliteEnabled) {
                // The value travels under the "apiAm" extra.
                mainActivity.purchaseIntent.putExtra("apiAm", mainActivity.rates);
                mainActivity.startActivity(mainActivity.purchaseIntent);
            } else {
                Toast.makeText(mainActivity.context, mainActivity.getResources().getString(R.string.no_internet_connection).toString(), Toast.LENGTH_LONG).show();
            }

        } catch (final Exception ex) {
        }
    }
}
