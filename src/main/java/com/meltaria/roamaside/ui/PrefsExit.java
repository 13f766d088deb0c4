/*
 * Exit confirmation screen styled from AppConfig, whose confirm button's listener receives this
 * activity. exitApplication records in the "tribapp_nb_launches" preferences that the app was
 * exited. It then stops SipService and the service named by component, and brings Splash back to
 * the front.
 */
package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.service.SipService;
import com.meltaria.roamaside.splash.Splash;
import com.meltaria.roamaside.toolbox.AppLogger;

public class PrefsExit extends Activity {

	private final String logTag = "PrefsExit";
	static final Intent serviceIntent = new Intent();

	static {
		// The second service is addressed by an explicit package and class name rather than by a
		// class reference.
		serviceIntent.setComponent(new ComponentName(
				"com.meltaria.roamaside",
				"com.meltaria.roamaside.TribMService"
				));
	}

	static void exitApplication(PrefsExit exit) {
		AppLogger.logDebug("PrefsExit", "onClick()");
		// Mode 0 is private to the app. The flag is committed before any service is stopped, so it
		// is stored even if stopping fails.
		SharedPreferences.Editor editor = exit.getSharedPreferences("tribapp_nb_launches", 0).edit();
		editor.putBoolean("tribapp_fexited", true);
		editor.commit();
		AppLogger.logDebug("PrefsExit", "commit");
		try {
			// Each stopService call has its own try, so a failure in the first does not prevent
			// the second stop or the return to Splash.
			exit.stopService(new Intent(exit, SipService.class));
		} catch (Exception e) {
			AppLogger.logError("PrefsExit", "cant kill bill");
		}
		try {
			exit.stopService(serviceIntent);
		} catch (Exception e) {}
		Intent intent = new Intent(exit, Splash.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if Splash is already in the task, the activities above it
		// are closed and it comes to the front.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		AppLogger.logDebug("PrefsExit", "startActivity()");
		exit.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLogger.logVerbose("PrefsExit", "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prefs_exit);

		LinearLayout mainLayout = (LinearLayout)findViewById(R.id.lin_main);
		mainLayout.setBackgroundResource(AppConfig.backgroundResId);

		ImageView logoImage = (ImageView)findViewById(R.id.account_logo);
		logoImage.setImageDrawable(this.getResources().getDrawable(AppConfig.logoResId));
		
		Button OKbutton = (Button) findViewById(R.id.exit_confirm);
		OKbutton.setBackgroundResource(AppConfig.buttonResId);
		OKbutton.setOnClickListener(new StopServiceClickListener(this));
		
	} // onCreate()

} // PrefsExit
