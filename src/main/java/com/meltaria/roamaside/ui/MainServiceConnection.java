package com.meltaria.roamaside.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.meltaria.roamaside.api.RemoteApiStub;
import com.meltaria.roamaside.toolbox.AppLogger;

final class MainServiceConnection implements ServiceConnection
{
    final Main main;

    MainServiceConnection(Main m)
    {
        this.main = m;
    }

    public final void onServiceConnected(ComponentName name, IBinder binder)
    {
        AppLogger.logDebug("Main", "onServiceConnected()");
        // main.sipService stays null until binding completes. ReadinessCheckThread tests it for
        // null.
        this.main.sipService = RemoteApiStub.asInterface(binder);
        // An account change waits for the connection to restart SIP.
        if (this.main.sipRestartPending) {
            this.main.sipRestartPending = false;
            this.main.restartSip2();
        }
    }

    public final void onServiceDisconnected(ComponentName name)
    {
        AppLogger.logDebug("Main", "onServiceDisconnected()");
        // Cleared on disconnect, so the next readiness check sets 40.
        this.main.sipService = null;
    }
}
