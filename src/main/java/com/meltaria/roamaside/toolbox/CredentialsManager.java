/*
 * Chooses a SIP gateway and has an account written for it, through fields shared by three classes.
 * setCredentials stores the display name, password and context, clears gateway and starts a
 * GatewayLookupThread. That thread sets gateway with help from getValidServers2 and then signals
 * handler, and CredentialsHandler reads the same fields to write the account. Recently failing
 * hosts are tracked in the satelliteprob preference as host=seconds=state entries joined by &.
 */
package com.meltaria.roamaside.toolbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Credentials Manager class that sets up the SIP account 
 * on the closest gateway
*/

public final class CredentialsManager {
    final Handler handler;
    private final String logTag;
    /**
     * Seconds (one day) after which a problem entry expires and its host is accepted again.
     */
    private static long probExpirySeconds = 86400;
        
    ValidateApiRequests api;
    String gateway;
    String displayName;
    String password;
    
    Context context;
  
    /**
     * Main Constructor
     */
    public CredentialsManager() {
    	logTag = "Credentials";
        handler = new CredentialsHandler(this);
    }

    // This method determine the valid satellite servers
 	final String[] getValidServers2(String[][] allServers, int count){ 		
 		// Rows count only when [1] is "1" and [2] is "0", and [3] is the host returned. count must
 		// equal the number of such rows, as the caller computes it, since it sizes the result
 		// array.
 		AppLogger.logVerbose(logTag, "getValidServers()");
 		
 		SharedPreferences sp =
 			PreferenceManager.getDefaultSharedPreferences(context);
		String prob = sp.getString("satelliteprob", ""); 

		if (prob.equals("")) {
			AppLogger.logDebug(logTag, "no invalid server");
			
			String[] allGoodServers = new String[count];
			count = 0;
			for (String[] theserver : allServers) {
				if (theserver[1].equals("1") && theserver[2].equals("0")) {
					allGoodServers[count] = theserver[3];
					count++;
				}
			}

			return allGoodServers;
		} else {
			SharedPreferences.Editor editor = sp.edit();
			String[] recs = prob.split("&");
			
			// When there are at least as many entries as servers, the list is reset and every
			// active host is returned, as in the empty case.
			if (recs.length >= allServers.length) {
				AppLogger.logDebug(logTag, "no more valid server, clear list");
				editor.putString("satelliteprob", "");
				editor.commit();
				
				String[] allGoodServers = new String[count];
				count = 0;
				for (String[] theserver : allServers) {
					if (theserver[1].equals("1") && theserver[2].equals("0")) {
						allGoodServers[count] = theserver[3];
						count++;
					}
				}

				return allGoodServers;
			} else {
				List<String> remainingServers = new ArrayList<String>();
				int ind;
				try {
					
					String newval = "";
					for (String[] theserver : allServers) {
						boolean valid = true;
						
						if (theserver[1].equals("1") && theserver[2].equals("0")) {

							// Entries for hosts outside the active set are never copied to newval,
							// so they vanish from the stored list.
							for (ind = 0; ind < recs.length; ind++) {
								if (recs[ind].startsWith(theserver[3] + "=")) {
									// get last check
									String[] online = recs[ind].split("=");
									long time = Long.valueOf(online[1]);
									long cur = System.currentTimeMillis() / 1000;
									// get last state
									int state = Integer.parseInt(online[2]);
									
									if (cur - time > probExpirySeconds) {
										recs[ind] = "";
										
										AppLogger.logDebug(logTag,
											"removed from satellite prob: " +
											theserver[3]);
									
									} else if (state > 1) {
										valid = false;
										AppLogger.logDebug(logTag, 
											"sat not valid: " + theserver[3]); 
									}
									
									if (!recs[ind].equals("")) {
										if (newval.equals("")) {
											newval = recs[ind];
										} else {
											newval += "&" + recs[ind];
										}	
									}
									
									break;
								}
							}

							if (valid) {
								remainingServers.add(theserver[3]);
							}
						}
					}
					
					editor.putString("satelliteprob", newval);
					editor.commit();
					AppLogger.logDebug(logTag, "invalid satellites :" + newval);
					
					String[] good = new String[remainingServers.size()];
					
					ind = 0;
					for(String valid_one : remainingServers) {
						good[ind] = valid_one;
						ind++;
						AppLogger.logDebug(logTag, "remaining serv :" + valid_one);
					}
					
					return good;
					
				} catch(Exception e) {
					// Missing fields or a non-numeric time or state land here, and the null result
					// makes the caller keep its default gateway.
					return null;
				}
			}			
		}
 	}
     
    /** 
     * Start the credentials manager by setting the
     * fields for the closest IP found
     */
    public final void setCredentials(String DisplayName, String Password, Context ctx) {
    	AppLogger.logVerbose(logTag, "newCredentials(): " + DisplayName);
    	 
    	gateway = null;
    	displayName = DisplayName;
    	password = Password;
    	 
    	context = ctx;
    	    	
        AppLogger.logVerbose(logTag, "findClosestGateway()");
    	new GatewayLookupThread(this).start();
    }
    
    
}
