/*
 * Handles the account form's submit button. It hides the keyboard, then either opens the password
 * confirmation step through the activity or, with no network, shows a toast. It follows the same
 * path as the Done key handler, with the keyboard step added.
 */
package com.meltaria.roamaside.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

final class InfoMyAccountSubmitClickListener implements View.OnClickListener {
	final InfoMyAccount parent;
	
	InfoMyAccountSubmitClickListener(InfoMyAccount parent) {
		this.parent = parent;
	}
	
	public void onClick(View v) {
    		AppLogger.logDebug("InfoMyAccount", "onClick()");
			// We hide the keyboard
			InputMethodManager imm = (InputMethodManager)parent.getSystemService(
				      Context.INPUT_METHOD_SERVICE);
				// The password field's window token identifies the window whose keyboard is
				// hidden.
				imm.hideSoftInputFromWindow(parent.passwordField.getWindowToken(), 0);
			
			// We check for internet connectivity
	        if (parent.isNetworkAvailable()) {
	        	parent.confirmPasswordDialog();
	        } else {
	        	Toast.makeText(parent.context, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
	        }
	}
}
