package com.meltaria.roamaside.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;

/**
 * Cover laid over the in-call controls during a call, so that a cheek against the screen
 * presses nothing. It shows after a delay and takes every touch while shown.
 */
public class ScreenLocker extends View {

	final ScreenLockHandler handler = new ScreenLockHandler(this);
	private Timer lockTimer;

	public ScreenLocker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(GONE);
	}

	/**
	 * Locks the screen after delay ms unless unlocked before.
	 */
	public synchronized void delayedLock(int delay) {
		if (lockTimer == null) {
			lockTimer = new Timer();
			lockTimer.schedule(new LockTimeoutTask(this, (byte) 0), delay);
		}
	}

	/** Shows the cover. */
	void lock() {
		setVisibility(VISIBLE);
	}

	/** Removes the cover and any pending lock. */
	public synchronized void unlock() {
		if (lockTimer != null) {
			lockTimer.cancel();
			lockTimer = null;
		}
		setVisibility(GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
