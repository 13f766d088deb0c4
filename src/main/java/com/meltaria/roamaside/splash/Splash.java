/*
 * Launcher activity that prepares the device and decides whether startup may go on. onCreate()
 * shows the logo and stores the device id in the default preferences. It re-saves stored
 * credentials once the terms were accepted, and asks for C2DM registration when no key is saved.
 * onResume() stops on no network, or on GPRS/EDGE without wifi, and sends returning users who
 * never accepted the terms to AcceptTerms. Otherwise it starts NetworkWarmupThread, which later
 * posts navigator to handler. The fields online, launches, netStatusView and settings are shared
 * with that thread and with StartupRunnable.
 */
package com.meltaria.roamaside.splash;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.CredentialsManager;
import com.meltaria.roamaside.toolbox.TribAppId;
import com.meltaria.roamaside.ui.AcceptTerms;
import com.meltaria.roamaside.utils.SettingsInitializer;

public class Splash extends Activity {

	@SuppressWarnings("unused")
	private static final AppConfig constants = new AppConfig(); // reference to constants
	/**
	 * Built during construction on the main thread, so runnables posted to it from the warm-up
	 * thread run on the main thread.
	 */
	final Handler handler = new Handler();
	final Runnable navigator = new StartupRunnable(Splash.this);

	/**
	 * Set to false by NetworkWarmupThread after a failed host lookup and read by StartupRunnable.
	 */
	Boolean online = true;
	/**
	 * Loaded in onResume(). Zero makes the warm-up thread create default values and makes
	 * StartupRunnable take the device-info branch.
	 */
	int launches = 0;
	TextView netStatusView;
	final public String tag = "SplashActivity";
	SettingsInitializer settings;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		AppLogger.logVerbose(tag, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// are we being called from elsewhere?
		Intent intent = getIntent(); // gets the previously created intent

		// initialize layout
		this.netStatusView = (TextView) this.findViewById(R.id.tex_netinit);
		// configure logo
		ImageView img = (ImageView) this.findViewById(R.id.splashimage);
		Drawable logo = getResources().getDrawable(AppConfig.logoResId);
		img.setImageDrawable(logo);

		// check if application ever launched
		SharedPreferences preferences = this.getSharedPreferences("tribapp_nb_launches", 0);
		// retrieve deviceid
		TribAppId generator = new TribAppId();
		String dev = TribAppId.getTribAppId(this);

		AppLogger.logDebug(tag, "dev id:" + dev);
		// save deviceid to settings
		SharedPreferences mysettings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = mysettings.edit();
		editor.putString("deviceid", dev);
		// commit() writes synchronously, so the device id is stored before the following steps
		// run.
		editor.commit();
		

	    int accept = this.getSharedPreferences("TERMSOK", 0).getInt("TERMSOK", 0);
		
		// Stored credentials go to CredentialsManager again only after the terms were accepted, on
		// every create.
		if(accept > 0)
		{
			AppLogger.logVerbose(tag, "recreating accounts");
			String username = mysettings.getString("username", "");
			String password = mysettings.getString("password", "");
			AppLogger.logVerbose(tag, "u:" +username);
			CredentialsManager cm = new CredentialsManager();
			AppLogger.logVerbose(tag, "saving");
			cm.setCredentials(username,password, this);
		
		
		}

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		String c2dmkey = settings.getString("c2dmkey", "");
		AppLogger.logDebug(tag, "c2dmkey: " + c2dmkey);
		// With no saved key, a C2DM register intent is sent. It carries a PendingIntent that
		// identifies the app, plus the configured sender id.
		if("".equals(c2dmkey))
		{
			AppLogger.logVerbose(tag, "c2dm registering 1");
			Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
	        registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(),0));
	        registrationIntent.putExtra("sender", AppConfig.gcmSenderId);
	        this.startService(registrationIntent);
	        AppLogger.logVerbose(tag, "c2dm registering 2");
		}
		
		
		AppLogger.logVerbose(tag, "onCreate() ends");
	}


	protected void onResume() {
		  // Each stays null when that network's info is unavailable, and the checks below then
		  // count it as not connected.
		  State mobile = null;
		  State wifi = null;
		 
		AppLogger.logVerbose(tag, "onResume()");

		super.onResume();

		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
		
		 // Either can be null on a device without that radio.
		 if(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!= null)
	        	mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
	        if(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!= null)
	        	wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState(); //WIFI
	        // Mobile is checked first. A GPRS or EDGE connection finishes the activity only when
	        // wifi is not up as well.
	        if(mobile == State.CONNECTED || mobile == State.CONNECTING)
	        {
	        	if(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!= null)
	        	{
	        		// The subtype of the mobile connection, compared with the two slow 2G types.
	        		int type = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getSubtype();
	        		if((type == TelephonyManager.NETWORK_TYPE_GPRS || type == TelephonyManager.NETWORK_TYPE_EDGE)
	        				&& wifi != State.CONNECTED && wifi != State.CONNECTING)
	        		{
	        	
	        		AppLogger.logError(tag, "not good");
	        		Toast.makeText(this, R.string.no3gnowifi, Toast.LENGTH_LONG).show();
	                // Nothing after the refusal runs: no terms check and no warm-up thread.
	                finish(); 
	                return;
	        		}
	        	}
	        }
	        else if(wifi == State.CONNECTED || wifi == State.CONNECTING)
	        {
	        	//good
	        	AppLogger.logDebug(tag, "good");
	        }
	        else
	        {
	        	
	        	AppLogger.logError(tag, "no wifi no data");
	        	Toast.makeText(this, R.string.no3gnowifi, Toast.LENGTH_LONG).show();
                finish();
                return;
			}
		
		AppLogger.logVerbose(tag, "terms ok?");
		
		SharedPreferences fsettings = this.getSharedPreferences("TERMSOK", 0);
		SharedPreferences asettings = this.getSharedPreferences("tribapp_nb_launches", 0);
		// Read before the warm-up thread starts, because that thread and StartupRunnable both
		// branch on it.
		launches = asettings.getInt("tribapp_nb_launches", 0);
		
		int accept = fsettings.getInt("TERMSOK", 0);
		AppLogger.logVerbose(tag, "terms ok: " + Integer.toString(accept));

		// With launches 3 and TERMSOK 0 the user goes to AcceptTerms. With launches 0 the check is
		// skipped, even if the terms were never accepted.
		if (accept == 0 && launches > 0) {
			AppLogger.logVerbose(tag, "need to accept terms");
			// show terms
			Intent intent = new Intent(this, AcceptTerms.class);
			startActivity(intent);
			// AcceptTerms takes over, so the warm-up thread below is not started.
			finish();
			return;
		}

		// create default parameters if necessary
		settings = new SettingsInitializer(this);

		// start speedup thread
		Thread speedup = new NetworkWarmupThread(this);
		// Started last. The splash is left only when this thread posts navigator, not by
		// onResume() itself.
		speedup.start();
	}


}
