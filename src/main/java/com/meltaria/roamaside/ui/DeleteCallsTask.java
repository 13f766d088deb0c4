/*
 * Carries out the history deletion confirmed on InfoCDRInbDID. It reads the stored username and
 * password, clears the last-dialed entry, deletes local call records up to the current time, and
 * opens Main. Only then does it ask the server to delete history with those credentials.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.toolbox.PasswordHasher;
import com.meltaria.roamaside.toolbox.ValidateApiRequests;

final class DeleteCallsTask implements Runnable {
	
	final DeleteCallsConfirmListener confirm;

	DeleteCallsTask(final DeleteCallsConfirmListener confirm) {
		super();
		this.confirm = confirm;
	}

	@Override
	public final void run() {
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(confirm.parentDialog.activity);

		final String apiUrl = AppConfig.apiBaseUrl;
		final String u = settings.getString("username", "");
		// The stored password goes through the hasher before it is sent to the server.
		final String p = PasswordHasher.hashPassword(settings.getString("password", ""));
		final String a = AppConfig.appName;
		final String k = AppConfig.serviceSecret;
		// Current time in seconds since the epoch, used as the cutoff for the local delete.
		final long ts = System.currentTimeMillis() / 1000;

		final SharedPreferences.Editor editor = settings.edit();
		editor.remove("lastdialed");
		editor.commit();

		// The activity's cdrHelper is reached through the listener chain: task, confirm listener,
		// delete click, activity.
		confirm.parentDialog.activity.cdrHelper.deleteCallsBefore(ts);
		final Intent intent = new Intent(confirm.parentDialog.activity, Main.class);

		confirm.parentDialog.activity.startActivity(intent);
		
		// the server-side deletion runs after the UI has moved on
		final ValidateApiRequests validateApiRequests = new ValidateApiRequests();

		validateApiRequests.deleteHistory(apiUrl, a, k, u, p);
	}
}
