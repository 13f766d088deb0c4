/*
 * Timer task that calls the activity's onTimerTick on the Timer's own thread each time it is
 * scheduled to run.
 */
package com.meltaria.roamaside.ui;

import java.util.TimerTask;

final class InCallTimerTask extends TimerTask {
	
	final InCallActivity activity;
	
	InCallTimerTask(InCallActivity activity) {
        this.activity = activity;
    }


	@Override
	public final void run() {
		activity.onTimerTick();

	}



}
