/*
 * Opens the country code picker when the account screen's flag is tapped. The typed name, password
 * and email are first copied to temporary preferences, because this activity is finished right
 * after the picker starts and the field contents would otherwise be lost. The from extra tells the
 * picker which screen called it.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.meltaria.roamaside.toolbox.AppLogger;

final class InfoMyAccountCountryClickListener implements View.OnClickListener {
	final InfoMyAccount parent;
	
	InfoMyAccountCountryClickListener(InfoMyAccount parent) {
		this.parent = parent;
	}
	
	public void onClick(View v) {
		AppLogger.logDebug("InfoMyAccount", "flag clicked");
		// We temporary save the user info
        SharedPreferences.Editor editor = parent.prefs.edit();
        editor.putString("usertmp", parent.accountNameField.getText().toString());
        editor.putString("pswtmp", parent.passwordField.getText().toString());
        editor.putString("emailtmp", parent.emailField.getText().toString());
        // commit writes the values synchronously, so they are saved before the activity finishes.
        editor.commit();
        
        Intent intent = new Intent(parent.context, CountryCodeTab.class);
        intent.putExtra("from", "InfoAccount");
        parent.startActivity(intent);
        parent.finish();
	}
}
