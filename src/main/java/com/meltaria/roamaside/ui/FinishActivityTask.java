/*
 * Timer task that finishes the in-call activity when it fires. The package-visible constructor's
 * byte argument is not used.
 */
package com.meltaria.roamaside.ui;

import java.util.TimerTask;

final class FinishActivityTask extends TimerTask {
	
	final InCallMediaController activity;
	
	private FinishActivityTask(final InCallMediaController dlg) {
		this.activity = dlg;
	}

	FinishActivityTask(final InCallMediaController dlg, final byte marker) {
		this(dlg);
	}

	@Override
	public final void run() {
		activity.finish();
	}
}
