/*
 * Shows a long "ROAMING!" toast when the preference is clicked while enabled. Returning true
 * always marks the click as handled.
 */
package com.meltaria.roamaside.ui;

import android.preference.Preference;
import android.widget.Toast;

final class RoamingClickListener implements Preference.OnPreferenceClickListener {
    final PrefsNetwork prefsNetwork;

    RoamingClickListener(PrefsNetwork network) {
        prefsNetwork = network;
    }
    
    public final boolean onPreferenceClick(final Preference preference) {
        if (preference.isEnabled()) {
            Toast.makeText(prefsNetwork, "ROAMING!", Toast.LENGTH_LONG).show();
        }
        return true;
    }
}
