/*
 * Runs the account registration screen. On create, it installs the bundled database if the file is
 * missing and restores login, password and email typed earlier from temporary preferences. It then
 * shows a country name and flag, taken from the isocountry extra, else from a location reverse
 * lookup, else "US". The focus, submit, flag and consent listeners each get this activity and work
 * on its fields. The static helpers newCredentials and registerUser take the activity, so they
 * rely on onCreate having already set prefs.
 */
package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.service.LoginManager;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.AssetExtractor;
import com.meltaria.roamaside.toolbox.CredentialsManager;
import com.meltaria.roamaside.toolbox.DbUpdater;
import com.meltaria.roamaside.toolbox.GeoAddress;
import com.meltaria.roamaside.toolbox.GeoTools;

import java.io.File;
import java.util.Locale;

public class Register extends Activity {

	/**
	 * Built with this activity at construction time, before onCreate runs.
	 */
	final Handler messageHandler = new RegisterResultHandler(this);

	static String logTag = "Register";

	Context context = this;

	final LoginManager serviceConnector = new LoginManager(this);

	boolean emailValid = true;
	boolean passwordValid = true;
	int errorCode = 999;
	ProgressDialog progressDialog = null;

	SharedPreferences prefs;

	String username = "", password = "", email = "", countryIso = "";
	EditText emailField, loginField, passwordField;
	int retryCount = 0;
	/**
	 * Used as the fallback when there is no extra, no location, or the lookup returns nothing.
	 */
	private static String defaultCountry = "US";

	/**
	 * commit() writes info_just_changed synchronously, so the flag is stored before
	 * CredentialsManager runs.
	 */
	static void newCredentials(Register register, String login, String password) {
		AppLogger.logVerbose(logTag, "newCredentials(): " + login);
		SharedPreferences.Editor editor = register.prefs.edit();
		editor.putBoolean("info_just_changed", true);
		editor.commit();
		AppLogger.logDebug(logTag, "info_just_changed set to true");
		// The login and password are stored through CredentialsManager, with the activity passed
		// as the context.
		new CredentialsManager().setCredentials(login, password, register);
	}

	static void registerUser(Register register) {
		AppLogger.logDebug(logTag, "registerUser()");
		// The registration work runs on its own thread, so registerUser returns at once.
		new RegisterThread3(register).start();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppLogger.logVerbose(logTag, "onCreate()");

		this.setContentView(R.layout.register);

		// newCredentials reads register.prefs, so it must not be called before this assignment.
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		ScrollView myS1 = (ScrollView) this.findViewById(R.id.scr_main);
		if (myS1 != null) {
			myS1.setBackgroundResource(AppConfig.backgroundResId);
		}

		((ImageView) this.findViewById(R.id.ima_register_logo))
				.setImageDrawable(getResources().getDrawable(
						AppConfig.logoResId));

		this.loginField = (EditText) findViewById(R.id.edi_register_login);
		this.passwordField = (EditText) findViewById(R.id.edi_register_password);
		this.emailField = (EditText) findViewById(R.id.edi_register_email);

		TextView helpLabel = (TextView) this.findViewById(R.id.tex_register_help);

		Button myB4 = ((Button) this.findViewById(R.id.but_register_ok));
		myB4.setBackgroundResource(AppConfig.buttonResId);

		this.loginField.setOnFocusChangeListener(new NickFocusListener(this, helpLabel));
		this.passwordField.setOnFocusChangeListener(new PasswordFocusListener2(this, helpLabel));
		this.emailField.setOnFocusChangeListener(new EmailFocusListener2(this, helpLabel));

		myB4.setOnClickListener(new RegisterSubmitListener(this, helpLabel));

		// The database is extracted from the gzip asset "zipPrepoDB" only when meltaria.db is
		// absent. An extraction failure is logged, and the screen still opens.
		String myPath = getDatabasePath("meltaria.db").getParent();
		File f1 = new File(myPath, "meltaria.db");
		if (!f1.exists()) {
			AppLogger.logVerbose(logTag, "installDatabase()");
			try {
				AssetExtractor.extractGzipAsset(this, "zipPrepoDB",
						myPath,
						"meltaria.db");
			} catch (Exception e) {
				AppLogger.logError(logTag, "cant create prepo db");
			}
			AppLogger.logVerbose(logTag, "installDatabase() ends");
		}

		// Each field falls back to an empty string when nothing was saved under its temporary key.
		loginField.setText(prefs.getString("usertmp", ""));
		passwordField.setText(prefs.getString("pswtmp", ""));
		emailField.setText(prefs.getString("emailtmp", ""));

		AppLogger.logVerbose(logTag, "displayCountry()");

		ImageView flagImage = (ImageView) findViewById(R.id.img_ctryflag);
		TextView myCty = (TextView) findViewById(R.id.tx_ctryname);

		Intent myA2 = this.getIntent();

		if (myA2.getStringExtra("isocountry") != null) {
			countryIso = myA2.getStringExtra("isocountry").toString();
		}

		if (countryIso.equals("")) {
			countryIso = defaultCountry;

			// The location string is split on its comma into latitude then longitude (e.g.
			// "48.85,2.35"). Note that getCountryCode2 takes the longitude first.
			String locationString = GeoTools.getLocationString(context);
			if (!locationString.equals("")) {

				double myLat = Double.parseDouble(locationString.split(",")[0]);
				double myLon = Double.parseDouble(locationString.split(",")[1]);

				countryIso = GeoAddress
						.getCountryCode2(context, myLon, myLat);
				if (countryIso == null || countryIso.equals("")) {
					countryIso = defaultCountry;
				}
			}
		}

		if (!countryIso.equals("")) {

			try {

				DbUpdater dbHelper = new DbUpdater(this);

				// Takes the first result's name column for the ISO code.
				String myCountryName = dbHelper.queryStringAt("country",
						new String[] { "name" }, "ISOCode=?",
						new String[] { countryIso }, null, 0);
				myCty.setText(myCountryName);

				// The drawable name is built from the lowercased ISO code, e.g. "FR" gives
				// flag_fr48. Any failure here is logged, and the screen keeps its defaults.
				int resID = getResources().getIdentifier(
						"flag_" + countryIso.toLowerCase(Locale.US) + "48", "drawable",
						"com.meltaria.roamaside");
				flagImage.setImageResource(resID);
			} catch (Exception e) {
				AppLogger.logError(logTag, "cant display country " + countryIso + ": " + e);
			}

		}

		flagImage
				.setOnClickListener(new RegisterFlagClickListener(this));

		ImageView myImg = (ImageView) this.findViewById(R.id.img_whatisctry);

		myImg.setOnClickListener(new CountryInfoClickListener3(
				this));

		TextView emailInfo = (TextView) findViewById(R.id.tex_register_email_label);
		try {
			SpannableString mySp1 = new SpannableString(
					this.getText(R.string.email));
			// The span covers the whole label, as in LoginPrepo.
			mySp1.setSpan(new UnderlineSpan(), 0, mySp1.length(), 0);
			emailInfo.setText(mySp1);
		} catch (Exception e) {
		}
		emailInfo.setOnClickListener(new EmailConsentClickListener3(this));

	}
}
