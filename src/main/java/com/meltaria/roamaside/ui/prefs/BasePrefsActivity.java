package com.meltaria.roamaside.ui.prefs;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import java.lang.reflect.Field;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * Base class for preference screens.
 */
public abstract class BasePrefsActivity extends PreferenceActivity implements
		OnSharedPreferenceChangeListener {
	/**
	 * Removes a preference from the given category, or from the screen itself
	 * when no category is given.
	 * 
	 * @param prefKey
	 *            - The key of the preference to remove.
	 */
	protected final void removePreference(String categoryName, String prefKey) {
		Preference preference = null;
		PreferenceScreen prefScr = getPreferenceScreen();
		PreferenceGroup prefGrp = null;

		if (categoryName != null) {
			// The key must name a PreferenceGroup for this cast to hold. An unknown key gives null
			// here, which ends in the "Not able to find" log below.
			prefGrp = (PreferenceGroup) prefScr.findPreference(categoryName);
		} else {
			prefGrp = prefScr;
		}

		// The key is searched for on the whole screen, not just inside the group, so whether it is
		// really removed from the group is only known from the logged return value.
		preference = prefScr.findPreference(prefKey);
		if (preference != null && prefGrp != null) {
			AppLogger.logDebug("Generic prefs",
					"Has removed it : "+prefGrp.removePreference(preference));
		} else {
			AppLogger.logDebug("Generic prefs", "Not able to find"
					+ categoryName + " " + prefKey);
		}
	}

	/**
	 * Looks up the string resource id stored in the R.string field "<key>_summary" by
	 * reflection and returns its text, or an empty string if not found.
	 */
	final String getSummary(String key) {
		String summary = "";
		try {
			// The field is looked up as key plus "_summary", and its value is parsed as an int
			// resource id. A missing field, an access failure or a non-numeric value leaves the
			// summary empty.
			Field f = R.string.class.getField(key + "_summary");
			int id;
			id = Integer.parseInt(f.get(null).toString());
			summary = getString(id);
		} catch (SecurityException e) {
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
		return summary;

	}

	protected abstract void refreshPrefs();

	/**
	 * Hook for derived classes, called after the preferences XML is loaded.
	 */
	protected void setupPreferences() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The XML must be loaded before setupPreferences so that subclasses can find and remove
		// entries. refreshPrefs runs once after registration so the screen shows stored values
		// before any change happens.
		addPreferencesFromResource(R.xml.prefs_network);
		setupPreferences();

		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		refreshPrefs();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Any key change refreshes the whole screen, not just the changed entry.
		refreshPrefs();
	}

}
