/*
 * Shows a map of Wi-Fi hotspots held in a content provider and lets the user search for an
 * address. onCreate centres the map on the device location string or a fixed fallback, then calls
 * showProgressDialog and loadHotspots, which starts a loader thread. addLocationMarkers queries
 * four bounding boxes from GeoTools.getBoundingBox and puts every returned row on one pin overlay.
 * A touch release that moved the map centre repeats that load for the new centre, and
 * searchAddress hands typed text to a geocoding thread once a network is up. The centre fields,
 * lastCenter and the cancelled flag are package-visible, so the helper classes built with this
 * activity can reach them.
 */
package com.meltaria.roamaside.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.DbUpdater;
import com.meltaria.roamaside.toolbox.GeoTools;

import java.util.List;

public class InfoHotspot extends MapActivity {
	/**
	 * URI of the hotspot table in the app's content provider; it is parsed again on each query.
	 */
	private static final String hotspotUri = "content://"+AppConfig.contentProvider+"/hotspot";	
	private final String logTag = "InfoHotspot";
	MapView mapView; EditText searchField; 
	GeoPoint lastCenter; ProgressDialog searchDialog = null;		
	DbUpdater dbHelper; ProgressDialog progressDialog = null; 
	Geocoder geocoder = null; List<Address> hotspotList = null;
	/**
	 * centerLongitude and centerLatitude hold the centre in degrees for the next hotspot load;
	 * onCreate sets them, and so does each touch release that moves the map.
	 */
	float lastLatitude=0, lastLongitude=0, centerLongitude, centerLatitude;
	/**
	 * The zoom-out button is enabled only above this level; see dispatchTouchEvent.
	 */
	private final int zoomThreshold = 15;
	private final int defaultZoom = 17;
	/**
	 * Number of bounding boxes addLocationMarkers walks; getBoundingBox must return four floats
	 * per box, so sixteen here.
	 */
	private final int batchCount = 4;
	private final int retryCount = 3;
	boolean searchPending = false; boolean cancelled = false;
	
	final Handler hotspotHandler = new InfoHotspotGeocodeHandler (this);
	 final Handler addressHandler = new  InfoHotspotProgressHandler (this);
	 /**
	  * Builds a new non-cancelable horizontal dialog scaled from 0 to batchCount, matching the
	  * number of boxes addLocationMarkers queries, and stores it in progressDialog.
	  */
	 final void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setTitle(getResources().getString(R.string.search_processing));
		progressDialog.setMessage(getResources().getString(R.string.finding_free_wifi));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
		progressDialog.setMax(batchCount);
		progressDialog.show();
	}
	
	/**
	 * Returns at once; the load runs on InfoHotspotLoaderThread, which is given this activity.
	 */
	public final void loadHotspots () {    	
    	AppLogger.logDebug(logTag, "getNewhotspotsThread");    	
    	Thread thread = new InfoHotspotLoaderThread(this);
		    	  	  
    	thread.start();    	
    } 
    
    
    /**
     * The parameters shadow the fields of the same name, so the caller passes the centre in. Rows
     * from every box go onto one shared HotspotOverlay, and old pins are cleared only while box 0
     * is handled, so later boxes add to the map rather than replace it.
     */
    public final void addLocationMarkers (float centerLongitude, float centerLatitude) {
    	AppLogger.logDebug(logTag, "addLocationMarkers");    	
    	
    	List<Overlay> mapOverlays = mapView.getOverlays();
    	Drawable drawable = this.getResources().getDrawable(R.drawable.map_pin_wifi);
    	HotspotOverlay itemizedOverlay = new HotspotOverlay(drawable, this); 
    	
    	dbHelper = new DbUpdater(InfoHotspot.this);    
    	
    	// Box k uses coords[4k] to coords[4k+3] as top latitude, bottom latitude, min longitude
    	// and max longitude; box 2 reads indices 8 to 11.
    	float[] coords = GeoTools.getBoundingBox(centerLongitude, centerLatitude);
    	float _bottomLatitude, _topLatitude, _maxLongitude, _minLongitude;
    	
    	for (int counter = 0; counter < batchCount; counter++) {    		
    		
    		_topLatitude = coords[counter*4]; 
    		_bottomLatitude = coords[counter*4+1];    		
    		_minLongitude = coords[counter*4+2];    		
    		_maxLongitude = coords[counter*4+3]; 
    		
    		String latitude, longitude, ssid, mac = "";
    		
    		// Once cancelled is true the remaining boxes are skipped; if that happens before box
    		// 0, the previous pins stay on the map.
    		if (!cancelled) {
	    		// Each "= x OR < x" pair is an inclusive bound. The filter keeps latitude <=
	    		// _topLatitude and >= _bottomLatitude, and longitude >= _minLongitude and <=
	    		// _maxLongitude. The values are inserted as float text, not as selection
	    		// arguments.
	    		AppLogger.logDebug(logTag, "Trying to add hotspots on the map loop: "+counter);	    		
	    		
	    		//WHERE (LATITUDE = val OR LATITUDE < val1) AND (LATITUDE = val2 OR LATITUDE > val3) AND (LONGITUDE = val4 OR LONGITUDE > val5) AND (LONGITUDE = val6 OR LONGITUDE < val7)
	    		String markers = "(latitude = "+_topLatitude+" OR latitude < " + _topLatitude+")"+" AND "+"(latitude = "+_bottomLatitude+" OR latitude > "+_bottomLatitude+")"+" AND "+"(longitude = "+_minLongitude+ " OR longitude > "+_minLongitude+")"+" AND "+"(longitude = "+_maxLongitude+" OR longitude < "+_maxLongitude+")";    		
	    		AppLogger.logDebug(logTag, "markers: "+markers);
	    		
				/*** Returns hotspot points as []:
				 * 		hotspots = [longitude, latitude, ssid, mac]; 		
				 */
				final String[] dbColumns = {"longitude","latitude","ssid","mac"};							
				Uri _hotspotUri = Uri.parse(hotspotUri);
				Cursor cursor = this.getContentResolver().query(_hotspotUri, dbColumns, markers, null, null);
				// Rows come back in dbColumns order, so line[0] is longitude and line[1] latitude;
				// a null result is only logged, and that box adds nothing.
				String hotspots [][] = dbHelper.cursorToArray(cursor,dbColumns);			
				
				//remove every pin loaded previously
				if (counter == 0) 
					mapOverlays.clear();				
				
				if (hotspots == null) {
		    		AppLogger.logError(logTag, "hotspotsPoints is null not good");	
		    	}
		    	else {	    		    	
		    		if (hotspots.length > 0) {    		
			    		for (String [] line : hotspots) {		    			
			    			longitude = line[0];			    			
			    			latitude = line[1];			    			
			    			ssid = line[2];			    			
			    			mac = line[3];
			    			// A stored mac of "0" appears as a blank line in the snippet.
			    			if (mac.equals("0")) 
			    				mac = " ";		    			
			    			float _latitude,_longitude;
			    			
			    			_latitude=Float.parseFloat(latitude);
			    			_longitude=Float.parseFloat(longitude);
			    			
			    			// GeoPoint takes integer microdegrees; the cast truncates toward zero,
			    			// so 1.5 degrees becomes 1500000.
			    			GeoPoint point = new GeoPoint((int)(_latitude*1e6),(int)(_longitude*1e6));
			    			// The title is the SSID; the snippet shows the latitude and longitude
			    			// text as stored, then the mac.
			    			OverlayItem overlayitem = new OverlayItem(point, ssid, getResources().getString(R.string.latitude)+" "+latitude+", \n"+getResources().getString(R.string.longitude)+" "+longitude+"\n"+mac);			    			
			    			itemizedOverlay.addItem(overlayitem);	
			        	}
			    		
			    		// The overlay is added once, for the first box that returned rows.
			    		if (!mapOverlays.contains(itemizedOverlay))
			    			mapOverlays.add(itemizedOverlay);
			    		AppLogger.logDebug(logTag, "Hotspot added to the map");
		    		}
		    		else {
		    			//No hotspot found in that region
		    			AppLogger.logDebug(logTag, "No hotspot found in that region");	
		    		}	
	    		}
    		}
    	}
    }
    
  
	/**
	 * Only shows a toast when there is no connected active network, and only logs on an empty
	 * string; addressStr must not be null. Otherwise it keeps a non-cancelable indeterminate
	 * dialog in searchDialog and starts the geocode thread with the text.
	 */
	public final void searchAddress (String addressStr) {

		/**
		 * If no Internet available, we can not find the wifi
		 */
		AppLogger.logDebug(logTag, "findWifi");
		ConnectivityManager cm = (ConnectivityManager) InfoHotspot.this.getSystemService(Context.CONNECTIVITY_SERVICE);		
		NetworkInfo net = cm.getActiveNetworkInfo();
		if (net==null || (!net.isConnected() )) {
			Toast.makeText(InfoHotspot.this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
		}
		else {
			if (addressStr.equals("")) {
				AppLogger.logDebug(logTag, "Empty text");
			}
			else {
				searchDialog = ProgressDialog.show(this, getResources().getString(R.string.search_processing), getResources().getString(R.string.finding_address), true, false);
			
				AppLogger.logDebug(logTag, "findLocation");
			
				Thread thread = new InfoHotspotGeocodeThread (this, addressStr);
					      	  	  
				thread.start();
			}
		}
	}
	
  /**
   * This method is called with every event that happens on the touch screen
   */
 
    @Override
    public boolean dispatchTouchEvent(MotionEvent event){    	
    	AppLogger.logDebug(logTag, "dispatchTouchEvent");
    	// The map handles the event first, so the centre read below already reflects any pan.
    	boolean stylus = super.dispatchTouchEvent(event);
    	
    	switch (event.getAction()) {    	
	    	// Action 1 is MotionEvent.ACTION_UP. A reload starts only when the finger lifts and
	    	// the centre differs from the last loaded one, so a tap without a pan does nothing.
	    	// lastCenter must already be set, as onCreate does.
	    	case 1: 
	    		GeoPoint currentCenter = mapView.getMapCenter();
	    		if (!lastCenter.equals(currentCenter)) {
	    			// Converts microdegrees back to degrees: -74005974 becomes about -74.005974.
	    			centerLongitude = (float)currentCenter.getLongitudeE6()/1e6f;
	    			centerLatitude = (float)currentCenter.getLatitudeE6()/1e6f;
	    			// we have to move the map
	    			showProgressDialog();
	        		loadHotspots();	        		
	    			//remember the current center
	    			lastCenter = currentCenter;
	    		}    		
	    		break;
    	}
    	
    	// Checked on every event: above level 15 zoom out is allowed, and at 15 or below it is
    	// blocked, so the zoom-out button cannot take the map under 15.
    	if (mapView.getZoomLevel() > zoomThreshold) {
	    	mapView.getZoomButtonsController().setZoomOutEnabled(true);	    	
	    	AppLogger.logDebug(logTag, "zoom out enabled");
    	}
    	else {
    		mapView.getZoomButtonsController().setZoomOutEnabled(false);
	    	AppLogger.logDebug(logTag, "zoom out disabled");
    	}
    	
    	return stylus;
	} 
    
    
    
    /**
     * MapActivity requires this; it returns false because no route is drawn.
     */
    @Override
	protected boolean isRouteDisplayed() {
		//Do we need to draw turn by turn directions?
		return(false);
	} 
    
            
    @Override
    public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          AppLogger.logDebug(logTag, "onCreate");                
          
          setContentView(R.layout.info_hotspot);          
          mapView = (MapView) findViewById(R.id.mapview);
          mapView.setBuiltInZoomControls(true);
          
          ImageView buttSearch = (ImageView) findViewById(R.id.but_search);
          searchField = (EditText) findViewById(R.id.etx_location);
          
          geocoder = new Geocoder(this);
          /**
           * Pressing the search button triggers the database query
           */
          buttSearch.setOnClickListener(new InfoHotspotSearchClickListener(this));          
              
          /**
           * Pressing enter triggers the database query only in the search edit mode
           */
          searchField.setOnEditorActionListener(new InfoHotspotSearchEditorListener(this));
          
          
          MapController mapController = mapView.getController();                        
    	    
     	 	// Expected as "longitude,latitude"; an empty string means no location is available.
     	 	String locstr = GeoTools.getLocationString(this);
     	 	
     	 	if ("".equals(locstr)) {
     	 		Toast.makeText(this, getString(R.string.enable_my_location), Toast.LENGTH_LONG).show();
     	 		//New York, NY   	  
     	 		centerLongitude = (float) -74.005974;
     	 		centerLatitude = (float) 40.71435;
     	 	}
     	 	else{
	     	 	// Longitude comes first in the string; text without a comma would throw here.
	     	 	centerLongitude = Float.parseFloat((locstr.split("\\,"))[0]);
	     	 	centerLatitude = Float.parseFloat((locstr.split("\\,"))[1]);
     	 	}
     	 	GeoPoint point = new GeoPoint((int)(centerLatitude*1e6), (int)(centerLongitude*1e6));
     	 	    	    
     	    //Save current location into last*
     	    lastLatitude = centerLatitude;
     	    lastLongitude = centerLongitude;
     	    mapController.setZoom(defaultZoom);
     	    // Seeds lastCenter so the first touch release compares against the initial centre
     	    // instead of a null.
     	    lastCenter = point;
     	    
     	    // Shows the dialog, then starts the background load, in the same order
     	    // dispatchTouchEvent uses.
     	    showProgressDialog();    	            	    
            
     	    loadHotspots();     		    
     	    
            //force a redraw of the map
            mapView.invalidate();
    }    
}
