package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;

import com.meltaria.roamaside.api.SipApi;
import com.meltaria.roamaside.service.SipService;
import com.meltaria.roamaside.toolbox.AppLogger;

import java.util.Timer;

/**
 * In-call audio panel: shows the call volume control while a call is active, and closes when
 * the call ends or after CLOSE_DELAY.
 */
public class InCallMediaController extends Activity {

	private static final String tag = "inCallMediaCtrl";

	/** Time the panel stays open, in ms. */
	static final int CLOSE_DELAY = 5000;

	SipApi sipService;
	SipApi configService;
	private InCallServiceConnection sipConnection;
	private ConfigServiceConnection configConnection;
	private CallChangedReceiver callReceiver;
	private Timer closeTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.logVerbose(tag, "+onCreate");
		super.onCreate(savedInstanceState);
		callReceiver = new CallChangedReceiver(this);
		registerReceiver(callReceiver, new IntentFilter(SipService.ACTION_CALL_CHANGED));
		sipConnection = new InCallServiceConnection(this);
		bindService(new Intent(this, SipService.class), sipConnection, Context.BIND_AUTO_CREATE);
		configConnection = new ConfigServiceConnection(this);
		bindService(new Intent(this, SipService.class), configConnection, Context.BIND_AUTO_CREATE);
		AppLogger.logVerbose(tag, "-onCreate");
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(callReceiver);
		unbindService(sipConnection);
		unbindService(configConnection);
		if (closeTimer != null) {
			closeTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Checks at once whether a call is still active, as a CALL_CHANGED broadcast would.
	 */
	static void onServiceBound(InCallMediaController controller) {
		controller.callReceiver.onReceive(controller, new Intent(SipService.ACTION_CALL_CHANGED));
	}

	/**
	 * Shows the call volume control and closes the panel after CLOSE_DELAY.
	 */
	void onConfigServiceConnected() {
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_SAME,
				AudioManager.FLAG_SHOW_UI);
		if (closeTimer == null) {
			closeTimer = new Timer();
			closeTimer.schedule(new FinishActivityTask(this, (byte) 0), CLOSE_DELAY);
		}
	}
}
