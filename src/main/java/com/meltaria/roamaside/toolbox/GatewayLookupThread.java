/*
 * Runs the gateway lookup for CredentialsManager on its own thread and posts message 0 to the
 * owner's handler on every path. It starts from AppConfig.yulServerHost, fetches the server list
 * and counts the active, undeleted rows. It filters them through getValidServers2 and asks
 * ClosestHostFinder for the best one. Any missing or empty result keeps the default host.
 */
package com.meltaria.roamaside.toolbox;

import com.meltaria.roamaside.AppConfig;

final class GatewayLookupThread extends Thread {
	final CredentialsManager owner;

	GatewayLookupThread(CredentialsManager owner) { 
		this.owner = owner;
	}
	
	@Override 
	public final void run() {
		try {
			// A gateway set beforehand, non-null and non-empty, skips the lookup and is used as it
			// is.
			if (owner.gateway == null || owner.gateway.equals("")) {
				owner.gateway = AppConfig.yulServerHost;

				String baseUrl = AppConfig.apiBaseUrl;
		    	String pName = AppConfig.appName;
		    	String pPwd = AppConfig.serviceSecret;
				
				owner.api = new ValidateApiRequests();
				String[][] allServers =
					owner.api.updateServers(baseUrl, pName, pPwd);
				
				if (allServers != null) {
					if (allServers.length > 0) {
						// We count the valid servers
						int count = 0;
						// Same test as getValidServers2, whose result array is sized by this
						// count.
						for (String[] theserver : allServers) {
							if (theserver[1].equals("1") &&
									theserver[2].equals("0")) {
								count++;
							}
						}
						
						String[] validServers = owner.getValidServers2(allServers, count);
						
						if (validServers != null) {
							int c = validServers.length;
							if (c > 0) {
								String closest =
									ClosestHostFinder.findClosestServer(validServers, c);
								
								if (closest != null && !closest.equals("")) {
									AppLogger.logDebug("Credentials", "closest: " +
											closest);
									 
									owner.gateway = closest.split("/")[0];
									
									AppLogger.logDebug("Credentials", "gateway" +
											": " + 
											owner.gateway);
								} else {
									owner.gateway = AppConfig.yulServerHost;
				
									AppLogger.logError("Credentials", 
										"can't figure out closest" + 
										": no answer" + 
										", defaulting to " + owner.gateway);
								}
							} else {
								AppLogger.logDebug("Credentials", "no active server");
							}
						}
					} else {
						AppLogger.logDebug("Credentials", "allServers size = 0");
					}
				} else {
					AppLogger.logDebug("Credentials", "servers" +
						": something wrong we got null");
				}
			} else {
				AppLogger.logDebug("Credentials", 
						"gateway forced to :" + owner.gateway);
			}

			// The catch below posts too, so CredentialsHandler runs even when the lookup throws.
			owner.handler.sendEmptyMessage(0);

		} catch(Exception e) {
			owner.gateway = AppConfig.yulServerHost;

			AppLogger.logError("Credentials", 
					"can't figure out closest" +
					", defaulting to " + owner.gateway);

			owner.handler.sendEmptyMessage(0);
		}
	}
}
