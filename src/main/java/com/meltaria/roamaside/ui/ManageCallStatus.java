/*
 * Custom layout showing the call status icon, an elapsed-time chronometer and the remote party's
 * identity. setCallState maps the pjsip state through a lazily cached table and sets the icon. It
 * starts the timer the first time a call reaches the connected state, stops it on disconnect or
 * init, and then rewrites the caller text from the remote URI. The views are bound in
 * onFinishInflate, which setCallState relies on.
 */
package com.meltaria.roamaside.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.telephony.PhoneNumberUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.models.CallInfo;
import com.meltaria.roamaside.toolbox.AppLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pjsip.pjsua.pjsip_inv_state;

public class ManageCallStatus extends FrameLayout {

	private static final String TAG = "ManageCallStatus";
	
	/**
	 * Same code numbering as the button bar's table; slots left at 0 reach the error log in
	 * setCallState.
	 */
	private static int[] stateMap;

    private Chronometer elapsedTimer;
    private TextView callerIdView;
    private ImageView logoView;
   
    ActionCallback triggerListener;
    
    /**
     * Timer text colours: the error colour marks a stopped call, the normal colour a running one.
     */
    private final int ERROR_COLOUR = Color.parseColor("#FF6070");
    private final int NORMAL_COLOUR = Color.parseColor("#99CC40");

	public ManageCallStatus(Context context, AttributeSet attrs) {
		super(context, attrs);

		AppLogger.logDebug(TAG, "constr");
		LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.call_status, this, true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		AppLogger.logDebug(TAG, "finishinflate");
		elapsedTimer = (Chronometer) findViewById(R.id.elapsed);
        logoView = (ImageView) findViewById(R.id.incall_logo);
        callerIdView = (TextView) findViewById(R.id.txt_callerid);
        // Starts hidden; setCallState treats a hidden timer as one not yet started.
        elapsedTimer.setVisibility(View.INVISIBLE);
	}
	
	private static int[] buildStateMap()
	{
		int[] map = ManageCallStatus.stateMap;
		if (map == null) {
			map = new int[pjsip_inv_state.values().length];
			try { map[pjsip_inv_state.PJSIP_INV_STATE_CALLING.ordinal()] = 2; } catch (NoSuchFieldError e) {}
			try { map[pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED.ordinal()] = 6; } catch (NoSuchFieldError e) {}
			try { map[pjsip_inv_state.PJSIP_INV_STATE_CONNECTING.ordinal()] = 5; } catch (NoSuchFieldError e) {}
			try { map[pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED.ordinal()] = 7; } catch (NoSuchFieldError e) {}
			try { map[pjsip_inv_state.PJSIP_INV_STATE_EARLY.ordinal()] = 4; } catch (NoSuchFieldError e) {}
			try { map[pjsip_inv_state.PJSIP_INV_STATE_INCOMING.ordinal()] = 3; } catch (NoSuchFieldError e) {}
			try { map[pjsip_inv_state.PJSIP_INV_STATE_NULL.ordinal()] = 1; } catch (NoSuchFieldError e) {}
			ManageCallStatus.stateMap = map;
		}
		return map;
	}
	
	public void setCallState(CallInfo call) {
		pjsip_inv_state state = call.getState(); 
		AppLogger.logDebug(TAG, "setcallstate: "+state.toString());		

		AppLogger.logDebug(TAG, "updateElapsedTimer");		
        try {
            state = call.getState();
            AppLogger.logDebug(TAG, "updateElapsedTimer: "+state.toString()); 			
        	switch(buildStateMap()[state.ordinal()])
        	{
	        	// INIT and DISCONNECTED stop the timer and switch it to the error colour without
	        	// changing its visibility. A connected call's final duration therefore stays on
	        	// screen, while a call that never connected keeps the timer hidden.
	        	case 1: //INIT:
	        	case 7: //DISCO
    				this.logoView.setImageResource(R.drawable.icon_bigphone_disco);
	            	elapsedTimer.stop();
	            	elapsedTimer.setTextColor(ERROR_COLOUR);
					break;			
					
	        	case 2: //CALLING 
	        	case 3: //INCOMING
		    	case 4: //EARLY					
		    	case 5: //CONNECTING
    				// Progress states hide the timer, which also lets the connected branch start
    				// it again afterwards.
    				this.logoView.setImageResource(R.drawable.icon_bigphone_progress);	            				            	
	            	elapsedTimer.setVisibility(View.INVISIBLE);
					break;
		    	case 6: //CONNECTED
	    			this.logoView.setImageResource(R.drawable.icon_bigphone_connected);
					// A hidden timer means it has not been started for this call, so its base is
					// reset to now and it counts from zero. A visible timer is left running, so
					// repeated connected notifications don't restart it.
					boolean running = this.elapsedTimer.getVisibility()==View.INVISIBLE;
					if (running) {
						elapsedTimer.setBase(SystemClock.elapsedRealtime());
						elapsedTimer.start();
						elapsedTimer.setVisibility(View.VISIBLE);
						elapsedTimer.setTextColor(NORMAL_COLOUR);
		    		} else {
		    			// was running
		            }
		    		break;
	        	default:
	        		AppLogger.logError(TAG, "strange event "+state.toString());
	        }
        } catch(Exception e) {
        	// Any failure, such as views not yet bound, is only logged, and the caller-id update
        	// below still runs.
        	AppLogger.logError(TAG, "can't update timer: "+e.toString());
        }
        
        if (call.getRemoteUri() != null) {        	
	        String caller = call.getRemoteUri();
	        AppLogger.logDebug(TAG, "callerid: "+caller);
	        
        	// For URIs containing the checked domain, the user part is taken between the first ':'
        	// and the following '@', so "sip:12345@host" gives "12345". It shows the test-call
        	// string when it equals AppConfig.partnerId and a formatted phone number otherwise; a
        	// parse error leaves the text unchanged.
        	if(caller.contains("voipprovider.example"))
        	{
        		// own domain: show the number
        		try {
        			String[] splitUri = caller.split(":");
        			String otherParty = splitUri[1].split("@")[0];
    				if (otherParty.equals(AppConfig.partnerId)) {
    					callerIdView.setText(R.string.testcall);
    				} else {
    					String num = PhoneNumberUtils.formatNumber(otherParty);
    					callerIdView.setText(num);
    				}
        		} catch (Exception e) {
        			
        		}        		
        	}
        	else
        	{
				// Other URIs must match the whole pattern. "\"Alice\" <sip:alice@host>" shows
				// "Alice", while "<sips:bob@host>" has an empty display name and shows "bob@host".
				// A string that doesn't match is shown as given.
				Pattern pattern = Pattern.compile("^(?:\")?([^<\"]*)(?:\")?[ ]*<sip(?:s)?:([^@]*@[^>]*)>");
				Matcher m = pattern.matcher(caller);
				if(m.matches())
				{
					caller = m.group(1);

					if(caller==null || caller.equalsIgnoreCase(""))
					{
						caller = m.group(2);
					}
				}
				callerIdView.setText(caller);
        	}
        }
	}
	
	public void setOnTriggerListener(ActionCallback listener) {
		this.triggerListener = listener;
	}	
}
