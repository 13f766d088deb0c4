/*
 * Runs the in-call screen's start-up work off the main thread. It fetches the keyguard manager and
 * lock only while the manager is unset, then disables long press and the keyguard; a failure there
 * is only logged. While callTimer is null it creates the timer and sets up alert tones from the
 * tone preference, filling the timer and generator under toneLock. It then records the ringer mode
 * and posts message 1 to the activity's handler, so later starts skip this whole block.
 */
package com.meltaria.roamaside.ui;

import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.utils.AlertToneController;

import java.util.Timer;

/**
 * 
 * A new thread is created onStart() and executes the actions described in
 *         run().
 * 
 */
final class InCallStartThread extends Thread {

	final InCallActivity activity;

	InCallStartThread(InCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		AppLogger.logDebug(InCallActivity.TAG, "onStart() thread");
		if (activity.keyguardManager == null) {
			activity.keyguardManager = (KeyguardManager) activity
					.getSystemService(Context.KEYGUARD_SERVICE);
			activity.keyguardLock = activity.keyguardManager.newKeyguardLock("com.meltaria.roamaside.inCallKeyguard");
		}
		activity.disableLongPress();
		try {
			activity.keyguardLock.disableKeyguard();
		} catch (Exception e) {
			AppLogger.logDebug(InCallActivity.TAG, "permission not supported");
		}
		if (activity.callTimer == null) {
			activity.callTimer = new Timer();
			// Prepare the tone generator only when tones are enabled
			AlertToneController toneController = activity.toneController;
			toneController.toneEnabled = toneController.preferences.isToneEnabled();
			if (toneController.toneEnabled) {
				synchronized (toneController.toneLock) {
					if (toneController.toneTimer == null) {
						toneController.toneTimer = new Timer();
					}
					if (toneController.toneGenerator == null) {
						try {
							// ToneGenerator volume 80 is on its 0–100 scale. If construction
							// throws, the generator stays null, and the volume-key stream is
							// switched to the tone stream only when volumeStreamFixed is false.
							toneController.toneGenerator = new ToneGenerator(toneController.toneStream, 80);
							if (!toneController.volumeStreamFixed) {
								toneController.activity.setVolumeControlStream(toneController.toneStream);
							}
						} catch (RuntimeException e) {
							toneController.toneGenerator = null;
						}
					}
				}
			} else {
				// With tones off, both fields are cleared, so later tone code finds no timer or
				// generator.
				toneController.toneTimer = null;
				toneController.toneGenerator = null;
			}
			toneController.ringerMode = ((AudioManager) toneController.activity
					.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
			activity.handler
					.sendMessage(activity.handler.obtainMessage(1));
		}
		AppLogger.logDebug(InCallActivity.TAG, "onStart() thread ends");

	}
}
