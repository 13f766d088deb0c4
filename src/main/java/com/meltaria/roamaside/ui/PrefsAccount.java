/*
 * Preference screen for the account username and password, loaded from the preferences_account
 * XML. onCreate reads the stored values, strips their spaces and records whether each was empty.
 * It then hands this activity to a click listener and a change listener on "customPref".
 * newCredentials marks the info as just changed and passes the pair to CredentialsManager.
 */
package com.meltaria.roamaside.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.CredentialsManager;

public class PrefsAccount extends PreferenceActivity {

	EditTextPreference usernamePref;
	EditTextPreference passwordPref;
	Boolean usernameEmpty;
	Boolean passwordEmpty;
	/**
	 * Holds the activity itself, so the static newCredentials can reach the default preferences
	 * through the instance it is given.
	 */
	Context context = this;

	/**
	 * Sets info_just_changed before handing the credentials to CredentialsManager; commit() writes
	 * synchronously, so the flag is stored before the update starts. The username is written to
	 * the log.
	 */
	static void newCredentials(PrefsAccount account, String username, String password) {
		AppLogger.logVerbose("PrefsAccount", "newCredentials(): " + username);
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(account.context).edit();
		editor.putBoolean("info_just_changed", true);
		editor.commit();
		AppLogger.logDebug("PrefsAccount", "info_just_changed set to true");
		new CredentialsManager().setCredentials(username, password, account);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.logVerbose("PrefsAccount", "onCreate()");
		addPreferencesFromResource(R.xml.preferences_account);

		usernamePref = (EditTextPreference) findPreference("username");
		passwordPref = (EditTextPreference) findPreference("password");

		String username = usernamePref.getText();
		// Every space is removed, not only leading and trailing ones. So "   " counts as empty and
		// " a b " does not.
		username = username.replace(" ", "");

		String psw = passwordPref.getText();
		psw = psw.replace(" ", "");

		AppLogger.logDebug("PrefsAccount", "username is/was: " + username + ".");

		// These flags keep the state from when the screen opened; nothing in this class updates
		// them afterwards.
		usernameEmpty = username.length() == 0;
		passwordEmpty = psw.length() == 0;

		AppLogger.logDebug("PrefsAccount", "username is/was empty: " + usernameEmpty.toString());
		AppLogger.logDebug("PrefsAccount", "psw is/was empty: " + passwordEmpty.toString());

		// One preference gets both listeners, and each listener is given this activity.
		Preference customPref = findPreference("customPref");
		customPref.setOnPreferenceClickListener(
				new AccountSaveClickListener(this));

		customPref.setOnPreferenceChangeListener(
				new AccountPrefChangeListener(this));
	}

}
