/*
 * Downloads hotspots for the area around the map centre into the local database on a background
 * thread. GeoTools.getBoundingBox splits the area into four quadrants. The distance of the first
 * quadrant's top-left corner from the last loaded corner decides whether the whole load is
 * skipped. For each quadrant that loads, it checks connectivity, looks up the last update time
 * stored for that exact box, syncs with the server, and records the request time with a success
 * flag. After each quadrant, and on early exit or failure, it posts to addressHandler so the UI
 * can advance or close the progress bar.
 */
package com.meltaria.roamaside.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.DbUpdater;
import com.meltaria.roamaside.toolbox.GeoTools;
import com.meltaria.roamaside.toolbox.NetAccess;
import com.meltaria.roamaside.toolbox.PasswordHasher;

final class InfoHotspotLoaderThread extends Thread {
	final InfoHotspot parent;
	
	@Override
	 public void run() {
		String username = "";
		String password = "";
		String yulServer = "";
		try {
	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(parent);
	        username = prefs.getString("username", "");
	        String tmpPsw = prefs.getString("password", "");
	        password = PasswordHasher.hashPassword(tmpPsw);
	        yulServer = prefs.getString("tribapp_satellite", AppConfig.yulServerHost);
	        String tribappApiBaseUrl = AppConfig.apiBaseUrl;
	        String appName = AppConfig.appName;
			String serviceSecret = AppConfig.serviceSecret;
			
	        // we compute the bounding box
			float arr[] = GeoTools.getBoundingBox(parent.centerLongitude, parent.centerLatitude);
			
			// The Tmp values hold the first quadrant's distances and are reused on all four
			// passes, so the skip decision is made once and applies to every quadrant.
			float lastLongitudeTmp = 0.0f, lastLatitudeTmp = 0.0f, newRangeLatitude, newRangeLongitude;
			int loop = 0;
			for (int i = 0 ; i < 4; i++) {
			    // for each bounding box coordinates
			    loop++;
			    // The array holds four values per quadrant in this order: top-left latitude,
			    // bottom-right latitude, top-left longitude, bottom-right longitude; i = 2 reads
			    // indexes 8 to 11.
			    int ib = i * 4;
			    float topLeftLatitude = arr[ib + 0];
			    float bottomRightLatitude = arr[ib + 1];
			    float topLeftLongitude = arr[ib + 2];
			    float bottomRightLongitude = arr[ib + 3];
				
			    
			    // if loop = 1 we check if the top left coordinate has changed enough to be taken into account
			    if (loop == 1) {
			    	newRangeLatitude = Math.abs(topLeftLatitude - parent.lastLatitude);
			    	newRangeLongitude = Math.abs(topLeftLongitude - parent.lastLongitude);
			    	AppLogger.logDebug("InfoHotspot", "new range latitude and longitude: " + GeoTools.roundCoordinate(newRangeLatitude) + " " + GeoTools.roundCoordinate(newRangeLongitude) + " Middle: " + GeoTools.boundaryTolerance);
			    	lastLatitudeTmp = newRangeLatitude;
			    	lastLongitudeTmp = newRangeLongitude;
			    }
			    
			    // A shift below boundaryTolerance on both axes means the area was already loaded;
			    // exceeding it on either axis triggers a reload.
			    if (lastLatitudeTmp < GeoTools.boundaryTolerance && lastLongitudeTmp < GeoTools.boundaryTolerance) {
			    	// we already did this request, we just do nothing
			    	AppLogger.logDebug("InfoHotspot", "Quadrant " + loop + " already covered");
			    	// cancelled is shared with the activity and stays true on the remaining
			    	// passes, because the same distances are tested each time.
			    	parent.cancelled = true;
			    } else {
			    	if (loop == 1) {
			    		// The stored corner moves only when a load actually happens, so several
			    		// small drags add up until together they exceed the tolerance.
			    		parent.lastLatitude = topLeftLatitude;
			    		parent.lastLongitude = topLeftLongitude;
			    		parent.cancelled = false;
			    	}
			    	
			    	if (!parent.cancelled) {
				    	// We check for internet connectivity
				        ConnectivityManager cm = (ConnectivityManager) parent.getSystemService(Context.CONNECTIVITY_SERVICE);
				        NetworkInfo info = cm.getActiveNetworkInfo();
				        if ((info != null) && info.isConnected()) {
				            parent.searchPending = NetAccess.isNetAccessible2(yulServer, tribappApiBaseUrl);
				            if (!parent.searchPending) {
				            	parent.searchPending = false;
				            	AppLogger.logWarning("InfoHotspot", "No internet connection");
				                // A single message with searchPending false makes the progress
				                // handler dismiss the dialog and show the no-connection toast,
				                // which is why the thread returns instead of sending the remaining
				                // messages.
				                parent.addressHandler.sendMessage(parent.addressHandler.obtainMessage());
				            	// The internet connection is down, it's no real use to continue
				                return;
				            }
				        	parent.dbHelper = new DbUpdater(parent);
				        	
				        	
				        	
				        	// Time of the new request
				        	long currentTime = System.currentTimeMillis() / 1000;
							AppLogger.logDebug("InfoHotspot", "Trying to get new hotspots loop: " + loop);
							// The previous update time is found by matching the four coordinates
							// as Float.toString strings, so they must be formatted exactly as they
							// were when updateHotspotRequest stored them.
							String newSince = parent.dbHelper.queryStringAt(
								"hotspotUpdate",
								new String [] {
									"lastUpdate"
									},
									"reqTopLeftLng =? AND reqBottomRightLng =? AND reqTopLeftLat =? AND reqBottomRightLat =? ",
									new String [] {
										Float.toString(topLeftLongitude),
										Float.toString(bottomRightLongitude),
										Float.toString(topLeftLatitude),
										Float.toString(bottomRightLatitude)
								},
								null,0);
							
				        	
			        		if (parent.dbHelper.syncHotspots(tribappApiBaseUrl,
														  	 appName,
														  	 serviceSecret,
														  	 newSince,
															 topLeftLongitude, bottomRightLongitude,
															 topLeftLatitude, bottomRightLatitude, 
															 username, password, 0)) {
			        			// We update the hotspot request time only if there was no error in the request execution
			        			parent.dbHelper.updateHotspotRequest(Float.toString(topLeftLongitude), Float.toString(bottomRightLongitude), Float.toString(topLeftLatitude), Float.toString(bottomRightLatitude), Long.toString(currentTime), true);
			        		} else {
			        			// The request time is still recorded when the sync fails, with
			        			// false instead of true as the last argument.
			        			parent.dbHelper.updateHotspotRequest(Float.toString(topLeftLongitude), Float.toString(bottomRightLongitude), Float.toString(topLeftLatitude), Float.toString(bottomRightLatitude), Long.toString(currentTime), false);
			        		}
				        } else {
				        	// With no active network this quadrant is skipped, but the loop
				        	// continues and still posts its progress message.
				        	AppLogger.logWarning("InfoHotspot", "No internet connection");
				        }
			    	}
			    }
			    
				// we signal the handler that we finished downloading a region, so we can update the progress bar
			    parent.addressHandler.sendMessage(parent.addressHandler.obtainMessage());
			}
		} catch (Exception e) {
			// Clearing searchPending makes the progress handler's next run close the dialog and
			// show the no-connection toast.
			AppLogger.logWarning("InfoHotspot", "Hotspot loading failed: " + e);
			parent.searchPending = false;
			parent.addressHandler.sendMessage(parent.addressHandler.obtainMessage());
		}
	}
	
	InfoHotspotLoaderThread(InfoHotspot parent) {
		this.parent = parent;
	}
}
