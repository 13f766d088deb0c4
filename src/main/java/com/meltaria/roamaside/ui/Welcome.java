/*
 * Shows the first screen: an intro text chosen by app name, the logo, and three buttons. Each
 * button hands this activity to its own listener class; the how-it-works button is visible only in
 * legacy mode.
 */
package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

public class Welcome extends Activity {
	private static String welcomeLogTag = "Welcome";

	private static final AppConfig constants = new AppConfig();

	Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppLogger.logVerbose(welcomeLogTag, "onCreate()");

		this.setContentView(R.layout.welcome0);

		LinearLayout myL1 = (LinearLayout) this.findViewById(R.id.lin_main);
		myL1.setBackgroundResource(AppConfig.backgroundResId);

		TextView intro = (TextView) findViewById(R.id.txt_welcome_intro);
		int stringId;
		try {
			// The name is "intro_" plus the lowercased appName. If no such string exists,
			// getIdentifier returns 0, and setText(0) throws Resources.NotFoundException, so the
			// catch shows intro_default instead.
			stringId = getResources().getIdentifier(
					"intro_" + AppConfig.appName.toLowerCase(),
					"string", "com.meltaria.roamaside");
			intro.setText(stringId);
		} catch (Exception e) {
			int stringId2 = getResources().getIdentifier("intro_default",
					"string", "com.meltaria.roamaside");
			intro.setText(stringId2);
		}

		((ImageView) this.findViewById(R.id.ima_hiwlogo))
				.setImageDrawable(getResources().getDrawable(
						AppConfig.logoResId));

		Button myB2 = ((Button) this.findViewById(R.id.but_howitworks));
		// The button is hidden outside legacy mode, but its listener is attached either way.
		myB2.setVisibility(AppConfig.legacyMode ? View.VISIBLE : View.GONE);
		myB2.setOnClickListener(new WelcomeStartListener(this));

		Button myB1 = ((Button) this.findViewById(R.id.but_ihaveanaccount));
		myB1.setBackgroundResource(AppConfig.buttonResId);
		myB1.setOnClickListener(new WelcomeAcceptTermsListener(this));

		Button myB3 = ((Button) this.findViewById(R.id.but_create_account));
		myB3.setBackgroundResource(AppConfig.buttonResId);
		myB3.setOnClickListener(new WelcomeRegisterListener(this));

		myB3.setBackgroundResource(AppConfig.buttonResId);
		myB1.setBackgroundResource(AppConfig.buttonResId);
		myB2.setBackgroundResource(AppConfig.buttonResId);

	}
}
