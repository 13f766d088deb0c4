/*
 * Geocodes a typed address into candidate locations for the hotspot map on a background thread. It
 * first checks that the configured server is reachable and stores the answer in the activity's
 * shared searchPending flag. It then queries the activity's geocoder, retrying while the result is
 * empty. The matches go into parent.hotspotList, and a message to hotspotHandler hands control
 * back to the UI thread, which reads both fields.
 */
package com.meltaria.roamaside.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.NetAccess;

final class InfoHotspotGeocodeThread extends Thread {
	final InfoHotspot parent;
	private final String address;
	
	@Override
	 public void run() {
	        try {
		        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(parent);
		        // A saved satellite host preference replaces the default server host.
		        String yulServer = prefs.getString("tribapp_satellite", AppConfig.yulServerHost);
	        	// We check for internet connectivity
	        	parent.searchPending = NetAccess.isNetAccessible2(yulServer, AppConfig.apiBaseUrl);
            	if (parent.searchPending) {
            		   int nb_try = 0;
					   // Up to 5 tries to geocode the address, one second apart
					   while (nb_try < 5) {
						   AppLogger.logDebug("InfoHotspot", "Trying to find the region, nb tries: " + nb_try);
						   // At most 3 matches are requested, and the handler only uses the first.
						   parent.hotspotList = parent.geocoder.getFromLocationName(address, 3);
						   if (parent.hotspotList == null || parent.hotspotList.size() == 0) {
	            			   Thread.sleep(1000);
	            			   nb_try++;
	            		   } else {
	            			   // Setting the counter to 5 ends the loop on the first non-empty
	            			   // result.
	            			   nb_try = 5;
	            		   }
	            	   }
                } else {
                	parent.searchPending = false;
                }
            	// We process this inside the UI thread
				parent.hotspotHandler.sendEmptyMessage(0);
	        } catch (Exception e) {
	        	// Any failure, including an interrupted sleep, is reported the same way as no
	        	// connection: the flag and the list are both cleared.
	        	parent.searchPending = false;
	        	parent.hotspotList = null;
	        	// We process this inside the UI thread
				parent.hotspotHandler.sendEmptyMessage(0);
	        }
	    }
	
	InfoHotspotGeocodeThread(InfoHotspot parent, String address) {
		this.parent = parent;
		this.address = address;
	}
}
