/*
 * Preference page whose entries come from the prefs_advanced XML resource.
 */
package com.meltaria.roamaside.ui;

import com.meltaria.roamaside.R;

public class PrefsAdvanced
extends BasePreferenceActivity {
   
   @Override
   protected final int getPreferencesResource() {
      return R.xml.prefs_advanced;
   }

}
