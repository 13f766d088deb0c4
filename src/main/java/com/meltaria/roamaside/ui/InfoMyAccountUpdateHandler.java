package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

final class InfoMyAccountUpdateHandler extends Handler {
	final InfoMyAccount parent;
	
	InfoMyAccountUpdateHandler(InfoMyAccount parent) {
		this.parent = parent;
	}
	
	public void handleMessage(Message msg) {
		try {
	        if (parent.lastErrorCode == 0) {
	        	Intent callingActivity = new Intent(parent.context, Main.class);
	        	int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
	        	callingActivity.setFlags(flags);
	            
	        	SharedPreferences.Editor editor = parent.prefs.edit();
	            editor.putString("username", parent.loginName);
	            editor.putString("password", parent.password);
	            editor.putString("email", parent.email);
	            
	            if (!parent.countryCode.equals("")) {
	            	// If the alternate rate had already been loaded, we kill it because we have a new country code
	            	editor.putString("isoctry", parent.countryCode);
	            	editor.remove("altratein");
	            	editor.remove("altrateupdt");
	            }
	            
	            // We remove the variable containing user and psw when account info was requested
	        	editor.remove("usertmp");
	        	editor.remove("pswtmp");
	        	editor.remove("emailtmp");
	        	editor.commit();
	        	// We perform login only if the credentials have changed 
	        	if (parent.credentialsChanged) {
		        	parent.validateLogin(parent.loginName, parent.password);
		        	parent.initSession();
	        	}
	        	AppLogger.logDebug("InfoMyAccount", "goto main");
	        	parent.startActivity(callingActivity);
	        	Toast.makeText(parent.context, parent.getString(R.string.update_info_ok), Toast.LENGTH_LONG).show();
	        } else {
	        	String errormsg = parent.getValidationMessage(parent.lastErrorCode);
	        	parent.resetHelpText.setVisibility(View.VISIBLE);
				parent.resetHelpText.setText(errormsg);
				parent.resetHelpText.setTextColor(Color.RED);
				
				parent.accountNameField.requestFocus();
				parent.accountNameField.setTextColor(Color.BLACK);
				
				// We display a toast (because the error message displayed above the form may not be displayed by the user)
				Toast.makeText(parent.context, errormsg, Toast.LENGTH_LONG).show();
	        }
			
			// Dismisses the progress dialog
			parent.progressDialog.dismiss();
		} catch (Exception e) {
			// NOP
		}
	}
}
