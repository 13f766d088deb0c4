/*
 * Lists the hotspots stored through the app's content provider, in descending ssid order, as a
 * table with one block per hotspot: the ssid, a one-line address, a delete button and a divider
 * image. onCreate reads every row once and builds the whole table. The address comes from the
 * stored street, city, region and country. When all four are empty it comes from a reverse geocode
 * of the row's coordinates instead, and those geocoded parts are sent to the server in the
 * background if a network is up. A delete only starts when isNetworkAvailable reports a
 * connection, and onResume shows a toast when no row was read.
 */
package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.DbUpdater;
import com.meltaria.roamaside.toolbox.GeoAddress;
import com.meltaria.roamaside.toolbox.PasswordHasher;
import com.meltaria.roamaside.toolbox.ValidateApiRequests;

import java.util.List;

public class PrefsWifiList extends Activity {
	 private static final String hotspotUrl = "content://"+AppConfig.contentProvider +"/myhotspot";
	 private DbUpdater dbHelper;	 
	 private TableLayout wifiTable;
	 /**
	  * Number of hotspot rows read in onCreate; it stays 0 when the query yields no array, and
	  * onResume relies on that 0 to show the empty-list toast.
	  */
	 private int rowCount;
	 boolean busy = false;
	 Boolean enabled;
	 
      static String logTag = "PrefsWifiList";      
      ProgressDialog progressDialog = null;
      boolean cancelled = false;
      final Handler handler = new PrefsWifiListDeleteHandler(this);
      
      // Runs the hotspot deletion on a background thread
      void deleteHotspotAsync(String ssid) {
          AppLogger.logDebug(logTag, "doDelete()");
          new HotspotDeleteThread(this, ssid).start();
      }
            
      /**
       * Appends one table row holding a single TextView with the given text, colour, size and
       * alignment. The row is tagged with its text and spans the table width, while the label only
       * wraps its content. It is used for both the ssid line and the address line of each hotspot.
       */
      private void addTextRow(String text, int textColor, int textSize, Boolean isBold, int align) {
			TableRow tr = new TableRow(this);			
			tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			tr.setGravity(align);
			tr.setTag(text);
			TextView textLabel = new TextView(this);
			textLabel.setText(text);
			textLabel.setTextColor(textColor);
			textLabel.setTextSize(textSize);
			textLabel.setPadding(4, 2, 4, 0);
			if(isBold) textLabel.setTypeface(Typeface.DEFAULT_BOLD);
			textLabel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tr.addView(textLabel);
			wifiTable.addView(tr, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));												
		  }
		  
      /**
       * True only when an active network exists and reports itself connected; a null active
       * network counts as offline and is logged as a warning.
       */
      final boolean isNetworkAvailable() {         
          ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
             NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
             if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
                 return true;
               
             AppLogger.logWarning(logTag, "No internet connection");
             return false;            
      }
      
      @Override
      public void onCreate(Bundle savedInstanceState) {
    	 AppLogger.logVerbose(logTag, "onCreate()");   
         super.onCreate(savedInstanceState);
         setContentView(R.layout.prefs_wifi_register_list);         
         // The scroll view is looked up by id and may be absent, so the background from AppConfig
         // is only set when it is found.
         final ScrollView scr = (ScrollView)findViewById(R.id.scr_main);
		 if (scr != null)
		 {				 
			scr.setBackgroundResource(AppConfig.backgroundResId);
		 }
         wifiTable = (TableLayout) findViewById(R.id.tab_wifis);          
         dbHelper = new DbUpdater(this);            
         Uri hotspotsProviderUri = Uri.parse(hotspotUrl);         
         // This column order fixes the indexes read below: 0 ssid, 1 longitude, 2 latitude, 3
         // street, 4 city, 5 region, 6 country.
         String cols[] = {"ssid", "longitude", "latitude", "street", "city", "region", "country"};
	 	 Cursor cursor = getContentResolver().query(hotspotsProviderUri, cols, null, null, "ssid DESC");        
         // Rows come back as strings in the order of cols; a null result is treated as nothing to
         // list, so no rows are built and rowCount stays 0.
         String[][] hotspots = dbHelper.cursorToArray(cursor, cols);
         if (hotspots != null) {
        	 rowCount = hotspots.length;
        	 for (int i=0; i < rowCount; i++) {
        		 String ssid = hotspots[i][0];        		 
        		 String street = hotspots[i][3];
        		 String city = hotspots[i][4];
       		 	 String region = hotspots[i][5];
       		 	 String country = hotspots[i][6];
       		 	 // Coordinates must be stored as parseable numbers, since Double.parseDouble
       		 	 // throws on null or non-numeric text and that would end onCreate.
       		 	 double latitude = Double.parseDouble(hotspots[i][2]);
       		 	 double longitude = Double.parseDouble(hotspots[i][1]);
       		 	 String address = "";
       		 	 
       		 	 // Null parts become empty strings so that the test below can call equals on every
       		 	 // part.
       		 	 if (street == null) street = "";
	       		 if (city == null) city = "";
	       		 if (region == null) region = "";
	       		 if (country == null) country = "";
	       		 
       		 	 // Stored parts take priority, and any non-empty one builds the address, each part
       		 	 // followed by a comma except country. For example, street Main St, city Lyon, an
       		 	 // empty region and country France give the address label, a space, then Main St,
       		 	 // Lyon, France.
       		 	 if (!street.equals("") || !city.equals("") || !region.equals("") || !country.equals("")) {
			 	     if (street != null && !street.equals("")) {
			 	    	 address = street + ", ";
					 }
    	    		 if (city != null && !city.equals("")) {
	    	    		 address += city + ", ";
	    	    	 }
	    	    	 if (region != null && !region.equals("")) {
			    	     address += region + ", ";
    	    		 }	
	    	    	 if (country != null && !country.equals("")) {				   		 
						 address += country;
				     }
				     address = getResources().getString(R.string.address) + " " + address;
    	    	 }
    	    	 else {    	     
	    	    	 // This branch is only reached when all four stored parts are empty; the
	    	    	 // coordinates are reverse geocoded and only the first returned Address is
	    	    	 // used.
	    	    	 List<Address> receivedAddress = GeoAddress.getAddressesFromLocation(this, latitude, longitude, 200);         
			    	 if (receivedAddress != null) {			    	 
				    	 if (receivedAddress.size() > 0) {				    		 
				    	     String addr = getResources().getString(R.string.address) + " ";				    	 
				    	     // The street, city, region and country variables are overwritten with
				    	     // the geocoded values, which may be null, and these are the values
				    	     // sent to the server below.
				    	     street = receivedAddress.get(0).getAddressLine(0);				     	     
					    	 if (street != null) {
					    	     addr = street + ", ";
					    	 }
					    	 city = receivedAddress.get(0).getLocality();
					    	 if (city != null) {
					    	     addr += city + ", ";
					    	 }
					    	 region = receivedAddress.get(0).getAdminArea();
					    	 if (region != null) {
					    	     addr += region + ", ";
					    	 }
					    	 country = receivedAddress.get(0).getCountryName();				   		 
					    	 if (country != null) {				   		 
					    	     addr += country;
					    	 }
					    	 address = getResources().getString(R.string.address) + " " + addr;
					    	 	
					    	 // When online, the looked-up parts are sent to the server for this
					    	 // ssid, on a thread of their own as the UI thread may not use the
					    	 // network. They go with the stored username and hashed password, which
					    	 // default to "" if absent. The result is not checked.
					    	 if (isNetworkAvailable()) {
					    		 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);			         
						         String url = AppConfig.apiBaseUrl;				         
						         String product = AppConfig.appName;                 
					    		 String key = AppConfig.serviceSecret;
					    		 String login = prefs.getString("username", ""); 		
					    		 String pwd = PasswordHasher.hashPassword(prefs.getString("password", ""));	
					    		 ValidateApiRequests apis = new ValidateApiRequests();	
					    		 // The parts are copied into an array because street and the
					    		 // others were reassigned above, so the anonymous thread cannot
					    		 // capture them. ssid, url, key, login, pwd and apis are never
					    		 // reassigned and can be captured directly.
					    		 String[] parts = {street, city, region, country};
					    		 new Thread() {
					    			 public void run() {
					    				 apis.modifyHotspot(url, product, key, login, pwd, 
					    						 ssid, "", "", "", "", "", parts[0], parts[1], parts[2], parts[3]);
					    			 }
					    		 }.start();
				    		 }
			    	     }				    	     
					  }
			    	 else {
						 // Geocoding returned no list, so the raw coordinates are shown, for
						 // example the latitude label, 48.85, a comma, the longitude label, 2.35.
						 // An empty list instead leaves the address as an empty string.
						 AppLogger.logVerbose(logTag, "unable to get the address");						 
						 address = getResources().getString(R.string.latitude) + " " + latitude + ", ";
						 address += getResources().getString(R.string.longitude) + " " + longitude;
			    	 }       	 	    	    	 	     
		 	     }
       		 	 
	        	 AppLogger.logVerbose(logTag, "addHotspot()");		  
	        	 // Each hotspot adds four table rows in this order: ssid, address, delete button,
	        	 // divider.
	        	 addTextRow(ssid, Color.YELLOW, 18, true, Gravity.CENTER);
	        	 addTextRow(address, Color.WHITE, 12, false, Gravity.RIGHT);		   
	        	 TableRow tr = new TableRow(this);			
				 tr.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				 tr.setGravity(Gravity.CENTER);
				 Button deleteButton = new Button(this);
				 // The ssid is stored on the button so the click handler reads the ssid of the
				 // tapped row from the view itself, not from the loop.
				 deleteButton.setTag(ssid);
				 deleteButton.setGravity(Gravity.CENTER);
				 deleteButton.setText(this.getResources().getString(R.string.delete));
				 deleteButton.setPadding(0, 0, 0, 0);
				 deleteButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));	  
				 deleteButton.setOnClickListener(new Button.OnClickListener() {
	                  public void onClick(View v) {
	                	  // With no connection the click does nothing beyond the warning that
	                	  // isNetworkAvailable logs.
	                	  if (isNetworkAvailable())	{
	                	      String ssid = v.getTag().toString();	                	
	             
	                	      AppLogger.logVerbose(logTag, "deleteHotspot(" + ssid + ")");                		
	                		
		    	              // The deletion itself is delegated to a DeleteHotspotClickListener
		    	              // built for this ssid and invoked directly with the same view.
		    	              new DeleteHotspotClickListener(PrefsWifiList.this, ssid).onClick(v);
		    	          }
	                  }				
				 });								 	    
				 tr.addView(deleteButton);				  
				 wifiTable.addView(tr, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				 
				 TableRow trs = new TableRow(this);			
				 trs.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				 trs.setGravity(Gravity.CENTER);
				 
				 ImageView separatorView = new ImageView(this);
				 separatorView.setPadding(0, 6, 0, 6);
				 separatorView.setImageResource(R.drawable.divider_horizontal);
				 separatorView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				 trs.addView(separatorView);							
				 
				 wifiTable.addView(trs, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				 // Column 0 is made stretchable so each row's single cell fills the table width.
				 wifiTable.setColumnStretchable(0, true);     
        	 }
         }              
      }   
      
      @Override
  	  protected void onResume() {
  		 super.onResume();
  		 AppLogger.logVerbose(logTag, "onResume()");   
  	     // rowCount is only set in onCreate, so this toast appears on every resume whenever the
  	     // list was empty when the activity was created.
  	     if (rowCount == 0) {
  	    	 Toast.makeText(this, this.getResources().getString(R.string.no_wifi_registered), Toast.LENGTH_LONG).show();
  	     }
  	  }  
 }
