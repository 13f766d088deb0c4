/*
 * Builds the about screen from AppConfig: the background, the logo and a text taken from a string
 * resource named by aboutPageKey, or from aboutText when no such resource exists. It then gives
 * each of three buttons the button image and its own click listener. isOnline is static and takes
 * the screen, so other code can check connectivity through the screen's system services.
 */
package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * About screen: the brand's text and the links to its homepage, FAQ and support, each opened in
 * the browser when online.
 */
public class InfoAbout extends Activity {

	private static final String logTag = "InfoAbout";

	/**
	 * True only when an active network exists and reports connected.
	 */
	static boolean isOnline(InfoAbout about) {
		// getActiveNetworkInfo returns null when no network is active, and the null check below
		// turns that case into false instead of a crash.
		NetworkInfo info = ((ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		boolean connected = info != null && info.isConnected();
		// The warning is logged on every offline check; the result is returned either way.
		if (!connected) {
			AppLogger.logWarning(logTag, "No internet connection");
		}
		return connected;
	}

	/** Shows the text named by AppConfig.aboutPageKey and wires the three links. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLogger.logVerbose(logTag, "+onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_about);
		((LinearLayout) findViewById(R.id.lin_main)).setBackgroundResource(AppConfig.backgroundResId);
		((ImageView) findViewById(R.id.img_logo)).setImageResource(AppConfig.logoResId);

		// getIdentifier returns 0 when no string resource has this name, so 0 selects
		// AppConfig.aboutText and any other id selects that resource's text.
		int textId = getResources().getIdentifier(AppConfig.aboutPageKey, "string", getPackageName());
		((TextView) findViewById(R.id.txt_about)).setText(textId == 0 ? AppConfig.aboutText : getString(textId));

		Button homepage = (Button) findViewById(R.id.but_homepage);
		homepage.setBackgroundResource(AppConfig.buttonResId);
		homepage.setOnClickListener(new InfoAboutIndexLinkClick(this, AppConfig.homepageUrl, homepage));
		Button faq = (Button) findViewById(R.id.but_faq);
		faq.setBackgroundResource(AppConfig.buttonResId);
		faq.setOnClickListener(new InfoAboutQueryLinkClick(this, AppConfig.faqUrl, faq));
		Button support = (Button) findViewById(R.id.but_support);
		support.setBackgroundResource(AppConfig.buttonResId);
		// Unlike the two web links, this listener gets the button before its target, and the
		// target is a mailto URI built from the support address.
		support.setOnClickListener(new InfoAboutDirectLinkClick(this, support, "mailto:" + AppConfig.supportEmail));
		AppLogger.logVerbose(logTag, "-onCreate");
	}
}
