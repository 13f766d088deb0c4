package com.meltaria.roamaside.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * The app's settings: writes their default values on the first launch and answers the settings
 * other classes read.
 */
public final class SettingsInitializer {

	private static final String tag = "SettingsInitializer";
	private final Activity activity;
	private final SharedPreferences preferences;

	public SettingsInitializer(Activity activity) {
		this.activity = activity;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	/**
	 * Writes the default value of every setting of the settings screens that has none yet.
	 */
	public void createDefaultValues() {
		AppLogger.logVerbose(tag, "+createDefaultValues");
		PreferenceManager.setDefaultValues(activity, R.xml.prefs_network, true);
		PreferenceManager.setDefaultValues(activity, R.xml.prefs_advanced, true);
		AppLogger.logVerbose(tag, "-createDefaultValues");
	}

	/**
	 * @return true when the dial pad plays tones (setting "dtmf_tone", on by default)
	 */
	public boolean isToneEnabled() {
		return preferences.getBoolean("dtmf_tone", true);
	}
}
