/*
 * Runs InCallActivity's UI updates on the handler's thread: message 1 refreshes the call list and
 * message 2 the media state, as posted by the service connection and the call state receiver.
 */
package com.meltaria.roamaside.ui;

import android.os.Handler;
import android.os.Message;

final class InCallHandler extends Handler {
    final InCallActivity activity;

    InCallHandler(InCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                activity.updateCalls();
                break;
            case 2:
                activity.updateMedia();
                break;
            default:
                super.handleMessage(message);
                break;
        }
    }
}
