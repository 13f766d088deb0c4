package com.meltaria.roamaside.ui.buy;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.toolbox.NetAccess;

/**
 * Checks whether the payment server can be reached off the UI thread, since it is a network call,
 * then notifies processHandler.
 */
final class ConfigLoadThread extends Thread {

	/**
	 * Store the reference to BuyVisaMastercard instance
	 * 
	 */
	final BuyVisaMastercard activity;
	
	/**
	 * Initialization of the class
	 * 
	 * @param BuyVisaMastercard buyVisaMastercard
	 * @throws Nothing
	 */
	ConfigLoadThread(BuyVisaMastercard buyVisaMastercard) {

		this.activity = buyVisaMastercard;

	}
	
	/**
	 * To start thread, check connection to the payment server
	 * 
	 * @return void
	 * @throws Nothing
	 */
	public final void run() {
		
		try {
			
			// Check roamaside connection
			String satellite = this.activity.prefs.getString("tribapp_satellite", AppConfig.yulServerHost);
			// If the check throws, satelliteAvailable keeps its previous value but processHandler
			// is still notified.
			this.activity.satelliteAvailable = NetAccess.isNetAccessible2(satellite, AppConfig.apiBaseUrl);

			// Notify UI thread about payment access
			this.activity.processHandler.sendEmptyMessage(0);
			
		} catch (Exception e) {			
			// Notify UI thread about payment access
			this.activity.processHandler.sendEmptyMessage(0);
		}
	}
	
}
