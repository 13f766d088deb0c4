/*
 * Carries out the history deletion confirmed on InfoCDRpag, following the same steps as the
 * InfoCDRInbDID path. It reads credentials, removes lastdialed, deletes local call records up to
 * now, and starts Main. Then it sends the server delete request.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.toolbox.PasswordHasher;
import com.meltaria.roamaside.toolbox.ValidateApiRequests;

final class DeletePagTask implements Runnable {
	
	final DeletePagConfirmListener confirm;

	DeletePagTask(final DeletePagConfirmListener deletePagConfirmListener) {
		super();
		this.confirm = deletePagConfirmListener;
	}

	@Override
	public final void run() {
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(confirm.parent.activity);
		final String apiUrl = AppConfig.apiBaseUrl;

		final String u = settings.getString("username", "");
		// The password is hashed before it leaves the device in the request.
		final String p = PasswordHasher.hashPassword(settings.getString(
				"password", ""));
		final String a = AppConfig.appName;
		final String k = AppConfig.serviceSecret;
		// Cutoff in whole seconds since the epoch for deleteCallsBefore.
		final long ts = System.currentTimeMillis()
				/ 1000;

		final SharedPreferences.Editor spe = settings.edit();
		spe.remove("lastdialed");
		spe.commit();

		confirm.parent.activity.cdrHelper.deleteCallsBefore(ts);
		final Intent intent = new Intent(confirm.parent.activity, Main.class);

		// Main starts before the server request, so the user moves on while the network call still
		// runs on this background thread.
		confirm.parent.activity.startActivity(intent);

		final ValidateApiRequests validateApiRequests = new ValidateApiRequests();

		validateApiRequests.deleteHistory(apiUrl, a, k, u, p);
	}
}
