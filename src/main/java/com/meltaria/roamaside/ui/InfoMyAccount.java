/*
 * Lets the user view and change the account login, password, e-mail and country, and pick a
 * caller-ID option. onCreate fills the fields from the default shared preferences, restores text
 * typed before a country pick and wires the listeners. confirmPasswordDialog compares the fields
 * with the saved values and asks for confirmation. verifyPassword, validateLogin, initSession and
 * startUpdateThread are package-visible for the listener, thread and handler classes, which all
 * receive this activity. The saved* strings hold the stored values, while loginName, password,
 * email, countryCode and the validity flags carry the current attempt between these steps. When
 * AppConfig.pendingToken is set, the update button is hidden and a manage link is offered instead.
 */
package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.service.LoginManager;
import com.meltaria.roamaside.service.SipService;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.CredentialsManager;
import com.meltaria.roamaside.toolbox.DbUpdater;
import com.meltaria.roamaside.toolbox.InputValidator;
import com.meltaria.roamaside.toolbox.PasswordHasher;

public class InfoMyAccount extends Activity {	
	private final String logTag = "InfoMyAccount";
	private TextView countryNameView;
	Context context = this;	
	SharedPreferences prefs;
	final LoginManager accountSession = new LoginManager(this);
	final InputValidator validator = new InputValidator();
	/**
	 * Values of the current attempt: confirmPasswordDialog copies the first three from the fields,
	 * and countryCode comes from the launching intent.
	 */
	String loginName = "", email = "", password = "", countryCode = "";
	EditText accountNameField, passwordField, emailField;
	TextView resetHelpText;
	/**
	 * Values loaded from preferences in onCreate and kept non-null, so the equals comparisons do
	 * not throw.
	 */
	String savedLogin = "", savedPassword = "", savedEmail = "", savedCountry = ""; 
	/**
	 * Results of verifyPassword; both start true.
	 */
	boolean passwordValid = true, loginValid = true;
	/**
	 * Set when the login or password differs from the saved value.
	 */
	boolean credentialsChanged = false;
	/**
	 * Starts at 100, which getValidationMessage treats as an unknown code.
	 */
	int lastErrorCode = 100; 
	ProgressDialog progressDialog = null;	
	
	
	final Handler updateHandler = new InfoMyAccountUpdateHandler(this);    
    
    /**
     * Maps an error code to a message. Any code not listed keeps the generic failure text and is
     * logged, so 100 gives failed_to_update_info.
     */
    String getValidationMessage(int errorCode) {
    	AppLogger.logDebug(logTag, "getErrorMsg()");
    	String msg = getResources().getString(R.string.failed_to_update_info);
    	switch (errorCode) {
    		case 6:
    			msg = getResources().getString(R.string.interna_server_error);
    			break;
    		case 7:
    			msg = getResources().getString(R.string.nickname_already_taken);
    			break;
    		case 8:
    			msg = getResources().getString(R.string.invalid_original_login);
    			break;
    		case 22:
    			msg = getResources().getString(R.string.account_locked);
    			break;
    		case 9000:
    			msg = getResources().getString(R.string.no_internet_connection);
    			break;
    		default:
    			AppLogger.logError(logTag, "unknown newLogin code error: " + Integer.toString(errorCode));
    			break;
    	}
    	return msg;
    }
    
    /**
     * The info_just_changed flag is committed synchronously before the credentials go to
     * CredentialsManager, so it is already stored when they are.
     */
    void validateLogin(String user, String pwd) {
    	AppLogger.logDebug(logTag, "newCredentials(): " + user);
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putBoolean("info_just_changed", true);
    	editor.commit();
    	AppLogger.logDebug(logTag, "info_just_changed set to true");
    	new CredentialsManager().setCredentials(user, pwd, this);
    }
    
    /**
     * Each stop has its own try, so a failure stopping SIP still lets the IM service be stopped;
     * the second service is targeted by explicit component name.
     */
    void initSession() {
    	AppLogger.logDebug(logTag, "stopSipAndIm()");
    	try {
    		stopService(new Intent(context, SipService.class));
    	} catch (Exception e) {
    		AppLogger.logError(logTag, "cant stop SIP");
    	}
    	try {
    		Intent intent = new Intent();
    		intent.setComponent(new ComponentName("com.meltaria.roamaside", "com.meltaria.roamaside.TribMService"));
    		stopService(intent);
    	} catch (Exception e) {
    		AppLogger.logError(logTag, "cant stop IM");
    	}
    }
    
    /**
     * Returns false when there is no active network or it is not connected.
     */
    boolean isNetworkAvailable() {
    	AppLogger.logDebug(logTag, "isNetConnected()");
    	NetworkInfo net = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    	boolean connected;
    	if (net != null && net.isConnected()) {
    		connected = true;
    	} else {
    		AppLogger.logWarning(logTag, "No internet connection");
    		connected = false;
    	}
    	return connected;
    }
    
    /**
     * Reads the three fields into the attempt values, then compares them with the saved ones.
     */
    void confirmPasswordDialog() {
    	AppLogger.logDebug(logTag, "processUpdateInfo()");
    	loginName = accountNameField.getText().toString();
    	password = passwordField.getText().toString();
    	email = emailField.getText().toString();
    	if (email != null && !email.equals("")) {
    		if (!InputValidator.isValidEmail(email)) {
    			Toast.makeText(context, getString(R.string.email_addr_not_valid), Toast.LENGTH_LONG).show();
    			//fall back to the saved address
    			email = savedEmail;
    		}
    	}
    	// A change counts when login, password or country differs and is non-empty, or when the
    	// e-mail differs at all, so clearing the e-mail is an update but clearing only the login
    	// is not.
    	if ((!savedLogin.equals(loginName) && !loginName.equals(""))
    			|| (!savedPassword.equals(password) && !password.equals(""))
    			|| !savedEmail.equals(email)
    			|| (!savedCountry.equals(countryCode) && !countryCode.equals(""))) {
    		String changes = "";
    		// These checks test only inequality. Once any change qualifies, a cleared login or
    		// password is listed too and sets credentialsChanged: saved login user1 with an empty
    		// field plus a new password lists both.
    		if (!savedLogin.equals(loginName)) {
    			changes = changes + "\n- " + getString(R.string.AddCLogin);
    			credentialsChanged = true;
    		}
    		if (!savedEmail.equals(email)) {
    			changes = changes + "\n- " + getString(R.string.email_addr);
    		}
    		if (!savedPassword.equals(password)) {
    			changes = changes + "\n- " + getString(R.string.Password);
    			credentialsChanged = true;
    		}
    		if (!savedCountry.equals(countryCode) && !countryCode.equals("")) {
    			changes = changes + "\n- " + getString(R.string.country);
    		}
    		String message = getString(R.string.confirm_new_changes) + changes;
    		// The login warning is appended unless AppConfig.skipLoginWarning is true.
    		if (!savedLogin.equals(loginName) && !AppConfig.skipLoginWarning.booleanValue()) {
    			message = message + "\n\n" + getString(R.string.change_login_warning);
    		}
    		AlertDialog.Builder builder = new AlertDialog.Builder(context);
    		builder.setTitle(R.string.UpdateButton);
    		builder.setMessage(message);
    		builder.setIcon(0);
    		builder.setCancelable(true);
    		// Separate listener classes, each given this activity, handle confirm and cancel.
    		builder.setPositiveButton(R.string.confirm_lowcs, new InfoMyAccountValidateClickListener(this));
    		builder.setNegativeButton(R.string.cancel, new InfoMyAccountCancelClickListener(this));
    		builder.show();
    	} else {
    		// With nothing changed, this restores normal text colours and hides the reset help.
    		accountNameField.setTextColor(Color.BLACK);
    		passwordField.setTextColor(Color.BLACK);
    		resetHelpText.setVisibility(View.GONE);
    		Toast.makeText(context, getString(R.string.nothing_to_update), Toast.LENGTH_LONG).show();
    	}
    }
    
    /**
     * Checks the loginName and password from the last confirmPasswordDialog call. Both flags are
     * reset first, so earlier results do not carry over. Each value needs four characters and must
     * pass isValidCredential, and the two may not be equal.
     */
    void verifyPassword() {
    	AppLogger.logDebug(logTag, "validateInfo()");
    	loginValid = true;
    	passwordValid = true;
    	String credentials = loginName + password;
    	// The product is positive only when both strings are non-empty.
    	if (loginName.length() * password.length() > 0) {
    		if (InputValidator.isValidCredential(credentials) && loginName.length() >= 4 && password.length() >= 4) {
    			if (loginName.equals(password)) {
    				passwordValid = false;
    				AppLogger.logDebug(logTag, "username and psw are the same");
    			} else {
    				loginValid = true;
    				passwordValid = true;
    			}
    		} else if (InputValidator.isValidCredential(loginName) && loginName.length() >= 4) {
    			passwordValid = false;
    			AppLogger.logDebug(logTag, "invalid psw");
    		} else {
    			loginValid = false;
    			AppLogger.logDebug(logTag, "invalid login");
    		}
    	} else if (loginName.length() < 4) {
    		loginValid = false;
    		AppLogger.logDebug(logTag, "login length < 4");
    	} else {
    		passwordValid = false;
    		AppLogger.logDebug(logTag, "psw length < 4");
    	}
    }
    
    /**
     * Returns at once; the update runs on InfoMyAccountUpdateThread, which is given this activity.
     */
    void startUpdateThread() {
    	AppLogger.logDebug(logTag, "updateInfo()");
    	new InfoMyAccountUpdateThread(this).start();
    }
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	AppLogger.logDebug(logTag, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_myaccount);   
        prefs = PreferenceManager.getDefaultSharedPreferences(context);		
    
        ScrollView scrollView = (ScrollView) findViewById (R.id.scr_main);
        
        if (scrollView != null) 
        	scrollView.setBackgroundResource(AppConfig.backgroundResId);
        
        
        resetHelpText = (TextView) findViewById (R.id.tex_reset_info_help);
         
        
        //Load saved login credentials from local preferences        
        accountNameField = (EditText) findViewById(R.id.edi_accountname);
        passwordField = (EditText) findViewById(R.id.edi_accountpwd);
        emailField = (EditText) findViewById(R.id.edi_accountemail);
        
        // Reads the same default preferences as prefs into the saved values.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);            
        
        savedLogin = sp.getString("username",""); 
        savedPassword = sp.getString("password",""); 
        savedEmail = sp.getString("email","");
        savedCountry = sp.getString("isoctry","");
        
        if (savedLogin == null) savedLogin = "";        
        if (savedPassword == null) savedPassword = "";        
        if (savedEmail == null) savedEmail = "";
        if (savedCountry == null) savedCountry = "";
        
        accountNameField.setText(savedLogin); 
        passwordField.setText(savedPassword);             
        emailField.setText(savedEmail); 
                
        
        Button manageButton = (Button) findViewById(R.id.but_manage);
        Button updateButton = (Button) findViewById(R.id.but_update);
        
       
        manageButton.setBackgroundResource(AppConfig.buttonResId);
        updateButton.setBackgroundResource(AppConfig.buttonResId);
        
    	// With a pending token only the manage button stays. Its link is the token followed by the
    	// stored username and the hashed stored password as query parameters.
    	if (AppConfig.pendingToken!=null && !AppConfig.pendingToken.equals("")) {
	        updateButton.setVisibility(View.GONE);
	        
	        String accountNameCreate = sp.getString("username","");
	        String accountPasswordCreate = sp.getString("password","");     
	        String hashedPassword = PasswordHasher.hashPassword(accountPasswordCreate);
			String addStr = AppConfig.pendingToken+"&UserName="+accountNameCreate+"&PassWord="+hashedPassword;
			InfoMyAccountLinkClickListener weburlClick =  new InfoMyAccountLinkClickListener(this, addStr);
			manageButton.setOnClickListener(weburlClick);
		
    	} else { 		
	        // Without a token the manage button is hidden, and the update button and the e-mail
	        // field's editor action hand off to their listeners.
	        manageButton.setVisibility(View.GONE);	    
		 	// Update account configurations and credentials here
		 	emailField.setOnEditorActionListener(new InfoMyAccountEditorListener(this));		
			updateButton.setOnClickListener(new InfoMyAccountSubmitClickListener(this));
    	}
	   			
	    AppLogger.logDebug(logTag, "displayCountry()");
	    
	    ImageView flagView = (ImageView) findViewById(R.id.img_ctryflag);
	    countryNameView = (TextView) findViewById(R.id.tx_ctryname);
	    
	    String country = "";	    
	    
        Intent intent = getIntent();
        // A country passed by the launching intent takes precedence over the saved one. It also
        // becomes countryCode, which enables the country change check and the restore of typed
        // text below.
        if (intent.getStringExtra("isocountry")!=null) countryCode = intent.getStringExtra("isocountry").toString();
        
	    if (countryCode.equals(""))
	    	//load saved country code, if any
	    	country = savedCountry;
        else
        	country = countryCode;
	    	
	    	
        // Looks up the name by ISO code in the country table and builds the flag drawable name
        // from the code, so FR gives flag_fr48. Locale.US keeps the lower-casing independent of
        // the device locale. Any exception is swallowed, leaving the views as the layout set them.
        if (!country.equals("")){
        	String [] dbColumns = {"name"};
        	String where = "ISOCode=?";
    		String [] whereArgs = {country};
    		    		
    		try {
    			DbUpdater dbHelper = new DbUpdater(context);
    			String countryName = dbHelper.queryStringAt("country", dbColumns, where, whereArgs, null, 0);
    			countryNameView.setText(countryName);
    			int flag = getResources().getIdentifier("flag_"+country.toLowerCase(Locale.US)+"48", "drawable", "com.meltaria.roamaside");
    			flagView.setImageResource(flag);
    		} catch (Exception e) { }		
		}
        
	    flagView.setOnClickListener(new InfoMyAccountCountryClickListener(this));
	    
	    ImageView infoicon = (ImageView) findViewById(R.id.img_whatisctry);
	    infoicon.setOnClickListener(new InfoMyAccountCountryInfoClickListener(this));
        	    
	    AppLogger.logDebug(logTag, "displayPreviousInfo()");
		    
		
	    // Values saved under the tmp keys replace the loaded ones only when they are non-empty.
	    if (!countryCode.equals("")){
	    	//what the user typed before jumping out for select country
			String nameSavedString =  prefs.getString("usertmp", "");
			if(!nameSavedString.equals("")){
				accountNameField.setText(nameSavedString);
			}
			String passwdSavedString =  prefs.getString("pswtmp", "");
			if(!passwdSavedString.equals("")){
				passwordField.setText(passwdSavedString);
			}
			String emailSavedString =  prefs.getString("emailtmp", "");
			if(!emailSavedString.equals("")){
				emailField.setText(emailSavedString);
			}	
	    }   
		
	    TextView cntPhName = (TextView) findViewById(R.id.tex_phoneno);	
	    Spinner clistspinner = (Spinner) findViewById(R.id.sshowclid);
	    
	    try{ 
		    
		    // Three caller-ID choices; a device reporting PHONE_TYPE_NONE gets only the first two.
		    // If reading the phone type fails, the three remain.
		    String[] items =  {getResources().getString(R.string.myvoipno), getResources().getString(R.string.anonymous), getResources().getString(R.string.use_regcarrier)};
		   
		   	TelephonyManager manager = null;
	    	try
	    	{
	    		//we try to get TelephonyManager
	    		manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);	    		
		    	//check phone type
		    	int primaryPhone = manager.getPhoneType();
		    	//If it is TYPE_NONE it's a WIFI/TABLET only -> device can't have a local phoneno
		    	if ((primaryPhone == TelephonyManager.PHONE_TYPE_NONE)) items =  new String [] {getResources().getString(R.string.myvoipno), getResources().getString(R.string.anonymous)};
	    	}
		    catch (Exception ee) { AppLogger.logDebug(logTag, "cant extract pn"); } 		    
		    
		    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,items);
		    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	
		    //setting adapter to spinner
		    clistspinner.setAdapter(adapter);
		    
		    // clid option restored here
		    int formerposclid = prefs.getInt("showclidpos", 0);		    
		    // A stored position past the end falls back to 0, as position 2 does on a two-item
		    // list.
		    if (formerposclid >= adapter.getCount()) formerposclid = 0;
		    clistspinner.setSelection(formerposclid);		    
		    // The listener is given the restored position.
		    clistspinner.setOnItemSelectedListener(new InfoMyAccountClidSelectedListener(this, formerposclid));	
		 	
	    	}
	    	catch (Exception e)
	    	{
	    		// Any failure while building the spinner hides both the spinner and its label.
	    		cntPhName.setVisibility(View.GONE);
	    		clistspinner.setVisibility(View.GONE);
	    		AppLogger.logDebug(logTag, "cant cliopt"); 
	    	}
	    	
	    	
    }
  	
}
