/*
 * Timer task that logs and then finishes the in-call activity when it fires, calling finish() from
 * the Timer thread.
 */
package com.meltaria.roamaside.ui;

import com.meltaria.roamaside.toolbox.AppLogger;

import java.util.TimerTask;

final class QuitTimerTask extends TimerTask {
	
	final InCallActivity activity;

	QuitTimerTask(InCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		AppLogger.logDebug(InCallActivity.TAG, "Run quit timer");
		activity.finish();

	}
	
	

}
