/*
 * Displays a fixed screen from the info_hotspotunavail layout, with its background and logo taken
 * from AppConfig resource ids; it has no input or state.
 */
package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

public class InfoHotspotUnavail extends Activity {
	private static String logTag = "InfoHotspotUnavail";
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		AppLogger.logVerbose(logTag, "onCreate()");
    	super.onCreate(savedInstanceState);    	
    	setContentView(R.layout.info_hotspotunavail);  
    	   	
    	LinearLayout lslayout = (LinearLayout) findViewById(R.id.lin_main);
    	// Branding comes from AppConfig, so the same layout shows whichever resources AppConfig
    	// names.
    	lslayout.setBackgroundResource(AppConfig.backgroundResId);
    	ImageView accountLogo = (ImageView) findViewById(R.id.account_logo);
    	accountLogo.setImageDrawable(getResources().getDrawable(AppConfig.logoResId));    	
    	
    }
}
