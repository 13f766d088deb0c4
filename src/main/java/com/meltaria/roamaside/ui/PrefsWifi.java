/*
 * Builds a two-tab screen in which each tab runs its own activity. The "list" tab runs
 * PrefsWifiList and the "add" tab runs PrefsWifiAdd, and the screen opens on the list tab.
 */
package com.meltaria.roamaside.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

public class PrefsWifi extends TabActivity {
	
	private final String logTag = "PrefsWifi";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLogger.logVerbose(logTag, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prefs_wifi_register);
		
		LinearLayout mainLayout = (LinearLayout)findViewById(R.id.lin_main);
		// The background is applied only if the layout contains lin_main.
		if (mainLayout != null) {
			mainLayout.setBackgroundResource(AppConfig.backgroundResId);
		}

		Resources res = getResources();
		TabHost tabHost = getTabHost();
		TabHost.TabSpec spec;
		Intent intent;
		
		// create Intent to launch an Activity for the tab
		intent = new Intent().setClass(this, PrefsWifiList.class);
		
		// Initialize the TabSpec for each tab and add it to the TabHost
		spec = tabHost.newTabSpec("list");
		// Each indicator pairs a label string with an icon. The tags "list" and "add" are the
		// names setCurrentTabByTag looks tabs up by.
		spec.setIndicator(getText(R.string.list), res.getDrawable(R.drawable.tab_reglist))
			  .setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, PrefsWifiAdd.class);
		spec = tabHost.newTabSpec("add");
		spec.setIndicator(getText(R.string.register_min), res.getDrawable(R.drawable.tab_regadd))
			  .setContent(intent);
		tabHost.addTab(spec);

      // Selecting by tag means the starting tab does not depend on the order the tabs were added.
      tabHost.setCurrentTabByTag("list");
	}
}
