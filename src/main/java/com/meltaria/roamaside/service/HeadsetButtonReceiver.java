/*
 * Passes headset media-button presses to a statically set UAStateReceiver. Only key-down events
 * for the headset hook key reach its handleHeadsetButton, and a true result aborts the ordered
 * broadcast so later receivers miss it. Until setStateReceiver supplies a non-null receiver,
 * presses are ignored.
 */
package com.meltaria.roamaside.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.meltaria.roamaside.pjsip.UAStateReceiver;
import com.meltaria.roamaside.toolbox.AppLogger;

public class HeadsetButtonReceiver extends BroadcastReceiver
{
	/**
	 * Static, so it is shared by every instance the system creates for each broadcast.
	 */
	private static UAStateReceiver stateReceiver = null;
	
	public static void setStateReceiver(UAStateReceiver uasr)
	{
		stateReceiver = uasr;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String TAG = "HeadsetButtonReceiver";
        
        // stateReceiver handles the headset button press here
        AppLogger.logDebug(TAG, "onReceive");
        
        if (stateReceiver != null) 
        {  	  
        	// Handle HeadSet Button
        	if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) 
        	{
        		KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        		if (event == null) return;
        		AppLogger.logDebug(TAG, "Key : " + event.getKeyCode());
           	
        		// Skips the matching key-up so each press is handled once.
        		if (event.getAction() != KeyEvent.ACTION_DOWN) return;

        		if (event.getKeyCode() != KeyEvent.KEYCODE_HEADSETHOOK) return;

        		if (stateReceiver.handleHeadsetButton())
            		this.abortBroadcast();		            		 
        	}
        }

	}
	
}
