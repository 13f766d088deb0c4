package com.meltaria.roamaside.im.receiver;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * Closes what the IM connection serves when it goes: an IM screen finishes on
 * "TribMConnectionClosed", and TribMService stops itself when the device loses its network.
 */
public class ConnectionClosedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLogger.logVerbose("ConnectionClosedReceiver", "onReceive(): " + intent.getAction());
		if ("TribMConnectionClosed".equals(intent.getAction())) {
			if (context instanceof Activity) {
				((Activity) context).finish();
			}
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
				&& intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
				&& context instanceof Service) {
			((Service) context).stopSelf();
		}
	}
}
