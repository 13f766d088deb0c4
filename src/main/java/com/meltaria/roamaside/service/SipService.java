package com.meltaria.roamaside.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;

import com.meltaria.roamaside.api.SipCallSession;
import com.meltaria.roamaside.api.SipProfile;
import com.meltaria.roamaside.api.SipProfileState;
import com.meltaria.roamaside.api.SipServiceAdapter;
import com.meltaria.roamaside.db.AccountManager;
import com.meltaria.roamaside.pjsip.UAStateReceiver;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.ui.InCallActivity;

import org.pjsip.pjsua.pjsip_inv_state;
import org.pjsip.pjsua.pjsua;
import org.pjsip.pjsua.pjsua_call_info;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SIP service: runs the SIP stack, registers the stored accounts, places and ends calls,
 * keeps the call list, tells the screens of each change and opens the in-call screen.
 */
public class SipService extends Service {

	private static final String tag = "SipService";

	/** Broadcast after a call changed state. */
	public static final String ACTION_CALL_CHANGED = "com.meltaria.roamaside.service.CALL_CHANGED";

	/** Broadcast after a call's media (audio) started or stopped. */
	public static final String ACTION_MEDIA_CHANGED = "com.meltaria.roamaside.service.MEDIA_CHANGED";

	private SipServiceAdapter binder;
	private UAStateReceiver stateReceiver;
	private boolean started;
	private String registered;
	private final Map<Integer, SipProfileState> profileStates = new HashMap<Integer, SipProfileState>();
	private final Map<Integer, String> accountDomains = new HashMap<Integer, String>();
	private final Map<Integer, SipCallSession> calls = new LinkedHashMap<Integer, SipCallSession>();

	@Override
	public void onCreate() {
		AppLogger.logVerbose(tag, "+onCreate");
		super.onCreate();
		binder = new SipServiceAdapter(this);
		stateReceiver = new UAStateReceiver(this);
		HeadsetButtonReceiver.setStateReceiver(stateReceiver);
		// The headset button reaches HeadsetButtonReceiver while this service runs.
		((AudioManager) getSystemService(AUDIO_SERVICE)).registerMediaButtonEventReceiver(
				new ComponentName(this, HeadsetButtonReceiver.class));
		AppLogger.logVerbose(tag, "-onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startSip();
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		AppLogger.logVerbose(tag, "+onDestroy");
		stopSip();
		HeadsetButtonReceiver.setStateReceiver(null);
		((AudioManager) getSystemService(AUDIO_SERVICE)).unregisterMediaButtonEventReceiver(
				new ComponentName(this, HeadsetButtonReceiver.class));
		super.onDestroy();
		AppLogger.logVerbose(tag, "-onDestroy");
	}

	/**
	 * Starts the stack and registers each active stored account; does nothing if started.
	 */
	public synchronized void startSip() {
		AppLogger.logVerbose(tag, "+startSip");
		SipProfile[] profiles = new AccountManager(this).getActiveAccounts();
		String stored = describe(profiles);
		// An account changed since it was registered (new credentials or gateway): register anew.
		if (started && !stored.equals(registered)) {
			stopSip();
		}
		if (!started) {
			if (pjsua.create() != 0) {
				AppLogger.logError(tag, "unable to start the SIP stack");
				return;
			}
			if (pjsua.init(stateReceiver) != 0 || pjsua.start() != 0) {
				AppLogger.logError(tag, "unable to start the SIP stack");
				pjsua.destroy();
				return;
			}
			started = true;
			registered = stored;
			for (SipProfile profile : profiles) {
				int accountId = pjsua.acc_add(profile.accId, profile.regUri, profile.username,
						profile.md5Password);
				if (accountId >= 0) {
					profileStates.put(accountId, new SipProfileState(accountId, pjsua.acc_get_status(accountId)));
					// Calls go to the registrar's host and port: "sip:host:port" gives "host:port".
					accountDomains.put(accountId, profile.regUri.substring(profile.regUri.indexOf(':') + 1));
				}
			}
		}
		AppLogger.logVerbose(tag, "-startSip");
	}

	/**
	 * @return the registration data of the accounts, to tell whether one changed
	 */
	private static String describe(SipProfile[] profiles) {
		StringBuilder text = new StringBuilder();
		for (SipProfile profile : profiles) {
			text.append(profile.accId).append(' ').append(profile.regUri).append(' ')
					.append(profile.username).append(' ').append(profile.md5Password).append('\n');
		}
		return text.toString();
	}

	/**
	 * Ends every call, unregisters the accounts and stops the stack.
	 */
	public synchronized void stopSip() {
		AppLogger.logVerbose(tag, "+stopSip");
		if (started) {
			pjsua.destroy();
			started = false;
			profileStates.clear();
			accountDomains.clear();
			calls.clear();
			sendBroadcast(new Intent(ACTION_CALL_CHANGED));
		}
		AppLogger.logVerbose(tag, "-stopSip");
	}

	/**
	 * Calls callee from the account: a number is sent to the account's registrar host.
	 */
	public synchronized void makeCall(String callee, int accountId) {
		AppLogger.logVerbose(tag, "+makeCall");
		String domain = accountDomains.get(accountId);
		if (domain == null) {
			AppLogger.logError(tag, "no account " + accountId);
		} else {
			String uri = callee.startsWith("sip:") ? callee : "sip:" + callee + "@" + domain;
			if (pjsua.call_make_call(accountId, uri) < 0) {
				AppLogger.logError(tag, "unable to call " + callee);
			}
		}
		AppLogger.logVerbose(tag, "-makeCall");
	}

	/** @return the account's registration state, or null if it is not registered here */
	public synchronized SipProfileState getSipProfileState(int accountId) {
		return profileStates.get(accountId);
	}

	/** @return every call known since the stack started */
	public synchronized SipCallSession[] getCalls() {
		return calls.values().toArray(new SipCallSession[calls.size()]);
	}

	/** Answers an incoming call. */
	public void answer(int callId, int code) {
		pjsua.call_answer(callId, code);
	}

	/** Ends a call. */
	public void hangup(int callId, int code) {
		pjsua.call_hangup(callId, code);
	}

	/** Sends one DTMF key on a call. */
	public void sendDtmf(int callId, String key) {
		if (pjsua.call_dial_dtmf(callId, key) != 0) {
			AppLogger.logError(tag, "unable to send DTMF " + key);
		}
	}

	/**
	 * Stores the account's new registration status.
	 */
	public synchronized void updateRegistration(int accountId) {
		if (started) {
			profileStates.put(accountId, new SipProfileState(accountId, pjsua.acc_get_status(accountId)));
		}
	}

	/**
	 * Stores the call's new state, tells the screens and opens the in-call screen for a new call.
	 */
	public void updateCall(int callId) {
		pjsua_call_info info = pjsua.call_get_info(callId);
		if (info == null) {
			return;
		}
		synchronized (this) {
			calls.put(callId, new SipCallSession(info.id, info.acc_id, info.state, info.remote_info));
		}
		AppLogger.logDebug(tag, "call " + callId + " " + info.state);
		if (info.state == pjsip_inv_state.PJSIP_INV_STATE_CALLING
				|| info.state == pjsip_inv_state.PJSIP_INV_STATE_INCOMING) {
			Intent inCall = new Intent(this, InCallActivity.class);
			inCall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(inCall);
		}
		sendBroadcast(new Intent(ACTION_CALL_CHANGED));
		if (info.state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED
				|| info.state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
			sendBroadcast(new Intent(ACTION_MEDIA_CHANGED));
		}
	}
}
