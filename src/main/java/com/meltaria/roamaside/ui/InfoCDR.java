/*
 * Builds the call-history screen as a tab host whose tabs each launch a separate activity through
 * an Intent. Tabs are added in a fixed order, and each one is gated by an AppConfig flag except
 * the inbound DID tab, which is always added, so the host is never empty. Once the tabs exist, the
 * optional "tabtag" extra of the launching Intent picks the starting tab.
 */
package com.meltaria.roamaside.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

public class InfoCDR extends TabActivity {
	private final String logTag = "InfoCDR";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_cdr);
		AppLogger.logDebug(logTag, "create");

		Resources res = getResources(); // Resource object to get Drawables
		TabHost tabHost = getTabHost(); // The activity TabHost
		TabHost.TabSpec spec; // Reusable TabSpec for each tab
		Intent intent; // Reusable Intent for each tab

		// Tab indexes depend on which flags are true; with showAbout and showTerms both false, for
		// example, the inbound tab becomes index 0.
		if (AppConfig.showAbout) {
			// Pay-as-you-go outbound calls
			intent = new Intent().setClass(this, InfoCDRpag.class);
			spec = tabHost.newTabSpec("cdrpag").setIndicator(getText(R.string.cdr_outpag),
					res.getDrawable(R.drawable.tab_outbound)).setContent(intent);
			tabHost.addTab(spec);
		}

		if (AppConfig.showTerms) {
			// Plan calls
			intent = new Intent().setClass(this, InfoCDRplan.class);
			spec = tabHost.newTabSpec("cdrplan").setIndicator(getText(R.string.cdr_plan),
					res.getDrawable(R.drawable.tab_myplan)).setContent(intent);
			tabHost.addTab(spec);
		}

		if (AppConfig.showInbound) {
			// Inbound Calls
			intent = new Intent().setClass(this, InfoCDRInbound.class);
			spec = tabHost.newTabSpec("cdrinbound").setIndicator(getText(R.string.cdr_inbound),
					res.getDrawable(R.drawable.tab_inbound)).setContent(intent);
			tabHost.addTab(spec);
		}

		if (AppConfig.showBalance) {
			// Member-to-Member calls
			intent = new Intent().setClass(this, InfoCDRm2m.class);
			spec = tabHost.newTabSpec("cdrm2m").setIndicator(getText(R.string.cdr_m2m),
					res.getDrawable(R.drawable.tab_mytribe)).setContent(intent);
			tabHost.addTab(spec);
		}

		// Inbound DID calls
		intent = new Intent().setClass(this, InfoCDRInbDID.class);
		// Added unconditionally, which keeps getTabCount at least 1 in the selection code below.
		spec = tabHost.newTabSpec("cdrinbdid").setIndicator(getText(R.string.cdr_inbdid),
				res.getDrawable(R.drawable.tab_inbound)).setContent(intent);
		tabHost.addTab(spec);

		// Favorites is added last, so the selection code can find its index by counting tabs.
		if (AppConfig.autoLogin) {
			// Favorites
			intent = new Intent().setClass(this, InfoCDRfav.class);
			spec = tabHost.newTabSpec("cdrfav").setIndicator(getText(R.string.fav_short),
					res.getDrawable(R.drawable.tab_fav)).setContent(intent);
			tabHost.addTab(spec);
		}

		try {
			// Select the starting tab; the favorites tab is the last one
			String activeTab = this.getIntent().getStringExtra("tabtag");
			if (activeTab != null) {
				if (activeTab.equals("cdrfav")) {
					// Count minus one is the last tab added; with all six tabs present this is
					// index 5.
					tabHost.setCurrentTab(tabHost.getTabWidget().getTabCount() - 1);
				} else {
					// Any other tag, a missing extra or a thrown exception falls back to the first
					// tab added.
					tabHost.setCurrentTab(0);
				}
			} else {
				tabHost.setCurrentTab(0);
			}
		} catch (Exception e) {
			tabHost.setCurrentTab(0);
		}
	}
}
