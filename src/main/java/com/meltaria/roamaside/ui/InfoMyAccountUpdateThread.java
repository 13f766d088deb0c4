/*
 * Sends the edited account details to the server on a background thread, passing the previously
 * saved login and password along with the new values. The returned code goes into lastErrorCode.
 * The thread then posts to updateHandler, which acts on that code on the UI thread and dismisses
 * the progress dialog.
 */
package com.meltaria.roamaside.ui;

import com.meltaria.roamaside.toolbox.AppLogger;

final class InfoMyAccountUpdateThread extends Thread {
	final InfoMyAccount parent;
	
	@Override
	 public void run() {
	        try {
	        	AppLogger.logDebug("InfoMyAccount", "Trying to update the user info");
	        	parent.lastErrorCode = parent.accountSession.validatePromoCode(parent.savedLogin, parent.savedPassword, parent.loginName, parent.password, parent.email, parent.countryCode);
	            AppLogger.logDebug("InfoMyAccount", "register: " + Integer.toString(parent.lastErrorCode));
	            
	            // We process this inside the UI thread
				parent.updateHandler.sendEmptyMessage(0);
	            
	        } catch (Exception e) {
				// After an exception, lastErrorCode keeps whatever value it already held, and the
				// handler treats zero as success.
				AppLogger.logDebug("InfoMyAccount", "update failed: " + e);
				parent.updateHandler.sendEmptyMessage(0);
	        }
	    }
	
	InfoMyAccountUpdateThread(InfoMyAccount parent) {
		this.parent = parent;
	}
}
