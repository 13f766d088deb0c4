/*
 * Positive-button listener for MainCallHandler's failure alert. It restarts the app flow at
 * Splash, and CLEAR_TOP closes any activities above an existing Splash in the task.
 */
package com.meltaria.roamaside.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.meltaria.roamaside.splash.Splash;

final class SplashRestartClickListener implements DialogInterface.OnClickListener {
    final MainCallHandler handler;

    SplashRestartClickListener(MainCallHandler callHandler) {
        handler = callHandler;
    }
    
    public final void onClick(final DialogInterface _dialog, final int _btnID) {
        final Intent restartIntent = new Intent(handler.mainActivity.context, Splash.class);
        restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        handler.mainActivity.startActivity(restartIntent);
    }
}
