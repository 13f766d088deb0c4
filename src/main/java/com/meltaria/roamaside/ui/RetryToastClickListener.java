/*
 * Negative-button listener for MainCallHandler's failure alert. It only shows the retry-or-restart
 * toast through Main's context; alert buttons close the dialog by themselves.
 */
package com.meltaria.roamaside.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.meltaria.roamaside.R;

final class RetryToastClickListener implements DialogInterface.OnClickListener {
    final MainCallHandler handler;

    RetryToastClickListener(MainCallHandler callHandler) {
        handler = callHandler;
    }
    
    public final void onClick(final DialogInterface _dialog, final int _btnID) {
        Toast.makeText(handler.mainActivity.context, R.string.unable_to_call_retry_or_restart_device, Toast.LENGTH_LONG).show();
    }
}
