package com.meltaria.roamaside.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.ValidateApiRequests;

/**
 * Account calls of the app (device, registration, login, account data), made through
 * ValidateApiRequests and DbUpdater with the user stored in the default preferences.
 */
public class LoginManager {

	private static final String tag = "LoginManager";
	private final Context context;
	private final SharedPreferences preferences;

	public LoginManager(Context context) {
		this.context = context;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Asks the server what it knows of this device.
	 * @return status ("0" known, "9000" no answer), nickname, email and ISO country; never null
	 */
	public String[] getDeviceInfo() {
		AppLogger.logVerbose(tag, "+getDeviceInfo");
		String[] info = ValidateApiRequests.getDeviceInfo(AppConfig.apiBaseUrl, AppConfig.appName,
				AppConfig.serviceSecret, preferences.getString("deviceid", ""));
		// No reply at all leaves every field empty: that is no network.
		if (info == null || info[0].equals("")) {
			info = new String[] { "9000", "", "", "" };
		}
		AppLogger.logVerbose(tag, "-getDeviceInfo " + info[0]);
		return info;
	}
}
