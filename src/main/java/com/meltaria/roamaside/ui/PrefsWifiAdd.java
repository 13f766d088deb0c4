package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.GeoAddress;
import com.meltaria.roamaside.toolbox.DbUpdater;
import com.meltaria.roamaside.toolbox.NetAccess;
import com.meltaria.roamaside.toolbox.PasswordHasher;
import com.meltaria.roamaside.toolbox.ValidateApiRequests;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Form for registering the current Wi-Fi hotspot with an address and coordinates. Coordinates come
 * either from GPS updates or from geocoding the typed address; latitude and longitude of 0 mean no
 * location yet.
 */
public class PrefsWifiAdd
extends Activity
implements LocationListener {

   // Elements from the form
   TextView helpText, ssidLabel;
   Button nextButton, registerButton;
   EditText ssidInput, streetInput, cityInput, stateInput, countryInput;
   CheckBox securedCheckBox;

   /**
    * serverUrl, clientId and clientTag are passed along with the API requests made below.
    */
   private final String serverUrl = AppConfig.apiBaseUrl;

   final String clientId = AppConfig.appName;
   final String clientTag = AppConfig.serviceSecret;

   boolean busy = false;

   ProgressDialog myProgressDialog = null;

   // Location
   ProgressDialog locationProgressDialog = null;
   double latitude = 0, longitude = 0;
   String macAddress = "";
   String street = "";
   String city = "";
   String state = "";
   String country = "";
   String lastSsid = "";

   LocationManager locationManager = null;
   String ssid = "";


   // STATUS CODE
   int status = 0;
   boolean satelliteFlag = false;

   final Handler nextHandler = new SsidCheckHandler(this);
   final Handler registerHandler = new HotspotRegisterHandler(this);

	/**
	 * Joins the non-empty parts as "street, city, state, country", e.g. "Main St, Springfield"
	 * when only street and city are filled. Returns false with a toast when street is empty, and
	 * false without a message when the lookup finds nothing.
	 */
	final boolean geocodeAddress() {
		// If we have an address string have the Geocoder get info on it
		if (street.equals(""))
		{
			// there is no address to search
			Toast.makeText(this,
					getResources().getText(R.string.enter_street_router),
					Toast.LENGTH_LONG
					).show();
			return false;
		} else {
			// The address exists
			// We can use it to obtain an approximate hotspot location
	
			// It is possible to use the address line directly, or use the complete forms
			// so we are going to create the complete string
			// The first line is always mandatory
			String addressLine = street;
	
			if (!city.equals("")) addressLine += ", " + city;
			if (!state.equals("")) addressLine += ", " + state;
			if (!country.equals("")) addressLine += ", " + country;
	
			AppLogger.logVerbose("PrefsWifiAdd", "location requested: " + addressLine);
			List<Address> addresses = GeoAddress.getAddressesFromName(this, addressLine);
			Address location = null;
			if ((addresses != null) && (addresses.size() > 0)) {
				// j stays 0, so the first result is used when no city was typed or none of the
				// localities matches it.
				int j = 0;
				// search for the good address
				// if the user specify a city, he should always write the correct name
				if (!city.equals("")) {
					for (int i = 0; i < addresses.size(); i++) {
						AppLogger.logVerbose("PrefsWifiAdd", "try to find the requested city");
						String cityMaybe = addresses.get(i).getLocality();
						// A result without a locality ends the search, falling back to the first
						// result.
						if (cityMaybe == null) {
							AppLogger.logVerbose("PrefsWifiAdd", "city is null");
							break;
						}
						if (cityMaybe != null) cityMaybe = cityMaybe.toLowerCase();
						// Case-insensitive substring test: a typed "spring" matches the locality
						// "Springfield".
						if (cityMaybe.contains(city.toLowerCase())) {
							AppLogger.logVerbose("PrefsWifiAdd", "the city seems to be the same");
							j = i;
							break;
						}
					}
				}
				
				location = addresses.get(j);
				
				// The form is overwritten with the geocoder's values, and null parts become "".
				street = location.getAddressLine(0);
				if (street == null) street = "";

				city = location.getLocality();
				if (city == null) city = "";

				state = location.getAdminArea();
				if (state == null) state = "";

				country = location.getCountryName();
				if (country == null) country = "";
				
				// Remembering the SSID stops onLocationChanged from replacing this address while
				// on the same network.
				lastSsid = ssidLabel.getText().toString();
				
				streetInput.setText(street);
				cityInput.setText(city);
				stateInput.setText(state);
				countryInput.setText(country);
				
				// Coordinates are assigned after the setText calls, because the field watchers may
				// reset them.
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				
				AppLogger.logVerbose("PrefsWifiAdd", "we found the coordinates, lat: " + latitude + ", lng: " + longitude);
				
				return true;
			} else {
				return false;
			} // if address != null
		} // if address != ""
	} // geocodeAddress()

	final boolean isUniqueSsid(String myssid) {
		AppLogger.logVerbose("PrefsWifiAdd", "isUniqueSSID()");

		ValidateApiRequests myrequests = new ValidateApiRequests();
		boolean notExists = false;

		try {
			// The SSID is URL-encoded as UTF-8 before being sent; an encoding failure is reported
			// as not unique.
			String encodedSsid = URLEncoder.encode(myssid, "utf-8");
			notExists = ValidateApiRequests.isNewHotspot(serverUrl, clientId, clientTag,
					encodedSsid);
		} catch (UnsupportedEncodingException e1) {
			notExists = false;
		}
		return notExists;
	}
	
	// /////////////////////////////////////////////////////////////////////////
	// SYSTEM CHECKS METHODS
	// /////////////////////////////////////////////////////////////////////////

	/**
	 * Check if we are currently connected to the internet
	 */
	final boolean isInternetAvailable() {
		ConnectivityManager manager;
		NetworkInfo info;
		// Same rule as OtherApps: no active network or not connected counts as offline.
		manager = (ConnectivityManager) this.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		info = manager.getActiveNetworkInfo();

		boolean hasInternet = false;
		if (info == null || !info.isConnected()) {
			AppLogger.logWarning("PrefsWifiAdd", "No internet connection");
			hasInternet = false;
		} else {
			hasInternet = true;
		}
		return hasInternet;
	}

	/**
	 * 0 is the "no location" marker tested by goNext, onLocationChanged and onResume.
	 */
	static void resetLatitude(PrefsWifiAdd add) {
		add.latitude = 0;
	}

	static void resetLongitude(PrefsWifiAdd add) {
		add.longitude = 0;
	}

	/**
	 * Does nothing but show a toast when there is no SSID. Without coordinates it reads the
	 * address fields: when street, city and country are all empty it asks for an address (state
	 * alone is not enough); otherwise it geocodes and shows a dialog on failure. With coordinates
	 * already set it does nothing further.
	 */
	static void goNext(PrefsWifiAdd add) {
		AppLogger.logVerbose("PrefsWifiAdd", "gonext()");
		add.ssid = ssidOf(((WifiManager) add.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo());
		if (add.ssid != null && !add.ssid.equals("")) {
			// Only longitude is tested, so a fix with a longitude of exactly 0 is treated as
			// missing.
			if (add.longitude == 0) {
				AppLogger.logVerbose("PrefsWifiAdd", "nogps");
				add.street = add.streetInput.getText().toString();
				add.city = add.cityInput.getText().toString();
				add.state = add.stateInput.getText().toString();
				add.country = add.countryInput.getText().toString();
				if (add.street.equals("") && add.city.equals("") && add.country.equals("")) {
					Toast.makeText(add,
							add.getResources().getText(R.string.reg_nogps),
							Toast.LENGTH_LONG
							).show();
					new AlertDialog.Builder(add).setIcon(0)
							.setTitle(add.getResources().getString(R.string.failed_to_find_address))
							.setPositiveButton(R.string.OkButton, null)
							.setMessage(add.getResources().getString(R.string.reg_nogps)).create().show();
				} else if (!add.geocodeAddress()) {
					new AlertDialog.Builder(add).setIcon(0)
							.setTitle(add.getResources().getString(R.string.failed_to_find_address))
							.setPositiveButton(R.string.OkButton, null)
							.setMessage(add.getResources().getString(R.string.address_not_found_try_again)).create()
							.show();
				}
			}
		} else {
			AppLogger.logVerbose("PrefsWifiAdd", "nowifi");
			Toast.makeText(add,
					add.getResources().getText(R.string.reg_nowifi),
					Toast.LENGTH_LONG
					).show();
		}
	}

	/**
	 * The name of the Wi-Fi network of the connection, without the quotes that Android 4.2 and later
	 * put around it; null off Wi-Fi, where the host gives "<unknown ssid>".
	 */
	static String ssidOf(WifiInfo wifiInfo) {
		String ssid = wifiInfo.getSSID();
		if (ssid == null || ssid.equals("<unknown ssid>")) return null;
		return ssid.replaceAll("^\"(.*)\"$", "$1");
	}

	static void processGoNext(PrefsWifiAdd add) {
		AppLogger.logDebug("PrefsWifiAdd", "processGoNext()");
		new SatelliteCheckThread(add).start();
	}

	static void registerNewHotspot(PrefsWifiAdd add) {
		AppLogger.logDebug("PrefsWifiAdd", "registerNewHotspot()");
		new HotspotRegisterThread(add).start();
	}

	/**
	 * Registers only when online and when the stored satellite passes NetAccess.isNetAccessible2.
	 * satelliteFlag records that check and is false whenever there is no internet. Returns true
	 * only when DbUpdater.registerHotspot reports success.
	 */
	static boolean register(PrefsWifiAdd add) {
		AppLogger.logVerbose("PrefsWifiAdd", "register()");
		boolean registered = false;
		if (add.isInternetAvailable()) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(add);
			String satellite = prefs.getString("tribapp_satellite", AppConfig.yulServerHost);
			String apiUrl = AppConfig.apiBaseUrl;
			add.satelliteFlag = NetAccess.isNetAccessible2(satellite, apiUrl);
			if (add.satelliteFlag) {
				String username = prefs.getString("username", "");
				// The password goes through PasswordHasher before sending; the username is sent
				// as stored.
				String password = PasswordHasher.hashPassword(prefs.getString("password", ""));
				DbUpdater registration = new DbUpdater(add);
				boolean secured = add.securedCheckBox.isChecked();
				// The hotspot tag is read from registerButton's view tag, so it has to be set
				// before registration runs.
				String tag = (String) add.registerButton.getTag();
				registered = registration.registerHotspot(apiUrl, add.clientId, add.clientTag, username, password,
						add.latitude, add.longitude, tag, secured, add.macAddress,
						add.street, add.city, add.state, add.country);
			} else {
				add.satelliteFlag = false;
			}
		} else {
			add.satelliteFlag = false;
		}
		return registered;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.logVerbose("PrefsWifiAdd", "onCreate()");
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prefs_wifi_register_add);

		ScrollView scrollLayout = (ScrollView)findViewById(R.id.scr_main);
		if (scrollLayout != null) {
			scrollLayout.setBackgroundResource(AppConfig.backgroundResId);
		}
		
		helpText = (TextView) findViewById(R.id.tex_register_help);
		ssidLabel = (TextView) findViewById(R.id.tex_ssid);
		nextButton = (Button) findViewById(R.id.but_next);
		registerButton = (Button) findViewById(R.id.but_register);

		ssidInput = (EditText) findViewById(R.id.edi_ssid);
		streetInput = (EditText) findViewById(R.id.edi_street);
		cityInput = (EditText) findViewById(R.id.edi_city);
		stateInput = (EditText) findViewById(R.id.edi_state);
		countryInput = (EditText) findViewById(R.id.edi_country);

		securedCheckBox = (CheckBox) findViewById(R.id.cb_is_secured);

		nextButton.setBackgroundResource(AppConfig.buttonResId);
		registerButton.setBackgroundResource(AppConfig.buttonResId);
		
		streetInput.addTextChangedListener(
				new WifiFieldTextWatcher(this));
		
		cityInput.addTextChangedListener(
				new WifiFieldTextWatcherAlt(this));
		
		stateInput.addTextChangedListener(
				new SsidTextWatcher(this));
		
		countryInput.addTextChangedListener(
				new SsidFieldWatcher(this));


		nextButton.setOnClickListener(
				new PrefsWifiAddRegisterClick(this));
		
		registerButton.setOnClickListener(
				new PrefsWifiAddProgressClick(this));

	}

	@Override
	public void onLocationChanged(Location location) {
		AppLogger.logVerbose("PrefsWifiAdd", "onLocationChanged()");

		// A null location leaves the previous coordinates in place.
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}

		// if we didn't receive any location update, we do nothing
		if (longitude == 0 && latitude == 0) {
			AppLogger.logVerbose("PrefsWifiAdd", "longitude and latitude are 0");
		} else {
			// if the internet is not available, do nothing
			if (isInternetAvailable()) {
				WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				String currentSsid = ssidOf(wifiInfo);
				if (currentSsid == null) {
					AppLogger.logWarning("PrefsWifiAdd", "Unable to get the SSID");
				} else if (currentSsid.equals(lastSsid)) {
					AppLogger.logDebug("PrefsWifiAdd", "We already have an addr for this SSID");
				} else {
					List<Address> foundAddresses = GeoAddress.getAddressesFromLocation(this, latitude, longitude, 300);
					
					if (foundAddresses.size() > 0) {
						// only the first address found is used

						street = foundAddresses.get(0).getAddressLine(0);
						if (street == null) street = "";
						city = foundAddresses.get(0).getLocality();
						if (city == null) city = "";
						state = foundAddresses.get(0).getAdminArea();
						if (state == null) state = "";
						country = foundAddresses.get(0).getCountryName();
						if (country == null) country = "";
						lastSsid = currentSsid;
					}
				} // end of not already retrieved
			} // end of internet check
		} // end of longitude and latitude check	

		// The fields are refreshed on every update, even when no lookup ran, showing the last
		// known values.
		streetInput.setText(street);
		cityInput.setText(city);
		stateInput.setText(state);
		countryInput.setText(country);
		
		// Coordinates are set again after setText, because the field watchers may reset them.
		latitude = location.getLatitude();
		longitude = location.getLongitude();
				
	} // end of location changed

	@Override
	public void onPause() {
		// GPS updates are removed here only when the field holds a manager.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		locationManager = null;
		super.onPause(); // and pause
	}
	
	@Override
	public void onProviderDisabled(String provider) {
		/* this is called if/when the GPS is disabled in settings */
	}

	@Override
	public void onProviderEnabled(String provider) {
		/* this is called if/when the GPS is enabled in settings */
	}

	@Override
	protected void onResume() {
		AppLogger.logVerbose("PrefsWifiAdd", "onResume()");
		super.onResume();

		// GPS updates come at most every 2 minutes or 20 meters, from each resume until onPause
		// removes them. They are delivered on the main thread, so the view fields onCreate
		// assigns are there before the first onLocationChanged.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER,
				120000 /* 2 minutes */,
				(float) 20, this); // 20 meters

		// Get the current SSID
		String ssid;
		WifiManager wmanager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		android.net.wifi.WifiInfo winfo = wmanager.getConnectionInfo();
		ssid = ssidOf(winfo);
		// With no SSID the MAC address keeps its previous value.
		if (ssid == null) {
			ssid = "";
		} else {
			macAddress = winfo.getMacAddress();
			if (macAddress == null) macAddress = "";
		}

		ssidLabel.setText(ssid.toString());

		double templatitude = latitude;
		double templongitude = longitude;

		// if we already have a valid location, we put the relative fields
		if (longitude == 0 && latitude == 0) {
			AppLogger.logVerbose("PrefsWifiAdd", "longitude and latitude are 0");
		} else {
			streetInput.setText(street);
			cityInput.setText(city);
			stateInput.setText(state);
			countryInput.setText(country);

			// setting the fields may reset the coordinates, so they are restored
			latitude = templatitude;
			longitude = templongitude;
		}

		// After a resume the next button reads "done" and the help text is hidden.
		nextButton.setText(getResources().getText(R.string.pref_done));
		helpText.setVisibility(View.GONE);
	} // onResume
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

} // PrefsWifiAdd
