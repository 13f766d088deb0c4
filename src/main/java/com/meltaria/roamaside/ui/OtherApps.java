/*
 * Shows a screen presenting other apps, each with a button and an image that both react to taps.
 * The first group is always wired to market click listeners. The second group is made visible and
 * wired to web link listeners only when AppConfig.allowRefund is true. If a resource cannot be
 * found while building the screen, the activity finishes.
 */
package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

public class OtherApps
extends Activity {

	static String logTag = "OtherApps";

	/**
	 * Check if we are currently connected to the internet
	 */
	static boolean isInternetAvailable(OtherApps apps) {
		// getActiveNetworkInfo gives null when no network is active, so both a null result and a
		// network that is not connected count as offline.
		NetworkInfo info = ((ConnectivityManager) apps.getSystemService(
				Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		boolean hasInternet;
		if (info != null && info.isConnected()) {
			hasInternet = true;
		} else {
			AppLogger.logWarning(logTag, "No internet connection");
			hasInternet = false;
		}
		return hasInternet;
	}

	@Override
   public void onCreate(Bundle savedInstanceState) {
		AppLogger.logVerbose(logTag, "onCreate()");
		super.onCreate(savedInstanceState);

		try {        
			setContentView(R.layout.other_apps);
			TextView txtTribContact = (TextView) findViewById(R.id.txt_tribsimcontact);
			// Email addresses in the contact text become tappable links.
			Linkify.addLinks(txtTribContact, Linkify.EMAIL_ADDRESSES);

			Button butSim = (Button) findViewById(R.id.but_sim);
			ImageView imgSim = (ImageView) findViewById(R.id.tribsim);

			butSim.setBackgroundResource(AppConfig.buttonResId);
			// The button and the image each get their own listener, and each listener is given
			// both views.
			butSim.setOnClickListener(
					new OtherAppsMarketClickListener(this, butSim, imgSim));
			imgSim.setOnClickListener(
					new OtherAppsMarketClickListenerAlt(this, butSim, imgSim));

			Button butYcb = (Button) findViewById(R.id.but_ycb);
			ImageView imgYcb = (ImageView) findViewById(R.id.ycbpub);
			TextView txtYcbIntro = (TextView)findViewById(R.id.txt_ycbintro);
			TextView txtYcbDownload = (TextView)findViewById(R.id.txt_ycbdownl);
			
      	// When allowRefund is false, these four views keep whatever visibility the layout gives
      	// them and get no listeners.
      	if (AppConfig.allowRefund == true) {
				butYcb.setVisibility(View.VISIBLE);
				imgYcb.setVisibility(View.VISIBLE);
				txtYcbIntro.setVisibility(View.VISIBLE);
				txtYcbDownload.setVisibility(View.VISIBLE);
			
   			butYcb.setBackgroundResource(AppConfig.buttonResId);
   			butYcb.setOnClickListener(
   					new OtherAppsWebLinkClickListener(this, butYcb, imgYcb));
   			imgYcb.setOnClickListener(
   					new OtherAppsWebLinkClickListenerAlt(this, butYcb, imgYcb));
      	}
		} catch (Resources.NotFoundException e) {
			AppLogger.logDebug(logTag, "prob ");
			finish();
		}
		
		AppLogger.logDebug(logTag, "create");
	}
	
}
