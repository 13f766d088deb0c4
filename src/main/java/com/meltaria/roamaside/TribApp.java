package com.meltaria.roamaside;

import android.app.Application;

import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * Application Context to share the IM connection state across all activities
 *
 */
public class TribApp extends Application {

    /**
     * Starts false and changes only through setConnected. Held by the Application object, so every
     * activity in the process sees the same value.
     */
    private boolean connected;

    public final void setConnected(boolean connected) {
        AppLogger.logVerbose("TribApp","+setConnected " + Boolean.toString(connected));
        this.connected= connected;
        AppLogger.logVerbose("TribApp","-setConnected");
    }

    public final boolean isConnected() {
        AppLogger.logVerbose("TribApp","+isIMConnected");
        AppLogger.logVerbose("TribApp","-isIMConnected " + Boolean.toString(connected));
        return connected;
    }

    @Override
    public void onCreate() {
        AppLogger.logVerbose("TribApp","+onCreate");
        super.onCreate();
        AppLogger.logVerbose("TribApp","-onCreate");
    }

    @Override
    public void onTerminate() {
        AppLogger.logVerbose("TribApp","+onTerminate");
        super.onTerminate();
        AppLogger.logVerbose("TribApp","-onTerminate");
    }

}
