/*
 * Timer task that, when it fires, posts message 0 to the ScreenLocker's handler, so the lock runs
 * on that handler's thread.
 */
package com.meltaria.roamaside.widgets;

import java.util.TimerTask;

final class LockTimeoutTask extends TimerTask {
	
	private LockTimeoutTask(ScreenLocker screenlocker) {
		locker = screenlocker;
	}
	
	LockTimeoutTask(ScreenLocker screenlocker, byte byte0) {
		this(screenlocker);
	}
	
	@Override
	public final void run() {
		// ScreenLockHandler handles what 0 by calling lock().
		android.os.Message message = locker.handler.obtainMessage(0);
		locker.handler.sendMessage(message);
	}
	
	final ScreenLocker locker;
}
