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
     * internetAvailable and apiValue must be set before the message is sent. The check dialog is
     * closed first on both outcomes.
     */
    public final void handleMessage(final Message msg) {
        try {
            mainActivity.checkDialog.dismiss();

            if (mainActivity.internetAvailable) {
                // The value travels under the "apiAm" extra.
                mainActivity.apiIntent.putExtra("apiAm", mainActivity.apiValue);
                mainActivity.startActivity(mainActivity.apiIntent);
            } else {
                Toast.makeText(mainActivity.dialogContext, mainActivity.getResources().getString(R.string.no_internet_connection).toString(), Toast.LENGTH_LONG).show();
            }

        } catch (final Exception ex) {
        }
    }
}
