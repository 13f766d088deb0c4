/*
 * On click, toasts the stop-service message and starts a new thread running StopServiceRunnable,
 * so PrefsExit.exitApplication runs off the UI thread.
 */
package com.meltaria.roamaside.ui;

import android.view.View;
import android.widget.Toast;

import com.meltaria.roamaside.R;

final class StopServiceClickListener implements View.OnClickListener {
    final PrefsExit prefsExit;

    StopServiceClickListener(PrefsExit exit) {
        prefsExit = exit;
    }
    
    public final void onClick(final View v) {
        Toast.makeText(prefsExit, R.string.stopservicemsg, Toast.LENGTH_LONG).show();
        
        final Thread mThread = new Thread(new StopServiceRunnable(this));
        mThread.start();
    }
    
}
