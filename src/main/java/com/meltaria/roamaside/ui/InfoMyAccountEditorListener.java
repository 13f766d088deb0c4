/*
 * Lets the Done key on the account form act like the submit button. With a network available, it
 * asks the activity to confirm the password; otherwise it shows a no-connection toast.
 */
package com.meltaria.roamaside.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaria.roamaside.R;

final class InfoMyAccountEditorListener implements TextView.OnEditorActionListener {
	final InfoMyAccount parent;
	
	InfoMyAccountEditorListener(InfoMyAccount parent) {
		this.parent = parent;
	}
	
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
	        // We check for internet connectivity
	        if (parent.isNetworkAvailable()) {
	        	parent.confirmPasswordDialog();
	        } else {
	        	Toast.makeText(parent.context, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
	        }
		}
		// Returning false leaves the event unconsumed, so the default Done handling still runs.
		return false;
	}
}
