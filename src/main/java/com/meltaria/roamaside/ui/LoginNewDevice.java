/*
 * Sign-in screen for a new device. On creation it extracts the gzipped prepopulated database only
 * if meltaria.db is missing. It then picks a country (intent extra, else a location lookup, else
 * US) and shows its name and flag. Next it pre-fills the fields from temporary prefs and attaches
 * click and focus listeners, each built with this activity. registerUser starts a RegisterThread.
 * newCredentials flags the change, reinstalls the database and stores the credentials. The
 * package-private fields hold state that those listener, handler and thread objects can reach
 * through the activity.
 */
package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.service.LoginManager;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.AssetExtractor;
import com.meltaria.roamaside.toolbox.CredentialsManager;
import com.meltaria.roamaside.toolbox.DbUpdater;
import com.meltaria.roamaside.toolbox.GeoAddress;
import com.meltaria.roamaside.toolbox.GeoTools;

import java.io.File;
import java.util.Locale;

public class LoginNewDevice extends Activity {
	static String TAG = "LoginNewDevice";

	/**
	 * Points at this activity and is used as the Context for prefs, geolocation and database
	 * lookups.
	 */
	Context context = this;
	SharedPreferences prefs;
    /**
     * Built during field initialisation, before onCreate runs.
     */
    final LoginManager service = new LoginManager(this);
    EditText nicknameField;
    EditText passwordField;
    EditText emailField;
    boolean nicknameValid = true;
    boolean passwordValid = true;
    String savedNickname;
    String savedPassword;
    String savedEmail;
	String isoCountry = ""; // code pays
	final Handler handler = new LoginNewDeviceHandler(this);   
	int pendingCode = 999;
	ProgressDialog progressDialog = null; // progress bar
	/**
	 * Used when there is no intent extra and the location lookup yields no code.
	 */
	private static String defaultCountry = "US";
	
	// Stores the new credentials after reinstalling the prepopulated database
	void newCredentials(String username, String password) {
		// Requires prefs, which onCreate sets. The flag is committed before the database file is
		// overwritten, and only then are the credentials stored.
		AppLogger.logVerbose(TAG, "newCredentials(): " + username);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("info_just_changed", true);
		edit.commit();
		AppLogger.logDebug(TAG, "info_just_changed set to true");
		installDatabase2();
		new CredentialsManager().setCredentials(username, password, this);
	}
	
	/**
	 * Copies the gzipped "zipPrepoDB" asset to meltaria.db in the app's databases folder. Failures
	 * are only logged, so callers carry on without a database file.
	 */
	final void installDatabase2() {
		AppLogger.logVerbose(TAG, "installDatabase()");    	
        
		// Copy the prepopulated database
		try {
			AssetExtractor.extractGzipAsset(this, "zipPrepoDB", getDatabasePath("meltaria.db").getParent(), "meltaria.db");	
		}
	    catch(Exception e1) {
			 AppLogger.logError(TAG, "cant create prepo db");	    	
		}   
		
		AppLogger.logVerbose(TAG, "installDatabase() ends");		
	}
	
	void registerUser() {
		AppLogger.logDebug(TAG, "registerUser()");
		// Registration runs off the UI thread; each call starts a new thread.
		new RegisterThread(this).start();
	}
		
	// Shows the login page for a new device
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.logVerbose(TAG, "onCreate()");
		setContentView(R.layout.login_new_device);
		// Must run before any listener or newCredentials touches prefs.
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		//********************************************
  	    // Brand
  		//********************************************
        // set background
        ScrollView scrollView = (ScrollView) this.findViewById(R.id.scr_main);
        if (scrollView != null) {
        	scrollView.setBackgroundResource(AppConfig.backgroundResId);        	
        }  		
  		
  		// set logo
  		ImageView logo = (ImageView) findViewById(R.id.ima_login_logo);
        Drawable d = getResources().getDrawable(AppConfig.logoResId);
        logo.setImageDrawable(d);

  		nicknameField = (EditText) findViewById(R.id.edi_login_nickname);
  		passwordField = (EditText) findViewById(R.id.edi_login_password);
  		emailField = (EditText) findViewById(R.id.edi_login_email);
        Button loginButton = (Button) findViewById(R.id.but_login);
        TextView loginHelp = (TextView) findViewById(R.id.tex_login_help);
        loginButton.setBackgroundResource(AppConfig.buttonResId);
        
        String packageName = AppConfig.packageName;
        // Same location that installDatabase2 writes to:
        // meltaria.db in the app's databases folder.
        String DB_PATH = getDatabasePath("meltaria.db").getParent();
        String DB_NAME = "meltaria.db";        
        File dbfile = new File(DB_PATH, DB_NAME);
        // install if not exist
        if(!dbfile.exists()){
        	// Only runs when the file is missing, so an existing database is kept; newCredentials
        	// reinstalls it unconditionally.
        	installDatabase2();
        }
		
  		//********************************************
		// dessine le pays si existe - sinon par rapport à la geoloc
		//********************************************
		AppLogger.logVerbose(TAG, "displayCountry()");
		ImageView ctryimg = (ImageView) findViewById(R.id.img_ctryflag); 
		TextView ctryname = (TextView) findViewById(R.id.tx_ctryname);
        
		Intent i = getIntent();
		// A country passed by the caller takes priority over geolocation.
		if (i.getStringExtra("isocountry") != null) {
			isoCountry = i.getStringExtra("isocountry").toString();
		}
        
		// ISO code not initialize => get from the Geoloc
		if (isoCountry.equals("")) {
			isoCountry = defaultCountry; // US default
			// Expected as "lon,lat", e.g. "-73.5,45.5" gives lon -73.5 and lat 45.5; "" means no
			// location, so US is kept.
			String currentLocation = GeoTools.getLocationString(context);
			if (!currentLocation.equals("")) {
				double lon = Double.parseDouble(currentLocation.split(",")[0]);
				double lat = Double.parseDouble(currentLocation.split(",")[1]);
				String currentcoderef = GeoAddress.getCountryCode2(context, lat, lon);
				if (currentcoderef != null && !currentcoderef.equals("")) {
					isoCountry = currentcoderef;
				}
			}
		}    
           
		// flag
		int ctryimgint; 
		if (!isoCountry.equals("")) {           	
			try {
				//getCountryName
				DbUpdater database = new DbUpdater(context);
		    	// Reads the name column of the country row whose ISOCode matches; a failure here
		    	// leaves the name and flag as they were.
		    	ctryname.setText(database.queryStringAt("country", new String[]{"name"}, "ISOCode=?", new String[]{isoCountry}, null, 0));
		    	// flag drawable named after the ISO code
		    	ctryimgint = this.getResources().getIdentifier("flag_" + isoCountry.toLowerCase(Locale.US) + "48", "drawable", "com.meltaria.roamaside");
	           	ctryimg.setImageResource(ctryimgint);    	
			}
			catch (Exception e) {
				// No Flag, do nothing, display only the country name
			}
		}

        // onClick() flag
		ctryimg.setOnClickListener(new FlagClickListener(this));
		
		//********************************************
		// pour la detection de country incorrect
		//********************************************
    
		ImageView doubtcountry = (ImageView) findViewById(R.id.img_whatisctry);
	    doubtcountry.setOnClickListener(new CountryInfoClickListener(this));    
	    
		// email consent**********************
	    
		TextView tx_email = (TextView) this.findViewById(R.id.tex_login_email_label);
	    try {
	    	SpannableString content = new SpannableString(this.getText(R.string.email));
	    	// Ends one character early, so a 6-character label underlines its first 5. An empty
	    	// string gives -1, setSpan throws, and the layout's own text stays.
	    	int ctryEnd = content.length() - 1;
	    	content.setSpan(new UnderlineSpan(), 0, ctryEnd, 0);
	    	tx_email.setText(content);		    	
	    } 
		catch (Exception e) {
	    		
		}	
	    tx_email.setOnClickListener(new EmailConsentClickListener(this));
        
        //********************************************
	    // Gestion pré rempliss du editNickmail / pass
	    //********************************************
        String usertmp = prefs.getString("usertmp", "");
        // The temporary values are read from prefs, and an empty string is used when none was
        // saved.
        String pswtmp = prefs.getString("pswtmp", "");
        String emailtmp = prefs.getString("emailtmp", "");
        nicknameField.setText(usertmp);
        passwordField.setText(pswtmp);
        emailField.setText(emailtmp);
                
	    //********************************************
    	// Evenement focus des champs
	    //********************************************        
        nicknameField.setOnFocusChangeListener(new NicknameFocusListener(this, loginHelp));
        // All three focus listeners share the loginHelp view, so the most recent focus change sets
        // the help text.
        passwordField.setOnFocusChangeListener(new PasswordFocusListener(this, loginHelp));
        emailField.setOnFocusChangeListener(new EmailFocusListener(this, loginHelp));

	    //********************************************
    	// Evenement a l'appuie sur le bouton 
	    //********************************************
        loginButton.setOnClickListener(new RegisterClickListener(this, loginHelp));
	}
}
