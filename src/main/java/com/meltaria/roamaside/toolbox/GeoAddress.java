package com.meltaria.roamaside.toolbox;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.Locale;

/**
 * 
 * Provides the method for extracting region information from a location fix in geolocation.
 *  
 */
public final class GeoAddress {

    /**
     * Retrieves the country code from the latitude and longitude
     * @param context the calling service/activity
     * @param latitude the latitude
     * @param longitude the longitude
     */
    public static String getCountryCode2(Context context, double latitude, double longitude) {
        // geoCoder will pull country level information if user is connected to internet
        Geocoder geoCoder = new Geocoder(context, Locale.getDefault());
        
        // Check if we are connected to the internet
        final ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        
        // Only look for addresses when connected
        if (activeNetwork != null && activeNetwork.isConnected()) {
            List<Address> addresses = null;
            try {
            	int nb_tries = 0;
	            while (nb_tries < 2){
		            AppLogger.logDebug("GeoAddress", "Trying to find the region from lat and lng, nb tries: " + nb_tries);
		            addresses = geoCoder.getFromLocation(latitude, longitude, 1);
		            if (addresses == null || addresses.size() == 0){
			            // wait before retrying
			            Thread.sleep(200);
			            nb_tries++;
		            } else {
			            nb_tries = 2;
		            }
	            }
	            if (addresses == null){
	            	AppLogger.logWarning("GeoAddress", "unable to get the address");
	            	return "";
	            }
	            if (addresses.size() > 0) {
	                return addresses.get(0).getCountryCode();
	            }
            } catch (Exception e) {
                if (e instanceof InterruptedException) Thread.currentThread().interrupt();
                AppLogger.logWarning("GeoAddress", "unable to get the country code: " + e);
            }
            return "";
        }
        else{
        	AppLogger.logWarning("GeoAddress", "No internet connection");
        	return "";
        }
    }
    
    /**
     * Retrieves the addresses (list) from the latitude and longitude
     * @param context the calling service/activity
     * @param latitude the latitude
     * @param longitude the longitude
     * @param sleepTime the time to wait between tries, in milliseconds
     */
    public static List getAddressesFromLocation(Context context, double latitude, double longitude, int sleepTime) {
        // geoCoder will pull country level information if user is connected to internet
        Geocoder geoCoder = new Geocoder(context, Locale.getDefault());
        
        // Check if we are connected to the internet
        final ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        
        // Only look for addresses when connected
        if (activeNetwork != null && activeNetwork.isConnected()) {
            List<Address> addresses = null;
            int nb_tries = 0;
            while (nb_tries < 5){
                try {
		            AppLogger.logDebug("GeoAddress", "Trying to find the region from lat and lng, nb tries: " + nb_tries);
		            addresses = geoCoder.getFromLocation(latitude, longitude, 1);
		            if (addresses == null || addresses.size() == 0){
			            // wait before retrying
			            Thread.sleep(sleepTime);
			            nb_tries++;
		            } else {
			            nb_tries = 5;
		            }
                } catch (Exception e) {
                    return addresses;
                }
            }
            return addresses;
        }
        else{
        	AppLogger.logWarning("GeoAddress", "No internet connection");
        	return null;
        }
    }
    
    public static List getAddressesFromName(Context context, String name) {
        // geoCoder will pull country level information if user is connected to internet
        Geocoder geoCoder = new Geocoder(context, Locale.getDefault());
        
        // Check if we are connected to the internet
        final ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        
        // Only look for addresses when connected
        if (activeNetwork != null && activeNetwork.isConnected()) {
            List<Address> addresses = null;
            try {
            	int nb_tries = 0;
	            while (nb_tries < 5){
		            AppLogger.logDebug("GeoAddress", "Trying to find the region from location name, nb tries: " + nb_tries);
		            addresses = geoCoder.getFromLocationName(name, 5);
		            if (addresses == null || addresses.size() == 0){
			            // wait before retrying
			            Thread.sleep(500);
			            nb_tries++;
		            } else {
			            nb_tries = 5;
		            }
	            }
            } catch (Exception e) {
                if (e instanceof InterruptedException) Thread.currentThread().interrupt();
                AppLogger.logWarning("GeoAddress", "unable to get the address from name: " + e);
            }
            return addresses;
        }
        else{
        	AppLogger.logWarning("GeoAddress", "No internet connection");
        	return null;
        }
    }
}
