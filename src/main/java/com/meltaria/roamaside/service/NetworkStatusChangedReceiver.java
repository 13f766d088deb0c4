package com.meltaria.roamaside.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.meltaria.roamaside.toolbox.AppLogger;

public class NetworkStatusChangedReceiver extends BroadcastReceiver{
	private SharedPreferences preferences;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String TAG = "NetworkStatusChangedReceiver";
		final String FIRST_LAUNCH = "tribapp_nb_launches";
		final String SETTINGS_KEY = "trib_start_with_wifi";
		final String SETTINGS_USE_DATA = "use_data";
		final String LAUNCH_KEY = "tribapp_fexited";
		AppLogger.logDebug(TAG, "net status changed");
		
		// get shared preferences
		SharedPreferences prefs = context.getSharedPreferences(FIRST_LAUNCH, Context.MODE_PRIVATE);
		// Autostart needs trib_start_with_wifi true and tribapp_fexited false; both default to
		// false, so nothing starts until the start flag is set.
		Boolean hasExitedOnce = prefs.getBoolean(LAUNCH_KEY, false);		
		
		Boolean shouldStartWifi = prefs.getBoolean(SETTINGS_KEY, false);		
		// don't start with wifi by default
		if(shouldStartWifi == false )
		{
			AppLogger.logDebug(TAG, "no autostart");
		}
		else
		{
			if(hasExitedOnce)
			{
				AppLogger.logDebug(TAG, "net status changed: don't move");
			}
			else
			{
				AppLogger.logDebug(TAG, "net status changed: move");
				// Get connectivity information
				NetworkInfo networkInfo = (NetworkInfo) intent.getExtras().get("networkInfo");				
				// The use_data flag lives in the default preferences, not in the launch
				// preferences read above.
				preferences  = PreferenceManager.getDefaultSharedPreferences(context);
		
				// if we are connected
				if(networkInfo.getState() == NetworkInfo.State.CONNECTED)
				{			
					// We authorize the activation of the SIP stack on wifi connection,
					// or if data activation is enabled (not- default).					
					Boolean hasActivatedWifi = (networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
					// Mobile connections count only when use_data is true; any other connection
					// type never starts the service.
					Boolean hasActivatedData = (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) && (preferences.getBoolean(SETTINGS_USE_DATA, false));
					
					// activate SipService if we are referenced on wifi or on cellular with data usage activated + (default=false)
					if(hasActivatedWifi || hasActivatedData) 
					{
						AppLogger.logDebug(TAG, "net up (wifi=" + Boolean.toString(hasActivatedWifi) +",data=" + Boolean.toString(hasActivatedData) +"), starting SIP svc");
						// Start the SipService
						Intent sipIntent = new Intent(context, SipService.class);
						// This runs on every qualifying connectivity broadcast, so a running
						// service can receive repeated start requests.
						context.startService(sipIntent);
					}
					else
					{
						AppLogger.logDebug(TAG, "net up but not auth to cnx");
					}
				}
				else
				{
					AppLogger.logDebug(TAG, "net not up");
				}
		
			} // else
			
		} // else

	}//onReceive
}
