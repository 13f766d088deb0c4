/*
 * Preference page loaded from the prefs_network XML, where the "use_data" checkbox gets a
 * RoamingClickListener bound to this activity.
 */
package com.meltaria.roamaside.ui;

import android.os.Bundle;
import android.preference.CheckBoxPreference;

import com.meltaria.roamaside.R;

public class PrefsNetwork
extends BasePreferenceActivity {
	
   @Override
   protected final int getPreferencesResource() {
      return R.xml.prefs_network;
   }
   
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The "use_data" key must exist in the loaded preferences, since the result is cast and
		// used directly.
		CheckBoxPreference roamingPref = (CheckBoxPreference)findPreference("use_data");
		roamingPref.setOnPreferenceClickListener(
				new RoamingClickListener(this)
				);
	}
   
}
