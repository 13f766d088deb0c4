/*
 * Handles a click on the account save preference. It strips every space from the entered username
 * and password, hands them to PrefsAccount.newCredentials, then returns to Main.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.preference.Preference;

import com.meltaria.roamaside.toolbox.AppLogger;

final class AccountSaveClickListener implements Preference.OnPreferenceClickListener {
    final PrefsAccount prefsAccount;

    AccountSaveClickListener(PrefsAccount account) {
        prefsAccount = account;
    }
    
    public final boolean onPreferenceClick(final Preference preference) {
        AppLogger.logVerbose("PrefsAccount", "onPreferenceClick()");

        String username = prefsAccount.usernamePref.getText();
        String password = prefsAccount.passwordPref.getText();

        // get rid of spaces
        if (username.contains(" ")) {
            // Example: "my user" becomes "myuser"; replace removes every space, not only the
            // first.
            username = username.replace(" ", "");
        }

        if (password.contains(" ")) {
            password = password.replace(" ", "");
        }

        PrefsAccount.newCredentials(prefsAccount, username, password);
        AppLogger.logDebug("PrefsAccount", "goto main");
        final Intent i = new Intent(prefsAccount.context, Main.class);
        // CLEAR_TOP closes any activities above an existing Main in the task instead of stacking
        // another Main.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        prefsAccount.startActivity(i);
        // True marks the click as handled.
        return true;
    }
    
}
