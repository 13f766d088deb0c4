/*
 * Shows a dead-end screen with the logo and a message asking the user to contact support, followed
 * by the support email address. Linkify turns that address into a tappable email link. Back
 * navigation cannot leave this screen.
 */
package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

public class ServiceStopped extends Activity {
	private static String serviceStoppedLogTag = "ServiceStopped";
	 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLogger.logVerbose(serviceStoppedLogTag, "onCreate()");
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.service_stopped);
		
		LinearLayout myL1 = (LinearLayout) this.findViewById(R.id.lin_main);
        myL1.setBackgroundResource(AppConfig.backgroundResId);
		
		((ImageView) this.findViewById(R.id.account_logo))
				.setImageDrawable(getResources().getDrawable(
						AppConfig.logoResId));

		TextView myT1 = (TextView) this.findViewById(R.id.txt_servstopped);
		myT1.setText(getResources().getString(R.string.plz_contact_our_support_team)+"\n\n"+AppConfig.supportEmail);

		Linkify.addLinks(myT1, Linkify.EMAIL_ADDRESSES);
	}
	
	/**
	 * Because super.onBackPressed() is never called, the default finish on back never happens.
	 */
	@Override
    public void onBackPressed()
    {
	  // Back navigation is disabled on this screen
    }
 

}
