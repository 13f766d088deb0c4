/*
 * Runs ScreenLocker's lock and unlock on the handler's thread: what 0 locks, what 1 unlocks, and
 * any other message goes to the base Handler.
 */
package com.meltaria.roamaside.widgets;

import android.os.Handler;
import android.os.Message;

final class ScreenLockHandler extends Handler {
	
	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
			default:
				super.handleMessage(message);
				break;
			
			case 0:
				locker.lock();
				break;
			
			case 1:
				locker.unlock();
				break;
		}
	}
	
	final ScreenLocker locker;
	
	ScreenLockHandler(ScreenLocker screenlocker) {
		locker = screenlocker;
	}
}
