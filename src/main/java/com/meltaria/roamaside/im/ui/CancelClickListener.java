package com.meltaria.roamaside.im.ui;

import android.view.View;

import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * Cancel button of IMLoginAttempt: stops the login task and ends the screen with RESULT_CANCELED.
 */
final class CancelClickListener implements View.OnClickListener {
	final IMLoginAttempt owner;

	private CancelClickListener(IMLoginAttempt owner) {
		this.owner = owner;
	}

	CancelClickListener(IMLoginAttempt owner, byte unused) {
		this(owner);
	}

	@Override
	public final void onClick(View v) {
		AppLogger.logVerbose("IMLoginAttempt", "cancel");
		if (owner.loginTask != null) {
			owner.loginTask.cancel(true);
		}
		owner.setResult(IMLoginAttempt.RESULT_CANCELED);
		owner.finish();
	}
}
