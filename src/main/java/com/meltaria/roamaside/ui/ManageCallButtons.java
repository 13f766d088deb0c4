/*
 * Custom layout that inflates the in-call button bar. It forwards answer, hang-up and keypad taps
 * to an ActionCallback as integer events, and applies the mute, speaker and Bluetooth SCO toggles
 * straight to the AudioManager. setCallState maps the pjsip call state through a lazily built
 * table to a small code, then shows only the buttons that fit that state. The button fields are
 * bound in onFinishInflate, so setCallState must not run before inflation completes.
 */
package com.meltaria.roamaside.ui;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.models.CallInfo;
import com.meltaria.roamaside.toolbox.AppLogger;

import org.pjsip.pjsua.pjsip_inv_state;

/**
 * Widget that shows a set of buttons that can be shown during a
 * phone call.
 */
public class ManageCallButtons extends FrameLayout implements View.OnClickListener {

	private static final String TAG = "ManageCallButtons";
	
	/**
	 * Indexed by pjsip_inv_state ordinal and shared by all instances; slots never set stay 0 and
	 * fall to the warning branch of setCallState.
	 */
	private static int[] stateMap;
	
    private Button answerButton;
	private Button hangupButton;    
    private Button keypadButton;
    private ToggleButton muteButton;    
    private ToggleButton speakerButton;
    private ToggleButton bluetoothButton;
	
    /**
     * May be null; dispatchEvent then only logs the event instead of delivering it.
     */
    ActionCallback triggerListener;
	
	public ManageCallButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppLogger.logDebug(TAG, "inflating buttons");
		LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.call_buttons, this, true);
	}
	
	/**
	 * Shows answer and hang-up and hides the rest; used for both the incoming and the connecting
	 * states.
	 */
	private void showIncomingButtons()
	{
		hangupButton.setVisibility(VISIBLE);
		answerButton.setVisibility(VISIBLE);
		keypadButton.setVisibility(INVISIBLE);
		speakerButton.setVisibility(INVISIBLE);
		muteButton.setVisibility(INVISIBLE);
		bluetoothButton.setVisibility(INVISIBLE);
	}
	
	public void setOnTriggerListener(ActionCallback listener) {
		this.triggerListener = listener;
	}
	
	private void dispatchEvent(int event)
	{
		if(this.triggerListener != null)
		{
			ActionCallback listener = this.triggerListener;
			listener.onTrigger(event);
		}
		else
		{
			AppLogger.logError(TAG, "can't dispatch event "+Integer.toString(event));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		AppLogger.logDebug(TAG, "click " + Integer.toString(id));
		
		// Looked up on every click, though only the three toggle cases use it.
		AudioManager am = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
		
		// Events sent to the listener are hang-up 2, answer 1 and keypad 9. The toggles instead
		// set audio state from the button's checked state after the click, so a checked mute
		// button mutes the microphone and an unchecked one unmutes it.
		switch (id)
		{
		// *********** USER ACTIONS					
		case R.id.but_hangup:
			dispatchEvent(2);
			break;
		case R.id.but_answer:
			dispatchEvent(1);
			break;
		case R.id.but_keypad:
			dispatchEvent(9);
			break;
		case R.id.but_bluetooth:
			if (((ToggleButton)v).isChecked()) {
				AppLogger.logDebug(TAG, "bluetooth on");				
				am.setBluetoothScoOn(true);
			} else {
				AppLogger.logDebug(TAG, "bluetooth off");				
				am.setBluetoothScoOn(false);
			}
			break;
		case R.id.but_mute:
			if (((ToggleButton)v).isChecked()) {
				AppLogger.logDebug(TAG, "mute");				
				am.setMicrophoneMute(true);
			} else {
				AppLogger.logDebug(TAG, "unmute");				
				am.setMicrophoneMute(false);
			}
			break;
		case R.id.but_speaker:
			if (((ToggleButton)v).isChecked()) {
				AppLogger.logDebug(TAG, "speaker on");				
				am.setSpeakerphoneOn(true);
			} else {
				AppLogger.logDebug(TAG, "speaker off");				
				am.setSpeakerphoneOn(false);
			}
			break;		
		
		default:
			break;
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
        hangupButton = (Button) findViewById(R.id.but_hangup);        
        answerButton = (Button) findViewById(R.id.but_answer);        
        keypadButton = (Button) findViewById(R.id.but_keypad);        
        bluetoothButton = (ToggleButton) findViewById(R.id.but_bluetooth);        
        // Bluetooth starts disabled, so it takes no clicks even when setCallState makes it
        // visible.
        bluetoothButton.setEnabled(false); // Disable the bluetooth button        
        speakerButton = (ToggleButton) findViewById(R.id.but_speaker);        
        muteButton = (ToggleButton) findViewById(R.id.but_mute);      
        
        // Every button routes to this view's onClick, which tells them apart by view id.
        answerButton.setOnClickListener(this);
        keypadButton.setOnClickListener(this);
        hangupButton.setOnClickListener(this);
        bluetoothButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        AppLogger.logDebug(TAG, "Buttons ready");
	}
	
	/**
	 * Builds the table once and caches it in the static field. Each entry has its own try, so a
	 * constant missing from the runtime enum leaves just that slot at 0. For example, CONFIRMED
	 * maps to 6, which setCallState treats as connected.
	 */
	private static int[] buildStateMap()
	{
		int[] map = ManageCallButtons.stateMap;
		if (map == null) {
			map = new int[pjsip_inv_state.values().length];
			try { map[pjsip_inv_state.PJSIP_INV_STATE_CALLING.ordinal()] = 2; } catch (NoSuchFieldError e) {}
			try { map[pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED.ordinal()] = 6; } catch (NoSuchFieldError e) {}
			try { map[pjsip_inv_state.PJSIP_INV_STATE_CONNECTING.ordinal()] = 5; } catch (NoSuchFieldError e) {}
			try { map[pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED.ordinal()] = 7; } catch (NoSuchFieldError e) {}
			try { map[pjsip_inv_state.PJSIP_INV_STATE_EARLY.ordinal()] = 4; } catch (NoSuchFieldError e) {}
			try { map[pjsip_inv_state.PJSIP_INV_STATE_INCOMING.ordinal()] = 3; } catch (NoSuchFieldError e) {}
			try { map[pjsip_inv_state.PJSIP_INV_STATE_NULL.ordinal()] = 1; } catch (NoSuchFieldError e) {}
			ManageCallButtons.stateMap = map;
		}
		return map;
	}
	
	public void setCallState(CallInfo call) {
		
		pjsip_inv_state callState = call.getState();

		AppLogger.logDebug(TAG, "setCallState: "+callState.toString());
		
		switch(buildStateMap()[callState.ordinal()])
		{
		// INIT (1) and EARLY (4) change nothing, so the buttons keep whatever the previous state
		// showed.
		case 1:	//INIT
		case 4:	//EARLY
			break;
		case 2: //CALLING
			hangupButton.setVisibility(VISIBLE);
			answerButton.setVisibility(INVISIBLE);
			keypadButton.setVisibility(INVISIBLE);
			speakerButton.setVisibility(INVISIBLE);
			muteButton.setVisibility(INVISIBLE);
			bluetoothButton.setVisibility(INVISIBLE);
			break;		
		case 3: // INCOMING
			showIncomingButtons();
			break;
		case 5: //CONNECTING
			// Connecting shows the same answer and hang-up pair as an incoming call.
			showIncomingButtons();
			break;		
		case 6:	//CONNECTED
			hangupButton.setVisibility(VISIBLE);
			answerButton.setVisibility(INVISIBLE);
			keypadButton.setVisibility(VISIBLE);
			speakerButton.setVisibility(VISIBLE);
			muteButton.setVisibility(VISIBLE);
			bluetoothButton.setVisibility(VISIBLE);
			break;		
		case 7:	//DISCONNECTED
			// On disconnect every button is hidden, including hang-up.
			hangupButton.setVisibility(INVISIBLE);
			answerButton.setVisibility(INVISIBLE);
			keypadButton.setVisibility(INVISIBLE);
			speakerButton.setVisibility(INVISIBLE);
			muteButton.setVisibility(INVISIBLE);
			bluetoothButton.setVisibility(INVISIBLE);
			break;
		default:
			AppLogger.logWarning(TAG, "Unexpected state: "+callState.toString());
		}	
	}
}
