package com.meltaria.roamaside.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.ValidateApiRequests;

/**
 * Hands the C2DM registration id of this device to the server (/updatePushid) for the signed-in
 * user, so that the server can push the messages sent to the user.
 */
final class PushIdUpdateThread extends Thread {
	private final Context context;
	private final String pushId;

	PushIdUpdateThread(Context context, String pushId) {
		this.context = context;
		this.pushId = pushId;
	}

	@Override
	public final void run() {
		AppLogger.logVerbose("PushIdUpdateThread", "+run");
		String username = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("username", "");
		String code = ValidateApiRequests.updatePushId(AppConfig.apiBaseUrl, AppConfig.appName,
				AppConfig.serviceSecret, username, pushId);
		AppLogger.logVerbose("PushIdUpdateThread", "-run " + code);
	}
}
