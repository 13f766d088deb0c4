/*
 * Keeps PrefsAccount's usernameEmpty and passwordEmpty flags current whenever an account
 * preference changes. It reads the username and password fields' current text and strips every
 * space before testing the length.
 */
package com.meltaria.roamaside.ui;

import android.preference.Preference;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

final class AccountPrefChangeListener implements Preference.OnPreferenceChangeListener {
    final PrefsAccount prefsAccount;
    
    AccountPrefChangeListener(PrefsAccount prefsAccount) {
        this.prefsAccount = prefsAccount;
    }
    
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        AppLogger.logVerbose("PrefsAccount", "onPreferenceChange()");
        // The account preferences are added from XML only when the screen is still null, before
        // the two fields are read.
        if (prefsAccount.getPreferenceScreen() == null) {
            prefsAccount.addPreferencesFromResource(R.xml.preferences_account);
        }

        String username = prefsAccount.usernamePref.getText();
        String password = prefsAccount.passwordPref.getText();

        // get rid of spaces
        if (username.contains(" ")) {
            username = username.replace(" ", "");
        }

        if (password.contains(" ")) {
            password = password.replace(" ", "");
        }

        // Example: a username of "  " becomes "" after stripping, so usernameEmpty is set to true.
        prefsAccount.usernameEmpty = (username.length() == 0);
        prefsAccount.passwordEmpty = (password.length() == 0);
        // Returning false tells the preference framework not to store newValue, so the field keeps
        // its previous value.
        return false;
    }
}
