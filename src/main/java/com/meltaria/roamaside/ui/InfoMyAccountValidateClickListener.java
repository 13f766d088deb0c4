/*
 * Handles confirmation of the account update dialog. It clears any earlier error styling and calls
 * the activity's verifyPassword, then reads loginValid and passwordValid. If either is false, it
 * marks the first invalid field in red and shows a help text and a toast. Otherwise it shows a
 * progress dialog and starts the update thread.
 */
package com.meltaria.roamaside.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.meltaria.roamaside.R;

final class InfoMyAccountValidateClickListener implements DialogInterface.OnClickListener {
	final InfoMyAccount parent;
	
	InfoMyAccountValidateClickListener(InfoMyAccount parent) {
		this.parent = parent;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// We clear the error
		parent.accountNameField.setTextColor(Color.BLACK);
		parent.passwordField.setTextColor(Color.BLACK);
		parent.resetHelpText.setVisibility(View.GONE);
		
		parent.verifyPassword();
		
		// Login is checked before password, so only one error is shown at a time even when both
		// are invalid.
		if (!parent.loginValid) {
	   		parent.resetHelpText.setVisibility(View.VISIBLE);
	   		parent.resetHelpText.setText(parent.getResources().getString(R.string.choosenick).toString());
	   		parent.resetHelpText.setTextColor(Color.RED);
	   		
	   		parent.accountNameField.requestFocus();
	   		parent.accountNameField.setTextColor(Color.RED);
    		Toast.makeText(parent.context, parent.getString(R.string.login_invalid), Toast.LENGTH_LONG).show();
		} else if (!parent.passwordValid) {
	   		parent.resetHelpText.setVisibility(View.VISIBLE);
	   		parent.resetHelpText.setText(parent.getResources().getString(R.string.choosepwd).toString());
	   		parent.resetHelpText.setTextColor(Color.RED);
	   		
	   		parent.passwordField.requestFocus();
	   		parent.passwordField.setTextColor(Color.RED);
    		Toast.makeText(parent.context, parent.getString(R.string.psw_invalid), Toast.LENGTH_LONG).show();
		} else {
				// Any exception while showing the dialog or starting the thread is swallowed, and
				// the form is left as it is.
				try {
					parent.accountNameField.setTextColor(Color.BLACK);
					parent.passwordField.setTextColor(Color.BLACK);
					parent.resetHelpText.setVisibility(View.GONE);
					
					// The dialog is indeterminate and cannot be cancelled; it is stored on the
					// activity so the update handler can dismiss it when the thread reports back.
					parent.progressDialog = ProgressDialog.show(parent.context, 
							parent.getResources().getString(R.string.UpdateButton),
							parent.getResources().getString(R.string.login_login_progress),
							true,
							false);
						// Starts a thread to load the content
					parent.startUpdateThread();
		
		  		} catch (Exception e) {
		    		// NOP
		    	}
			}
	}
}
