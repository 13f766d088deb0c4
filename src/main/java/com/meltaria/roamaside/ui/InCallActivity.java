package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.api.SipApi;
import com.meltaria.roamaside.api.SipCallSession;
import com.meltaria.roamaside.service.LoginManager;
import com.meltaria.roamaside.service.SipService;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.utils.AlertToneController;
import com.meltaria.roamaside.utils.ToneStopTask;
import com.meltaria.roamaside.widgets.InCallInfo;
import com.meltaria.roamaside.widgets.ScreenLocker;

import org.pjsip.pjsua.pjsip_inv_state;

import java.util.Timer;

/**
 * The in-call screen: shows the other party and the call's state, answers, ends the call and
 * sends DTMF through the SIP service, and closes itself once the call has ended.
 */
public class InCallActivity extends Activity implements ActionCallback {

	static String TAG = "InCallActivity";
	static String logTag = TAG;

	/** Time the ended call stays on screen, in ms. */
	static final int QUIT_DELAY = 2000;

	/** Time after which a connected call covers the controls, in ms. */
	static final int LOCK_DELAY = 10000;

	/** DTMF keys of the keypad events 10 to 21. */
	private static final String[] DTMF_KEYS = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "#" };

	KeyguardManager keyguardManager;
	KeyguardManager.KeyguardLock keyguardLock;
	Timer callTimer;
	AlertToneController toneController;
	Handler handler;
	SipApi service;
	SipCallSession[] calls;
	boolean serviceBound;
	LoginManager mftManager;
	boolean longPressDisabled;

	private ManageCallStatus callStatus;
	private ManageCallButtons callButtons;
	private ManageKeypad keypad;
	private InCallInfo callInfo;
	private ScreenLocker screenLocker;
	private CallStateReceiver callStateReceiver;
	private CallServiceConnection connection;
	private SipCallSession currentCall;
	private boolean quitting;
	private boolean ticking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.logVerbose(TAG, "+onCreate");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.in_call);
		callStatus = (ManageCallStatus) findViewById(R.id.call_status);
		callButtons = (ManageCallButtons) findViewById(R.id.call_buttons);
		keypad = (ManageKeypad) findViewById(R.id.call_keypad);
		callInfo = (InCallInfo) findViewById(R.id.incall_info);
		screenLocker = (ScreenLocker) findViewById(R.id.screen_locker);
		callStatus.setOnTriggerListener(this);
		callButtons.setOnTriggerListener(this);
		keypad.setOnTriggerListener(this);
		keypad.setVisibility(View.GONE);
		handler = new InCallHandler(this);
		toneController = new AlertToneController(this);
		mftManager = new LoginManager(this);
		callStateReceiver = new CallStateReceiver(this);
		IntentFilter filter = new IntentFilter(SipService.ACTION_CALL_CHANGED);
		filter.addAction(SipService.ACTION_MEDIA_CHANGED);
		registerReceiver(callStateReceiver, filter);
		connection = new CallServiceConnection(this);
		bindService(new Intent(this, SipService.class), connection, Context.BIND_AUTO_CREATE);
		AppLogger.logVerbose(TAG, "-onCreate");
	}

	@Override
	protected void onStart() {
		super.onStart();
		new InCallStartThread(this).start();
	}

	@Override
	protected void onDestroy() {
		AppLogger.logVerbose(TAG, "+onDestroy");
		unregisterReceiver(callStateReceiver);
		unbindService(connection);
		serviceBound = false;
		if (callTimer != null) {
			callTimer.cancel();
		}
		synchronized (toneController.toneLock) {
			if (toneController.toneTimer != null) {
				toneController.toneTimer.cancel();
			}
			if (toneController.toneGenerator != null) {
				toneController.toneGenerator.release();
				toneController.toneGenerator = null;
			}
		}
		screenLocker.unlock();
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
		}
		super.onDestroy();
		AppLogger.logVerbose(TAG, "-onDestroy");
	}

	/**
	 * Keeps a long press of a key from opening anything else during the call.
	 */
	void disableLongPress() {
		longPressDisabled = true;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return longPressDisabled || super.onKeyLongPress(keyCode, event);
	}

	/**
	 * Shows the current call (the first one not ended, else the last one); once every call has
	 * ended, refreshes the balance and closes the screen after QUIT_DELAY.
	 */
	void updateCalls() {
		AppLogger.logVerbose(TAG, "+updateCalls");
		SipCallSession[] sessions = calls;
		if (sessions == null || sessions.length == 0) {
			return;
		}
		SipCallSession shown = sessions[sessions.length - 1];
		for (SipCallSession session : sessions) {
			if (session.getCallState() != 0 && session.getCallState() != 6) {
				shown = session;
				break;
			}
		}
		currentCall = shown;
		if (callTimer != null && !ticking) {
			ticking = true;
			callTimer.schedule(new InCallTimerTask(this), 1000, 1000);
		}
		callStatus.setCallState(shown);
		callButtons.setCallState(shown);
		callInfo.setRemoteContact(shown.getRemoteUri());
		if (shown.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
			screenLocker.delayedLock(LOCK_DELAY);
		} else if (shown.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
			screenLocker.unlock();
			keypad.setVisibility(View.GONE);
			if (!quitting && callTimer != null) {
				quitting = true;
				new AfterCallThread(this).start();
				callTimer.schedule(new QuitTimerTask(this), QUIT_DELAY);
			}
		}
		AppLogger.logVerbose(TAG, "-updateCalls");
	}

	/**
	 * Points the volume keys at the call's audio.
	 */
	void updateMedia() {
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
	}

	/**
	 * Re-reads the calls from the service, for a change whose broadcast was missed.
	 */
	void onTimerTick() {
		if (service != null) {
			try {
				calls = service.getCalls();
				handler.sendMessage(handler.obtainMessage(1));
			} catch (RemoteException e) {
				AppLogger.logError(TAG, "Not able to retrieve calls");
			}
		}
	}

	@Override
	public void onTrigger(int event) {
		AppLogger.logVerbose(TAG, "+onTrigger " + event);
		SipCallSession call = currentCall;
		try {
			if (event == 9) {
				keypad.setVisibility(keypad.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			} else if (call != null && service != null) {
				if (event == 1) {
					service.answer(call.callId, 200);
				} else if (event == 2) {
					service.hangup(call.callId, 0);
				} else if (event >= 10 && event <= 21) {
					service.sendDtmf(call.callId, DTMF_KEYS[event - 10]);
					playTone(event - 10);
				}
			}
		} catch (RemoteException e) {
			AppLogger.logError(TAG, "Not able to reach the SIP service");
		}
		AppLogger.logVerbose(TAG, "-onTrigger");
	}

	/**
	 * Plays a key's DTMF tone (ToneGenerator.TONE_DTMF_0 + key, "*" 10, "#" 11) when tones are on.
	 */
	private void playTone(int tone) {
		synchronized (toneController.toneLock) {
			if (toneController.toneEnabled && toneController.toneGenerator != null
					&& toneController.toneTimer != null) {
				toneController.toneGenerator.startTone(tone);
				toneController.toneTimer.schedule(new ToneStopTask(toneController), 150);
			}
		}
	}
}
