package com.meltaria.roamaside.im.ui;

import android.content.Intent;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * The login check of IMLoginAttempt: shows its progress on the screen and ends the screen with
 * RESULT_OK, or RESULT_CANCELED with the failure in the "message" extra.
 */
final class LoginTask extends com.meltaria.roamaside.im.service.LoginTask {

	final IMLoginAttempt owner;

	private LoginTask(IMLoginAttempt owner) {
		this.owner = owner;
	}

	LoginTask(IMLoginAttempt owner, byte unused) {
		this(owner);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		AppLogger.logVerbose("IMLoginAttempt", "onProgressUpdate(): " + values[0]);
		switch ((Integer) values[0]) {
		case 0:
			owner.statusText.setText(R.string.logattempt_connecting);
			break;
		case 1:
			owner.statusText.setText(R.string.login_login_progress);
			break;
		case 3:
			owner.statusText.setText(R.string.logattempt_login_failed);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		AppLogger.logVerbose("IMLoginAttempt", "onPostExecute(): " + result);
		if (Boolean.TRUE.equals(result)) {
			owner.setResult(IMLoginAttempt.RESULT_OK);
		} else {
			Intent data = new Intent();
			data.putExtra("message", owner.getString(R.string.logattempt_login_failed));
			owner.setResult(IMLoginAttempt.RESULT_CANCELED, data);
		}
		owner.finish();
	}
}
