/*
 * Fetches, on a background thread, the amounts offered to the user before the pay-as-you-go screen
 * moves on. It checks that the device is online and the server reachable, keeping the answer in
 * the shared isLoading flag. It then requests the list with the stored username and hashed
 * password and turns the first column of each row into a string in selectedLabels. The handler is
 * messaged afterwards, including after an exception, and it closes the dialog and reads isLoading.
 */
package com.meltaria.roamaside.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.toolbox.NetAccess;
import com.meltaria.roamaside.toolbox.PasswordHasher;
import com.meltaria.roamaside.toolbox.ValidateApiRequests;

final class InfoPayAsYouGoRatesThread extends Thread {
	final InfoPayAsYouGo parent;

	InfoPayAsYouGoRatesThread(InfoPayAsYouGo parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		try {
	        if (InfoPayAsYouGo.isOnline(parent)) {
	        	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(parent);
	        	String yulServer = prefs.getString("tribapp_satellite", AppConfig.yulServerHost);
	        	String tribappApiBaseUrl = AppConfig.apiBaseUrl;
	        	// We check for internet connectivity
		        parent.isLoading = NetAccess.isNetAccessible2(yulServer, tribappApiBaseUrl);
		        if (parent.isLoading) {
		        	String username = prefs.getString("username", "");
		            String tmpPsw = prefs.getString("password", "");
		            String password = PasswordHasher.hashPassword(tmpPsw);
		            String appName = AppConfig.appName;
		    		String serviceSecret = AppConfig.serviceSecret;
	
		            ValidateApiRequests validApiReq = new ValidateApiRequests();
					// Only the first column of each returned row is used, and it is read as a
					// number in text form.
					String[][] apiProm = validApiReq.validatePromoCode(tribappApiBaseUrl, appName, serviceSecret, username, password, "");
					
					if (apiProm != null) {
						int nb_am = apiProm.length;
						if (nb_am > 0) {
							// selectedLabels is replaced only when at least one row comes back, so
							// a null or empty reply leaves any earlier array in place.
							parent.selectedLabels = new String[nb_am];
							float val;
							for (int i = 0; i < nb_am; i++) {
								// A row that fails to parse leaves a null entry, and the remaining
								// rows are still converted.
								try {
									// Values are divided by 1000, so 25000 becomes 25.0.
									val = Float.valueOf(apiProm[i][0].trim()) / 1000;
									parent.selectedLabels[i] =  Float.toString(val);
								} catch (Exception e) {
									// NOP
								}
							}
						}
					}
		        }
	        } else {
	        	parent.isLoading = false;
	        }
	        
			// We process this inside the UI thread
			parent.handler.sendEmptyMessage(0);
		} catch (Exception e) {
			// Report the failure to the UI thread so the dialog is dismissed
			parent.isLoading = false;
			parent.handler.sendEmptyMessage(0);
		}
	}
}
