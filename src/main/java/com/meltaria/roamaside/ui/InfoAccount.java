package com.meltaria.roamaside.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * My account: tabs for the account details (InfoMyAccount), the plan (InfoPlan) and the
 * pay-as-you-go balance (InfoPayAsYouGo). A country picked for the account comes back here as the
 * "isocountry" extra and goes on to the account tab.
 */
public class InfoAccount extends TabActivity {

	private static final String logTag = "InfoAccount";

	/** Adds the three tabs and opens the account tab. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLogger.logVerbose(logTag, "+onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_account);
		Resources res = getResources();
		TabHost tabHost = getTabHost();

		Intent account = new Intent(this, InfoMyAccount.class).putExtras(getIntent());
		tabHost.addTab(tabHost.newTabSpec("myaccount").setIndicator(getText(R.string.menu_my_account),
				res.getDrawable(R.drawable.icon_menu_myaccount)).setContent(account));
		tabHost.addTab(tabHost.newTabSpec("myplan").setIndicator(getText(R.string.cdr_plan),
				res.getDrawable(R.drawable.tab_myplan)).setContent(new Intent(this, InfoPlan.class)));
		tabHost.addTab(tabHost.newTabSpec("pag").setIndicator(getText(R.string.cdr_outpag),
				res.getDrawable(R.drawable.tab_outbound)).setContent(new Intent(this, InfoPayAsYouGo.class)));
		tabHost.setCurrentTab(0);
		AppLogger.logVerbose(logTag, "-onCreate");
	}
}
