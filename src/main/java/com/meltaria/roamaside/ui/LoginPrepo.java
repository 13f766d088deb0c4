/*
 * Prepares a pre-provisioned account for login. onCreate fills the read-only nickname, the email
 * and the password fields from intent extras or saved temporary preferences. It also makes sure
 * the bundled database file exists, and shows a country name and flag for an ISO code that is
 * either given or derived from the device position. The listener objects built here each receive
 * this activity, and the login button's listener takes the help text too. registerUser starts
 * RegisterThread2 in the background. newCredentials marks the stored info as changed, re-extracts
 * the database and saves the credentials, in that order. The prefs field is set in onCreate, so
 * the static helpers need onCreate to have run first.
 */
package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.AssetExtractor;
import com.meltaria.roamaside.toolbox.CredentialsManager;
import com.meltaria.roamaside.toolbox.DbUpdater;
import com.meltaria.roamaside.toolbox.GeoAddress;
import com.meltaria.roamaside.toolbox.GeoTools;

import java.io.File;
import java.util.Locale;

public class LoginPrepo extends Activity {

	static String TAG = "LoginPrepo";	
    
    Context context = this;
    SharedPreferences prefs;  
    
    String nickName;
    String email;
    String pendingPassword;
    String pendingCountry;    
    EditText nicknameField;
	EditText passwordField;
	EditText emailField;
	
	boolean flagOne = true;
	boolean flagTwo = true;
	
    /**
     * Fallback ISO code used when no country comes in the extras and no position or geocoded code
     * is available.
     */
    private static String DEFAULT_COUNTRY = "US";
    String countryCode = "";
    int defaultCode = 999;
    
    ProgressDialog progressDialog = null;
    final Handler handler = new LoginPrepoHandler(this);

	/**
	 * The flag is committed synchronously before the database and credential steps run, so it is
	 * already on disk if a later step throws.
	 */
	static void newCredentials(LoginPrepo prepo, String user, String password) {
		AppLogger.logVerbose(TAG, "newCredentials(): " + user);
		SharedPreferences.Editor editor = prepo.prefs.edit();
		editor.putBoolean("info_just_changed", true);
		editor.commit();
		AppLogger.logDebug(TAG, "info_just_changed set to true");
		// Re-extracts the asset database over any existing file; extraction errors are only
		// logged, so the credentials are still saved afterwards.
		prepo.installDatabase3();
		new CredentialsManager().setCredentials(user, password, prepo);
	}
	
	/**
	 * Unpacks the gzip asset "zipPrepoDB" into the app's databases directory as meltaria.db. Any
	 * failure is only logged, so callers carry on with whatever database file is already there.
	 */
	final void installDatabase3() {
		
        AppLogger.logVerbose(TAG, "installDatabase()");
        
		try
		{	         	
			String destPath =	getDatabasePath("meltaria.db").getParent();
			AssetExtractor.extractGzipAsset(this, "zipPrepoDB",	destPath, "meltaria.db");
		}
		catch(Exception e)
		{
			AppLogger.logError(TAG, "cant create prepo db");
		}					

		AppLogger.logVerbose(TAG, "installDatabase() ends");
	}

	/**
	 * Registration runs on a new RegisterThread2, so this call returns at once without waiting for
	 * it.
	 */
	static void registerUser(LoginPrepo prepo) {
		AppLogger.logDebug(TAG, "registerUser()");
		new RegisterThread2(prepo).start();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logVerbose(TAG, "onCreate()");
		setContentView(R.layout.login_prepo);
		
        // Assigned before anything else because the later preference reads and both static helpers
        // go through this field.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);        

        
        ScrollView mainLayout = (ScrollView)findViewById(R.id.scr_main);
    	if(mainLayout != null)
		{
    		mainLayout.setBackgroundResource(AppConfig.backgroundResId);
		}
        
        Bundle extras = getIntent().getExtras();
        // All the remaining setup, including wiring the controls, runs only when extras are
        // present; with no extras the bare layout is shown without listeners.
        if(extras == null)
        {
            AppLogger.logError(TAG, "no extra!");
        }
        else
        {
        	nickName = extras.getString("nickName");
        	// A missing nickName extra falls back to the saved "usertmp" value; if that is empty
        	// too, onCreate returns before any control is set up.
        	if(nickName == null)
        	{
				nickName = prefs.getString("usertmp", "");
				if(nickName.equals(""))
				{					
					AppLogger.logError(TAG, "no nickName!");
					return;
				}
        	}
			
        	email = extras.getString("email");

			if(email == null)
			{				
				// A missing email extra falls back to "emailtmp", which may be empty.
				email = prefs.getString("emailtmp", "");				
			}
        	countryCode = extras.getString("isocountry");
        	if(countryCode == null)
        	{
        		// A missing country becomes empty, which makes the code further down derive it
        		// from the device position.
        		countryCode = "";
        	}	
    	
		/*=======================================*/
        /* LOAD LOGO */
		/*=======================================*/
    		    
        ImageView logoImage = (ImageView)findViewById(R.id.ima_login_logo);
        logoImage.setImageDrawable(getResources().getDrawable(AppConfig.logoResId));
		        
        /*=======================================*/
        /* LOAD CONTROLS */
		/*=======================================*/
        
        nicknameField = (EditText)findViewById(R.id.edi_login_nickname);
    	passwordField = (EditText)findViewById(R.id.edi_login_password);
    	emailField = (EditText)findViewById(R.id.edi_login_email);
    	TextView helpText = (TextView)findViewById(R.id.tex_login_help);    	    	
    	Button loginButton = (Button)findViewById(R.id.but_login);
    	loginButton.setBackgroundResource(AppConfig.buttonResId);
		    	
    	// nickname is shown but can't be edited
    	nicknameField.setText(nickName);
    	// The nickname is shown but locked, both disabled and unfocusable.
    	nicknameField.setEnabled(false);
    	nicknameField.setFocusable(false);
    	emailField.setText(email);
		
		/*=======================================*/
        /* ADD ACTION HANDLERS */
		/*=======================================*/		
			
		passwordField.setOnFocusChangeListener(new PrepoPasswordFocusListener(this, helpText));
		emailField.setOnFocusChangeListener(new PrepoEmailFocusListener(this, helpText));
    	
    	loginButton.setOnClickListener(new RegisterClickListener2(this, helpText));
        
		String dbfPath =  getDatabasePath("meltaria.db").getParent();
		// if it doesn't exist we extract it from the zipped file
		File dbfFile = new File(dbfPath, "meltaria.db");		
		// Extraction happens only when meltaria.db is absent, so an existing database is kept on
		// later launches; newCredentials is the path that always re-extracts.
		if(!dbfFile.exists())
		{
			installDatabase3();
		}
    	
		/*=========================================*/
		/* LOAD SAVED PREFERENCES*/
		/*========================================*/
		String value = prefs.getString("usertmp", "");			

		// Replaces the field only when the extras carried no nickname; in that case nickName was
		// already read from "usertmp", so the text stays the same.
		if(!value.equals("") && extras.getString("nickName") == null)
		{
			nicknameField.setText(value);			
		}
    	
    	value = prefs.getString("pswtmp", "");		
		if(!value.equals(""))
		{
			passwordField.setText(value);
		}
    	
    	// A saved "emailtmp" wins over an email given in the extras, because it is applied after
    	// the extras value.
    	value = prefs.getString("emailtmp", "");		
		if(!value.equals(""))
		{
			emailField.setText(value);
		}
		    	
    	AppLogger.logVerbose(TAG, "displayCountry()");
    	
        ImageView countryFlag = (ImageView)findViewById(R.id.img_ctryflag);
        TextView countryName = (TextView)findViewById(R.id.tx_ctryname);

        // An empty code or "ZZ" is replaced. The position string is split on commas as latitude
        // then longitude, so "40.4,-3.7" gives lat 40.4 and lng -3.7, and getCountryCode2 receives
        // the longitude first. An empty position, or a null or empty result, keeps "US".
        if(countryCode.equals("") || countryCode.equals("ZZ")){
   			String geoLocation = DEFAULT_COUNTRY;

			String myPosition = GeoTools.getLocationString(this.context);
			if(myPosition.equals("")==false){
				double MyGpsMyLat = Double.parseDouble(myPosition.split(",")[0]);
				double MyGpsMyLng = Double.parseDouble(myPosition.split(",")[1]);
				geoLocation = GeoAddress.getCountryCode2(this.context, MyGpsMyLng, MyGpsMyLat);
				if(geoLocation == null || geoLocation.equals("")) {
					geoLocation = DEFAULT_COUNTRY;
				}	  			
	  		}
   			
   			countryCode = geoLocation;
       	}
        
        if(countryCode.equals("") == false)
		{
			// Takes the name from the first row of table country whose ISOCode matches. The flag
			// resource name is built with a locale-fixed lowercase, so "US" gives "flag_us48". Any
			// exception leaves the name and flag as the layout had them.
			try{
				DbUpdater dbHelper = new DbUpdater(context);
				
				String whereClause;
				whereClause = "ISOCode=?";					         
				String countryString = dbHelper.queryStringAt("country", new String[]{"name"}, whereClause, new String[]{countryCode}, null, 0);				
				countryName.setText(countryString);
				
				String flagName = "flag_"+countryCode.toLowerCase(Locale.US)+"48";
				countryFlag.setImageResource(getResources().getIdentifier(flagName, "drawable", "com.meltaria.roamaside"));				
			} 
			catch(Exception ex)
			{
			}
    	}
        
    	// The flag and the help icon each get a listener that holds this activity.
    	countryFlag.setOnClickListener(new CountryTabClickListener(this));    	  
    	
    	ImageView whatIsCountry = (ImageView)findViewById(R.id.img_whatisctry);    	    	    	
    	whatIsCountry.setOnClickListener(new CountryInfoClickListener2(this));
    	
    	TextView emaillabel = (TextView)findViewById(R.id.tex_login_email_label);
				
		// put text in label as SpannableString in order to underline it
		try{
			// Underlines the whole label text, from 0 to its length; if this fails the label keeps
			// its plain layout text.
			SpannableString text = new SpannableString(getText(R.string.email));
			text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
			emaillabel.setText(text);
		}catch (Exception e) {
		}
		
		// add listener
		emaillabel.setOnClickListener(new EmailConsentClickListener2(this));
		
        }
        
    }

}
