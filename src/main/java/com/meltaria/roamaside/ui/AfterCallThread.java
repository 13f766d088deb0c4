package com.meltaria.roamaside.ui;

import com.meltaria.roamaside.toolbox.AppLogger;

final class AfterCallThread extends Thread {
	
	final InCallActivity activity;

	AfterCallThread(InCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Any exception from the balance refresh is logged and swallowed, so it cannot crash the app from
		// this thread.
		try {
			activity.mftManager.update();
		}catch(Exception e){
			AppLogger.logDebug(InCallActivity.TAG, "Unable to refresh the balance after the call: "+ e.toString());
		}
	}

	
}
