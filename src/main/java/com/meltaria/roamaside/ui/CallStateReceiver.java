/*
 * Handles the call service's broadcasts for InCallActivity. A call change reloads the call list
 * when a service is present and then asks for a call refresh, while a media change asks only for a
 * media refresh.
 */
package com.meltaria.roamaside.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.meltaria.roamaside.toolbox.AppLogger;

final class CallStateReceiver extends BroadcastReceiver {
    final InCallActivity activity;

    CallStateReceiver(InCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        //refresh UI
        String action = intent.getAction();
        if (action.equals("com.meltaria.roamaside.service.CALL_CHANGED")) {
            if (activity.service != null) {
                try {
                    activity.calls = activity.service.getCalls();
                } catch (RemoteException e) {
                    AppLogger.logError(InCallActivity.logTag,"Not able to retrieve calls");
                }
            }
            // Posted even when there is no service or getCalls failed, so the UI redraws from the
            // call list it already holds.
            activity.handler.sendMessage(activity.handler.obtainMessage(1));
        } else if (action.equals("com.meltaria.roamaside.service.MEDIA_CHANGED")) {
            activity.handler.sendMessage(activity.handler.obtainMessage(2));
        }
    }
}
