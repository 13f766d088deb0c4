/*
 * Binds InCallActivity to the remote call service. On connection it wraps the binder, loads the
 * current calls and posts refresh messages to the activity's handler; on disconnection it clears
 * the bound flag and the call list.
 */
package com.meltaria.roamaside.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.meltaria.roamaside.api.RemoteApiStub;
import com.meltaria.roamaside.toolbox.AppLogger;

final class CallServiceConnection implements ServiceConnection {
    final InCallActivity activity;

    CallServiceConnection(InCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder iBinder) {
        activity.service = RemoteApiStub.asInterface(iBinder);
        try {
            activity.calls = activity.service.getCalls();
            // serviceBound is set only after getCalls succeeds; a RemoteException leaves it as it
            // was and posts no refresh.
            activity.serviceBound = true;
            // Message 1 makes InCallHandler update the calls, then message 2 updates the media.
            activity.handler.sendMessage(activity.handler.obtainMessage(1));
            activity.handler.sendMessage(activity.handler.obtainMessage(2));
        } catch (RemoteException e) {
            AppLogger.logError(InCallActivity.logTag,"Can't get back the call "+e.toString());
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        activity.serviceBound = false;
        activity.calls = null;
    }
}
