/*
 * Runs the main dialer screen: a keypad that feeds key events into a display field, a call flow
 * that corrects the typed number and hands it to a readiness check, and menus for help, contact
 * picking and payment. onCreate counts launches in a private preferences file, loads the country
 * and area-code tables from the app's content provider into static arrays, wires every button to
 * genericOnClickManager and may show a rating or SIM popup. onResume starts and binds the SIP
 * service and fills the display from the static pendingDialNumber and predialNumber or from a
 * number picked in the contacts app. onPause unbinds the service. onStop stops the SIP and IM
 * services unless stopOnStop was cleared by a click that opens another screen or dials. Static
 * fields such as loginErrorCode, balanceCents and the two dial numbers carry state between this
 * activity and the helper classes it creates with a reference to itself.
 */
package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.method.DialerKeyListener;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.TribApp;
import com.meltaria.roamaside.api.SipApi;
import com.meltaria.roamaside.im.ui.ContactList;
import com.meltaria.roamaside.im.ui.IMLoginAttempt;
import com.meltaria.roamaside.service.LoginManager;
import com.meltaria.roamaside.service.SipService;
import com.meltaria.roamaside.sms.SMSContactList;
import com.meltaria.roamaside.toolbox.AccountsTable;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.AssetExtractor;
import com.meltaria.roamaside.toolbox.CredentialsFromPreferences;
import com.meltaria.roamaside.toolbox.DbUpdater;
import com.meltaria.roamaside.toolbox.CredentialsManager;
import com.meltaria.roamaside.toolbox.NetAccess;
import com.meltaria.roamaside.toolbox.NumberCorrector;
import com.meltaria.roamaside.toolbox.PasswordHasher;
import com.meltaria.roamaside.toolbox.PhoneNumberNormalizer;
import com.meltaria.roamaside.toolbox.ValidateApiRequests;
import com.meltaria.roamaside.toolbox.TribAppId;
import com.meltaria.roamaside.ui.buy.BuyOptionsHelper;

import java.io.File;
import java.util.HashMap;

/**
 * Most listeners, threads and handlers are built with this activity as their argument, so
 * package-private fields and methods such as genericOnClickManager, placeCall2, readiness and
 * callTarget are the way they reach the screen state.
 */
public class Main extends Activity {

	private static final AppConfig appConfig = new AppConfig();
	
	public final String tag = "Main";
	
	/**
	 * Public and static, so code anywhere in the process can set it. onResume starts the SIP
	 * service and fills the display only while it is 0, and displayLoginErrorMsg picks its message
	 * from it.
	 */
	public static int loginErrorCode = 0;
	public static String lastStatus = "";
	/**
	 * displayBalance divides this by 1000 for display, so 12500 is shown as "$12.50".
	 */
	public static int balanceCents = 0;
	/**
	 * When onResume finds this set, it merges it into predialNumber and then clears it, so each
	 * pending number is applied once.
	 */
	public static String pendingDialNumber = null;
	/**
	 * Appended to the display by onResume and then cleared. While it holds a non-empty value,
	 * onCreate skips the IM connection attempt.
	 */
	public static String predialNumber = null;

	/**
	 * Value read from the "tribapp_nb_launches" preference before this launch is counted, so it is
	 * 0 on the very first launch.
	 */
	int launchCount = 0;
	
	String contactName = "";
	/**
	 * Filled in onActivityResult from the picked contact; only the first phoneCount slots of this
	 * array and phoneLabels belong to the current contact, and a new pick overwrites them from
	 * index 0.
	 */
	String[] phoneNumbers = new String[100];
	String[] phoneLabels = new String[100];
	int phoneCount = 0;
	/**
	 * Set when the picked contact has exactly one number; onResume copies it into the display and
	 * clears it.
	 */
	String pickedNumber;
	/**
	 * While false, the dial path sends the number through NumberCorrector unless the display
	 * equals AppConfig.partnerId; when true the number is dialed without correction.
	 */
	Boolean dialBlocked = false;
	ImageView bottomLeftButton;

	final PhoneNumberNormalizer numberFormatter = new PhoneNumberNormalizer();
	
	// 'globals'
	final Context context = this;
    /**
     * Assigned in onCreate and used for bindService and unbindService, so onResume and
     * onPause/onStop pair on the same context.
     */
    private Context appContext;
	final LoginManager loginManager = new LoginManager(this);
	
	/**
	 * Null until the service connection delivers it; onPause and onStop reset it to null, and the
	 * dial click does nothing while it is null.
	 */
	SipApi sipService;
	/**
	 * Holds the return value of bindService, so onPause only unbinds when a bind actually
	 * succeeded.
	 */
	private boolean sipBound = false;
	private final ServiceConnection sipConnection = new MainServiceConnection(this);
	// Set by an account change until the service is connected; the observer restarts SIP again
	// when the new account is stored.
	boolean sipRestartPending;
	private final ContentObserver accountObserver = new AccountChangeObserver(this);
	

	/*
	 	Messages/UI stuff
	*/

	final Handler loginHandler = new LoginStatusHandler(this);
	Float lastKnownBalance = 0.0f;

	final Handler handler = new Handler();
	final Runnable mainUpdateRunnable = new MainUpdateRunnable(this); // Create runnable for posting
	final Handler readinessHandler = new MainCallHandler(this);
	final Handler rateHandler = new InternetCheckHandler(this);
	EditText displayField;
	ProgressDialog purchaseProgress = null;
	Intent purchaseIntent;
	
	/*
		INIT STUFF
	*/

	static String[][] countryRows = null;
	/**
	 * Both arrays are static, so they outlive the activity and are reloaded on each onCreate. Area
	 * codes are queried sorted by "completeAreaCode Desc" before being handed to
	 * DbUpdater.findValueByPrefix and NumberCorrector.
	 */
	static String[][] areaCodeRows = null;
	
	private static final String countryUri = "content://" + AppConfig.contentProvider + "/country";
	private static final String countryAreaCodeUri = "content://" + AppConfig.contentProvider + "/countryareacode";

	DbUpdater dbHelper;

	String[] rates = null;
	/**
	 * Appended after a "-" to every call target; read from the "deviceid" preference or computed
	 * by TribAppId in prepareCallExtension2.
	 */
	String deviceId = "";
	boolean useData = false;
	int counter = 0;
	
	/*
	 	CALL EXT STUFF
	*/
	
	String callTarget = "";
	/**
	 * Set by resolveDidNumber; when an exception stops that method early, the value from the
	 * previous call stays.
	 */
	String didNumber = "";
	ProgressDialog callProgress = null;
	/**
	 * Written as a side effect of getNetworkType with the result of the reachability check on the
	 * stored satellite host.
	 */
	boolean satelliteEnabled = false;
	/** The readiness of the last call request (10 ready, 20 no usable network, 30 SIP not registered, 40 no SIP service), read by MainCallHandler. */
	int readiness = 0;
	
	/*
		FLAG STUFF
	*/
	
	ImageView flagView;

	/*
		KEYPAD STUFF
	*/

    private View.OnClickListener keypadListener;
    /**
     * Maps keypad view ids to the Android KeyEvent codes KEYCODE_0 to KEYCODE_9 (7 to 16),
     * KEYCODE_STAR (17) and KEYCODE_POUND (18), so a tap can be replayed as a real key press.
     */
    HashMap keyCodes;


	/*
		HANDLES STUFF
	*/
	
    private boolean oneAdded = false;
    /**
     * Set back to true in onCreate and onResume; cleared by clicks, menus and context items that
     * lead elsewhere, so the onStop that follows leaves the SIP and IM services running.
     */
    boolean stopOnStop = true;

    
    /**
	 * Called when the activity is first created.
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the whole screen in one pass. onCreate reads the launch count first because both
        // the IM connect attempt and the popups depend on it, then writes the incremented count
        // before it loads the data tables.
        AppLogger.logDebug(tag, "onCreate()");
        appContext = this;
        
        // Activity lifecycle
        
        super.onCreate(savedInstanceState);
        
        // Display

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        
        // Both requestWindowFeature calls have to come before setContentView, because Android
        // refuses window features once content has been added.
        setContentView(R.layout.main);
        
        displayField = (EditText) findViewById(R.id.etx_display);
        
        
        // Launch count
        
        stopOnStop = true;
        // The count lives in its own private preferences file under the same name as its key,
        // apart from the default preferences that hold the account.
        SharedPreferences mainPrefs = getSharedPreferences("tribapp_nb_launches", Context.MODE_PRIVATE);
        this.launchCount = mainPrefs.getInt("tribapp_nb_launches", 0);
        
        // Device provisionned ?
        
        if (launchCount > 0) {
            AppLogger.logDebug(tag, "isDeviceProvisionned()");
            
            // Check if the username is set
            Context context = getBaseContext();
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            String userName = settings.getString("username", "");
            // Provisioning here means only that a non-empty "username" preference exists.
            Boolean deviceProvisionned = (userName != null && ! userName.equals(""));
            
            AppLogger.logDebug(tag, "username: " + userName);
            AppLogger.logDebug(tag, "returns: " + Boolean.toString(deviceProvisionned));

            // If device already provisionned, try to connect
            if (deviceProvisionned && this.isInternetConnected() &&
            (predialNumber == null || predialNumber.equals(""))) {
                // The IM connection is tried only when the device is provisioned, the network is
                // up, no predial number is waiting and beta features are on; the else branch below
                // logs the same message even when it was beta features alone that stopped it.
                if (AppConfig.betaFeatures) {
                    tryIMConnect2();
                }
            }
            else {
                AppLogger.logDebug(tag, "no tryIMConnect since device not prov or no internet connection");
            }
        }
        
        else {
			AppLogger.logDebug(tag, "no tryIMConnect since device not prov or no internet connection");
        }
		AppLogger.logDebug(tag, "connectUser");
        
        // ------
        // Connect user without blocking the UI
        // ------
        
        Thread connectThread = new LoginThread(this);
        // Login runs on its own thread so the UI is not blocked; onCreate carries on at once
        // without waiting for it.
        connectThread.start();
        
        // Loads deviceId and useData early so a dial placed right after startup already has the
        // suffix for the call target.
        prepareCallExtension2();
        
        // Customize GUI
        
        try {
            
            // For main icon
            ImageView imgBwIcon = (ImageView) findViewById(R.id.img_bw_partner);
            // Branding is applied inside try blocks, so a missing view or resource only logs
            // "can't customize" and the rest of onCreate still runs.
            imgBwIcon.setImageDrawable(getResources().getDrawable(AppConfig.logoBwResId));
            
            // For background
            LinearLayout mainLayout = (LinearLayout) findViewById(R.id.lin_main);
            mainLayout.setBackgroundResource( AppConfig.backgroundResId );
            
            // For icon clik
            imgBwIcon.setOnClickListener(new MainMenuClickListener(this));
            
        }
        
        catch (Exception e) {
            AppLogger.logError(tag, "can't customize");

        }
        try {

            ImageView  imgContactsIcon = (ImageView) findViewById(R.id.img_ctc);

            imgContactsIcon.setOnClickListener(new ContactPickClickListener(this));
        }
        catch (Exception e) {
            AppLogger.logError(tag, "can't customize");
            
        }
        
        // If first use, no need to display my VoIP number
        if (launchCount > 0) {
            
            // Show VoIP number
            
            AppLogger.logDebug(tag, "showVOIPNum()");
            // On the first launch (count 0) the VoIP number view is left as the layout defines it.
            TextView myVoipNumView = (TextView) findViewById(R.id.tex_myvoip);
            
            String myVoipNum = PreferenceManager.getDefaultSharedPreferences(context).getString("tribapp_my_voip_num", "");
            if (myVoipNum == null) myVoipNum = "";
            
            if (! AppConfig.showVoipNumber || myVoipNum.equals("")) {
                // GONE, so the hidden view also takes no space in the layout.
                myVoipNumView.setVisibility(View.GONE); // don't show the link
                AppLogger.logDebug(tag, "no VOIP number");
            }
            else {
                // If the formatted value contains any separator, such as a dash or a space,
                // isAlphanumeric returns false and the text becomes the R.string.myvoipnum
                // sentence built around the formatted number; otherwise the raw stored value is
                // shown.
                String formattedVoipNum = PhoneNumberUtils.formatNumber(myVoipNum); // try to format

                String formattedNum = getResources().getString(R.string.myvoipnum, formattedVoipNum);
                
                // Alphanumeric numbers are shown as stored
                if (!isAlphanumeric(formattedVoipNum)) {
                    myVoipNum = formattedNum;
                }
                
                if (myVoipNum != null) {
                    myVoipNumView.setText(myVoipNum);
                }
            }
        }

		// Increment and record launch count so that we know if it's the first use on next onCreate() call
		Editor prefsEditor = mainPrefs.edit();
		// The incremented count is stored only after the checks above have used the old value, so
		// the next onCreate sees this launch counted.
		prefsEditor.putInt("tribapp_nb_launches", launchCount + 1);
		prefsEditor.commit();
		
		AppLogger.logInfo(tag, "launch #" + Integer.toString(launchCount));
		
		AppLogger.logDebug(tag, "loadCountriesAndAreacodes");

		// Load country table
		dbHelper = new DbUpdater(context);
		// Each query that returns a null cursor triggers one rebuild of the database from the
		// bundled asset and one retry; a second null cursor is handed to cursorToArray as it is.
		try {

			// COUNTRY TABLE

			ContentResolver cr = context.getContentResolver();
			String[] projection = new String[] {"uid", "ISOCode"};

			Uri myUri = Uri.parse(countryUri);

			Cursor c1 = cr.query(myUri, projection, null, null, "uid");
			
			if ( c1 == null ) {
				recreateDb2();
				c1 = cr.query(myUri, projection, null, null, "uid");

			}

			countryRows = dbHelper.cursorToArray(c1, projection);

			// AREACODE TABLE

			ContentResolver cr2 = context.getContentResolver();
			// Only the first two columns (country uid and full area code) are kept, and the
			// descending sort on completeAreaCode is the order the prefix lookups later receive.
			String[] projection2 = new String[] {"country_uid", "completeAreaCode"};

			Uri myUri2 = Uri.parse(countryAreaCodeUri);

			Cursor c2 = cr2.query(myUri2, projection2, null, null, "completeAreaCode Desc");
			
			if ( c2 == null ) {

				recreateDb2();
				c2 = cr2.query(myUri2, projection2, null, null, "completeAreaCode Desc");
			}
			String[] rows2 = {"country_uid", "completeAreaCode"};
			areaCodeRows = dbHelper.cursorToArray(c2, rows2);


		} catch (Exception ex) {
			// After an exception the database is rebuilt but the tables are not reloaded here, so
			// countryRows and areaCodeRows keep whatever they held before, which is null on the
			// first load in a process.
			AppLogger.logError(tag, "exception while loading countries");
			recreateDb2();
		}
		
		// -------------
		// Display display
		// -------------
		
		AppLogger.logDebug(tag, "manageDisplayArea()");
		
		flagView = (ImageView) findViewById(R.id.img_flag);
		
		// DialerKeyListener limits the field to dial characters, the watcher reacts to each
		// change, and TYPE_NULL keeps the soft keyboard from opening because all input comes from
		// the on-screen keypad.
		displayField.setKeyListener( DialerKeyListener.getInstance() );
		displayField.addTextChangedListener(new PhoneNumberWatcher(this));
		displayField.setInputType(InputType.TYPE_NULL);
		
		// ---------
        // Manage keypad
        // ---------
		
		keypadListener = new MainViewClickListener(this);
		
		AppLogger.logDebug(tag, "keypadManage()");

		keyCodes = new HashMap();
		
		// Star and pound are stored in the opposite order to their KeyEvent codes: pound maps to
		// 18 and star to 17.
		keyCodes.put(R.id.but_0, 7);
		keyCodes.put(R.id.but_1, 8);
		keyCodes.put(R.id.but_2, 9);
		keyCodes.put(R.id.but_3, 10);
		keyCodes.put(R.id.but_4, 11);
		keyCodes.put(R.id.but_5, 12);
		keyCodes.put(R.id.but_6, 13);
		keyCodes.put(R.id.but_7, 14);
		keyCodes.put(R.id.but_8, 15);
		keyCodes.put(R.id.but_9, 16);
		keyCodes.put(R.id.but_pound, 18);
		keyCodes.put(R.id.but_star, 17);
		
		ImageView but1 = (ImageView) findViewById(R.id.but_1);
		ImageView but2 = (ImageView) findViewById(R.id.but_2);
		ImageView but3 = (ImageView) findViewById(R.id.but_3);
		ImageView but4 = (ImageView) findViewById(R.id.but_4);
		ImageView but5 = (ImageView) findViewById(R.id.but_5);
		ImageView but6 = (ImageView) findViewById(R.id.but_6);
		ImageView but7 = (ImageView) findViewById(R.id.but_7);
		ImageView but8 = (ImageView) findViewById(R.id.but_8);
		ImageView but9 = (ImageView) findViewById(R.id.but_9);
		ImageView but0 = (ImageView) findViewById(R.id.but_0);
		ImageView butPound = (ImageView) findViewById(R.id.but_pound);
		ImageView butStar = (ImageView) findViewById(R.id.but_star);
		
		ImageView butFlag = (ImageView) findViewById(R.id.img_flag);
		ImageView butDial = (ImageView) findViewById(R.id.but_dial);
		ImageView butDel = (ImageView) findViewById(R.id.but_delete);
		ImageView butInfo = (ImageView) findViewById(R.id.but_howto);
		ImageView butRedial = (ImageView) findViewById(R.id.but_redial);
		ImageView butFav = (ImageView) findViewById(R.id.but_fav);
		
		// Every keypad key and every dial-side button shares one listener; genericOnClickManager
		// then tells them apart by view id.
		but1.setOnClickListener(keypadListener);
		but2.setOnClickListener(keypadListener);
		but3.setOnClickListener(keypadListener);
		but4.setOnClickListener(keypadListener);
		but5.setOnClickListener(keypadListener);
		but6.setOnClickListener(keypadListener);
		but7.setOnClickListener(keypadListener);
		but8.setOnClickListener(keypadListener);
		but9.setOnClickListener(keypadListener);
		but0.setOnClickListener(keypadListener);
		
		butPound.setOnClickListener(keypadListener);
		butStar.setOnClickListener(keypadListener);
		butFlag.setOnClickListener(keypadListener);
		butDial.setOnClickListener(keypadListener);
		butDel.setOnClickListener(keypadListener);
		butRedial.setOnClickListener(keypadListener);
		butFav.setOnClickListener(keypadListener);
		
		// The info button opens the help context menu built in onCreateContextMenu, and a long
		// press on delete clears the whole number.
		butInfo.setOnClickListener(new ShowContextMenuListener(this));
		butDel.setOnLongClickListener(new ClearNumberLongClickListener(this));

		// Bottom left button

		bottomLeftButton =  (ImageView) findViewById(R.id.but_bottomleft);
		bottomLeftButton.setOnClickListener(keypadListener);
		
		// The icon is picked by testing experimentalUi, then betaFeatures, then smsEnabled.
		// genericOnClickManager tests the same flags for the click in the same order.
		if (AppConfig.experimentalUi) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			if (prefs.getBoolean("newmsg", false)) {
				bottomLeftButton.setImageResource(AppConfig.smsPlusIconResId);
			}
			else {
				bottomLeftButton.setImageResource(AppConfig.smsIconResId);
			}
		}
		else if (AppConfig.betaFeatures) {
			bottomLeftButton.setImageResource(AppConfig.imIconResId);
		}
		else if (AppConfig.smsEnabled) {
			// With only smsEnabled set, the button shows the info icon and opens MenuInfo when
			// tapped.
			bottomLeftButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_info));
		}
		else {
			// INVISIBLE keeps the button's space in the layout, unlike GONE, so the other buttons
			// do not shift.
			bottomLeftButton.setVisibility(View.INVISIBLE);
		}
		
		// Manage social sharing button

		ImageView buttonTwitter = (ImageView) findViewById(R.id.but_twitter);
		ImageView buttonFacebook = (ImageView) findViewById(R.id.but_facebook);

		// Make the social buttons visible or not
		
		if (AppConfig.twitterShareUrl.length()>5) buttonTwitter.setVisibility(View.VISIBLE);
		// A share button becomes visible only when its configured URL is longer than five
		// characters; otherwise it keeps its visibility from the layout.
		if (AppConfig.facebookShareUrl.length()>5) buttonFacebook.setVisibility(View.VISIBLE);
		
		buttonTwitter.setOnClickListener(new TwitterShareListener(this));

		buttonFacebook.setOnClickListener(new FacebookShareListener(this));

		
		// ======
		// POP UPS
		// ======
		
		if (AppConfig.allowPrepaid && launchCount > 0) {
			
			// The rating popup is due on every tenth launch and the SIM popup on every thirteenth;
			// rating is checked first, so on launch 130 only rating is offered, while launch 26
			// offers the SIM popup. The launchCount > 0 guard keeps launch 0, where 0 % 10 is 0,
			// from showing anything.
			try {
				String popupToDisplay = "";
				
				if (launchCount % 10 == 0) popupToDisplay = "rating";
				else if (AppConfig.allowCredit && launchCount % 13 == 0) popupToDisplay = "pubsim";
				
				// =====
				// Only if we found a popup to display
				// =====
				
				if (! popupToDisplay.equals("")) {
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

					String pubSimStatus = prefs.getString("simpub", "");
					// A stored value of "stop" for "ratestatus" or "simpub" suppresses that popup
					// for good; any other value, including the empty default, lets it show when
					// its launch comes round.
					String ratingStatus = prefs.getString("ratestatus", "");
					
					// -----
					// Pop rating dialog
					// -----
					
					if (! ratingStatus.equals("stop") && popupToDisplay.equals("rating")) {
						
						AppLogger.logDebug(tag, "displayRatingPopup()");
						
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
						//  Build the rating dialog
						
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						String title = getResources().getString(R.string.rate_title);
						String msg = getResources().getString(R.string.rate_msg);
						
						builder.setTitle(title);
						builder.setMessage(msg);
						
						// A failure while setting the icon only leaves the dialog without one; the
						// dialog itself is still shown.
						try {
							builder.setIcon(AppConfig.appIconResId);
						}
						catch (Exception ex) {
							// Problem - no icon set so no icon displayed
						}
						
						builder.setPositiveButton(R.string.yes, new RateMarketListener(this, preferences));
						builder.setNegativeButton(R.string.nope, new RateStopListener(this, preferences));
						builder.setNeutralButton(R.string.ask_later, new DismissDialogListener(this));
						
						AlertDialog alert = builder.show();
					}
					
					// -----
					// Pop SIM offer dialog
					// -----
					
					else if (! pubSimStatus.equals("stop") && popupToDisplay.equals("pubsim")) {
						
						AppLogger.logDebug(tag, "displayPubsimPopup()");
						
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
						
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						String title = getResources().getString(R.string.tribsim);
						// The SIM offer text is three string resources, each put on its own line
						// with a leading dash.
						String msg = "- " + getResources().getString(R.string.roaming_free_sim)
								+ "\n- " + getResources().getString(R.string.call_from_150)
								+ "\n- " + getResources().getString(R.string.rates_start_at_15);
						
						builder.setTitle(title);
						builder.setMessage(msg);
						builder.setIcon(R.drawable.tribsimi);
						
						builder.setPositiveButton(R.string.show_me, new OtherAppsListener(this, preferences));
						builder.setNegativeButton(R.string.not_interested, new SimPubStopListener(this, preferences));
						builder.setNeutralButton(R.string.remind_me, new DismissButtonListener(this));
						
						builder.show();
					}
				}
			}
			catch (Exception ex) {
				AppLogger.logError(tag, "popup prob");
			}
		}
		
		// Reset the attached Roamie just in case

        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // "inchatwith" is reset to "nobody" on every create, and onStop removes the key when it
        // stops the services.
        editor.putString("inchatwith", "nobody");
        editor.commit();

		AppLogger.logDebug(tag, "onCreate ends");
    }
	
	// Try connecting to IM

    private Boolean tryIMConnect2() {
		// Returns false without doing anything when the application already reports a connection;
		// otherwise it launches IMLoginAttempt with request code 2001, whose outcome arrives in
		// onActivityResult.
		AppLogger.logDebug(tag, "tryIMConnect()");

		Boolean connectStarted = true;
        
        // Check connection status
        if ( ((TribApp) getApplication()).isConnected() ) {
			AppLogger.logDebug(tag, "already connected");
        	connectStarted = false;
        }
        else {
			AppLogger.logDebug(tag, "try connect");
	        startActivityForResult(new Intent(this, IMLoginAttempt.class), 2001);
        }
        
        return connectStarted;
    }
    
    // Show the error matching the current login error code

    void displayLoginErrorMsg() {
		// Codes 1, 2, 4, 5 and 8 share the invalid-login message, 9 and 11 share the
		// device-registered one, and every unlisted code, 0 included, only logs and shows no
		// dialog.
		AppLogger.logDebug(tag, "displayLoginErrorMsg()");
		
		String errorMsg = "";
		
		switch (loginErrorCode) {
			case 1:
			case 2:
			case 4:
			case 5:
				errorMsg = getResources().getString(R.string.invalid_login_info);
				break;
			case 6:
				errorMsg = getResources().getString(R.string.reg_server_error);
				break;
			case 7:
				errorMsg = getResources().getString(R.string.nickname_already_taken);
				break;
			case 8:
				errorMsg = getResources().getString(R.string.invalid_login_info);
				break;
			case 9:
			case 11:
				errorMsg = getResources().getString(R.string.device_already_registered);
				break;
			case 22:
				errorMsg = getResources().getString(R.string.account_locked);
				break;
			case 1100:
				errorMsg = getResources().getString(R.string.remote_server_timeout);
				break;
			default:
				AppLogger.logDebug(tag, "undisplayed loginerror #" + Integer.toString(loginErrorCode));
				break;
		}
		
		if (!errorMsg.equals("")) {
			
			// No support hint on server timeout
			String dialogMsg = errorMsg;
			// Only the server timeout code 1100 gets the bare message; every other mapped code
			// also gets the sentence asking the user to contact support.
			if (loginErrorCode != 1100) {
				dialogMsg = errorMsg + "\n\n" + getResources().getString(R.string.plz_contact_our_support_team);
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(getResources().getString(R.string.login_error));
			builder.setMessage(dialogMsg);
			builder.setIcon(0);
			// The dialog cannot be dismissed with back, so the only way out is the OK button and
			// its StopServiceListener.
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.OkButton, new StopServiceListener(this));
			builder.show();
		}
    }
    
    // Handle clicks on the keypad and the dialer buttons
    
    void genericOnClickManager(View view) {
		// Routes every click from the shared listener. Keypad ids found in keyCodes become key
		// presses on the display field; all other ids go through the switch, and unknown ids fall
		// to the default case and do nothing.
		AppLogger.logDebug(tag, "genericOnClickManager()");
		
		int viewId = view.getId();
		
		if (keyCodes.containsKey(viewId)) {
			AppLogger.logDebug(tag, "keypad but clicked");
			Integer keyCode = (Integer) keyCodes.get(viewId);
			// The press goes through the field's own onKeyDown, so DialerKeyListener and
			// PhoneNumberWatcher handle it exactly as a typed key.
			displayField.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode.intValue()));
		}
		else {
			switch (viewId) {
				case R.id.but_delete: {
					AppLogger.logDebug(tag, "delete clicked");
					
					// Clear the whole redialed number at once
					String displayed = displayField.getText().toString();
					// When the display still holds the stored last dialed number and it is longer
					// than five characters, it is cleared at once; for "5145550100" one tap
					// empties the field, and the DEL that follows then has nothing to delete.
					if (displayed.length() > 5 && displayed.equals(PreferenceManager.getDefaultSharedPreferences(context).getString("lastdialed", ""))) {
						displayField.setText("");
					}
					displayField.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
					break;
				}
				
				case R.id.but_dial: {
					// Cleared before anything else so that leaving the screen during the call does
					// not make onStop stop SIP and IM.
					stopOnStop = false;
					AppLogger.logDebug(tag, "dial clicked");
					AppLogger.logDebug(tag, "doDial()");
					
					// Hidden test codes
					AppLogger.logDebug(tag, "backdoors()");
					// The test codes are matched with contains, so they count anywhere in the
					// text; at most one fires per tap, and dialing then goes on with the same
					// text.
					if (displayField.getText().toString().contains("12345678958272")) {
						AppLogger.logInfo(tag, "flipflop");
						AppConfig.testMode = !AppConfig.testMode;
						Toast.makeText(this, "TEST flip", Toast.LENGTH_LONG).show();
					}
					else if (displayField.getText().toString().contains("12345678954851")) {
						AppLogger.logInfo(tag, "acclogs");
						AppLogger.startRecording();
						Toast.makeText(this, "code 54851", Toast.LENGTH_LONG).show();
					}
					else if (displayField.getText().toString().contains("12345678954298")) {
						AppLogger.logInfo(tag, "stopacclogs");
						AppLogger.stopRecording();
						Toast.makeText(this, "code 54298", Toast.LENGTH_LONG).show();
						AppLogger.emailLog(this);
						AppLogger.clearLog();
					}
					
					// Without a connected SIP service the tap only logs; nothing is dialed and the
					// text stays in the display.
					if (sipService == null) {
						AppLogger.logDebug(tag, "no dialing, isip is null");
						break;
					}
					
					AppLogger.logDebug(tag, "please call now");
					String number = displayField.getText().toString();
					AppLogger.logDebug(tag, "calling " + number);
					
					// A leading "011" is stripped once, so "01133123456" becomes "33123456" before
					// correction or dialing.
					if (number.startsWith("011")) {
						number = number.replaceFirst("011", "");
					}
					AppLogger.logDebug(tag, "calling " + number);
					AppLogger.logDebug(tag, dialBlocked.toString());
					
					// The partner id check compares the display text, not the stripped number, so
					// typing the partner id skips correction and dials directly.
					if (!dialBlocked && !displayField.getText().toString().equals(AppConfig.partnerId)) {
						AppLogger.logDebug(tag, "malformed");
						try {
							// A null result does nothing. A result equal to the input shows the
							// "malformed" toast, since correction found nothing better, and a
							// different result asks the user to confirm the corrected number.
							String fixedNumber = NumberCorrector.correctDialedNumber2(context, number, areaCodeRows);
							if (fixedNumber != null) {
								if (!fixedNumber.equals(number)) {
									
									// Ask the user to confirm the corrected number
									String formattedNumber = PhoneNumberUtils.formatNumber(fixedNumber);
									String isoCode = numberFormatter.formatResult(context, countryRows, areaCodeRows, fixedNumber);
									// queryStringAt returns "0" when no country name is found, and
									// in that case the dialog shows only the formatted number.
									String countryName = dbHelper.queryStringAt("country", new String[] {"name"}, "ISOCode=?", new String[] {isoCode}, null, 0);
									
									String confirmMsg = formattedNumber;
									if (!countryName.equals("0")) {
										confirmMsg = countryName + "\n\n" + formattedNumber;
									}
									
									AlertDialog.Builder builder = new AlertDialog.Builder(context);
									builder.setMessage(confirmMsg);
									builder.setIcon(0);
									builder.setTitle(getResources().getString(R.string.calling));
									builder.setCancelable(true);
									builder.setPositiveButton(R.string.OkButton, new PlaceCallConfirmListener(this, fixedNumber));
									builder.setNegativeButton(R.string.cancel, new MalformedNumberListener(this));
									builder.show();
								}
								else {
									Toast.makeText(context, R.string.malformed, Toast.LENGTH_LONG).show();
								}
							}
						}
						catch (Exception ex) {
							AppLogger.logError(tag, ex.toString());
						}
					}
					else {
						// Direct dial path: when the number's area code is flagged as
						// zero-national-only, its extra zeros are removed; if the lookup throws,
						// the error is logged and the number goes on unchanged.
						dbHelper = new DbUpdater(context);
						try {
							String areaCode = DbUpdater.findValueByPrefix(areaCodeRows, number);
							if (NumberCorrector.isZeroNationalOnly2(context, areaCode)) {
								number = NumberCorrector.removeExtraZeros2(number, areaCode);
							}
						}
						catch (Exception ex) {
							AppLogger.logError(tag, ex.toString());
						}
						
						AppLogger.logDebug(tag, "all good, place call");
						// The call target is the number with separators removed, a dash, then the
						// device id; "514-555-0100" with device id "abc" gives "5145550100-abc".
						callTarget = PhoneNumberUtils.stripSeparators(number) + "-" + deviceId;
						// The progress dialog is indeterminate and cannot be cancelled by the
						// user, so it stays until code elsewhere dismisses it.
						callProgress = ProgressDialog.show(context, getResources().getString(R.string.logattempt_connecting),
								getResources().getString(R.string.login_login_progress), true, false);
						placeCall2();
					}
					break;
				}
				
				case R.id.img_flag: {
					stopOnStop = false;
					AppLogger.logDebug(tag, "flag clicked");
					Intent countryIntent = new Intent(context, CountryCodeTab.class);
					countryIntent.putExtra("from", "Main");
					startActivity(countryIntent);
					break;
				}
				
				case R.id.but_bottomleft: {
					stopOnStop = false;
					AppLogger.logDebug(tag, "bottomleft clicked");
					if (AppConfig.experimentalUi) {
						AppLogger.logDebug(tag, "going to TRIBSMS");
						startActivity(new Intent(context, SMSContactList.class));
					}
					else if (AppConfig.betaFeatures) {
						AppLogger.logDebug(tag, "going to TRIBM");
						startActivity(new Intent(context, ContactList.class));
					}
					else if (AppConfig.smsEnabled) {
						startActivity(new Intent(this, MenuInfo.class));
					}
					break;
				}
				
				case R.id.but_redial: {
					stopOnStop = false;
					AppLogger.logDebug(tag, "rd clicked");
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
					// Redial only fills the display from "lastdialed" (empty when nothing was
					// stored); the user still has to tap dial.
					displayField.setText(prefs.getString("lastdialed", ""));
					break;
				}
				
				case R.id.but_fav: {
					stopOnStop = false;
					AppLogger.logDebug(tag, "fav clicked");
					Intent favIntent = new Intent(context, InfoCDR.class);
					favIntent.putExtra("tabtag", "cdrfav");
					startActivity(favIntent);
					break;
				}
				
				default:
					break;
			}
		}
    }
    
    // Check a string, char by char, and gives whether it is alphanumeric or not
    
    private static boolean isAlphanumeric(String string) {
    	// Accepts only the ASCII letters a-z, A-Z and digits 0-9: "ABC123" gives true and
    	// "514-555" gives false. An empty string also gives true, because the loop never runs.
    	boolean ret = false;
    	
    	for (char ch : string.toCharArray()) {
    		if ( (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')) {
    		}
    		else {
    			return false;
    		}
    	}
    	
    	ret = true;
    	return ret;
    }
	
	// ===========
    // CHECK INTERNET
    // ===========
    
	final boolean isInternetConnected() {
		
		// Get the connectiviy manager
		
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    // Connected means there is an active network and it reports isConnected; no reachability
	    // test is made here.
	    NetworkInfo info = cm.getActiveNetworkInfo();
	        
        if (info != null && info.isConnected()) {
            return true;
        }
        else {
    		AppLogger.logWarning(tag, "No internet connection");
           	return false;
        }
	}

	/**
	 * Returns 1 for Wi-Fi and 2 for any mobile network other than GPRS or EDGE, but only when the
	 * satellite check passes; no network, no connection, GPRS/EDGE, an unreachable host, other
	 * network types and any exception all give 0.
	 */
	final int getNetworkType() {
		
		int result = 0;
		int type;
		int subtype;
		
		try {
		    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

            if (networkInfo == null) {
        		AppLogger.logWarning(tag, "no net");
        		return 0;
            }
            
            type = networkInfo.getType();
            subtype = networkInfo.getSubtype();
            
            if (!networkInfo.isConnected()) {
        		AppLogger.logWarning(tag, "No internet connection");
        		return 0;
            }
		}
		catch (Exception ex) {
			AppLogger.logError(tag, "cant get WiFi info");
			return 0;
		}
		
		try {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			
			// With no "tribapp_satellite" preference stored, the reachability check targets
			// AppConfig.yulServerHost.
			String onlineTarget = settings.getString("tribapp_satellite", AppConfig.yulServerHost);
			
			this.satelliteEnabled = NetAccess.isNetAccessible2(onlineTarget, AppConfig.apiBaseUrl);
			
			if (this.satelliteEnabled) {
				if (type == ConnectivityManager.TYPE_WIFI) result = 1;
				else if (type == ConnectivityManager.TYPE_MOBILE) {
					// A connected EDGE link with a reachable host still yields 0, the same as no
					// network at all.
					if (subtype == TelephonyManager.NETWORK_TYPE_GPRS || subtype == TelephonyManager.NETWORK_TYPE_EDGE) {
						result = 0;

		        		AppLogger.logWarning(tag, "internet connection is not WiFi nor 3G");
					}
					else result = 2;
				}
			}
		}
		catch (Exception ex) {
			
		}
		
		return result;
	}
	
	// Show the user balance
	
	void displayBalance() {
		try {
			AppLogger.logDebug(tag, "displayBalance()");
			
			// Example: with balanceCents 0 after an earlier 12500, balance is 0.0,
			// lastKnownBalance is 12.5, and the view keeps showing "$12.50" rather than "$0.00".
			// The text is formatted in the default locale, so its decimal separator follows the
			// device settings.
			Float balance = balanceCents / 1000.0f;
			AppLogger.logDebug(tag, "balance from the db: " + balance);
			AppLogger.logDebug(tag, "lastKnownBal: " + lastKnownBalance);
			
			String balanceText = String.format("%.2f", balance);
			
			// Keep showing the last known balance while the db is not updated
			if (balance.floatValue() == 0.0f && lastKnownBalance > 0.0f) {
				AppLogger.logDebug(tag, "user balance not updated");
				balanceText = String.format("%.2f", lastKnownBalance);
			}
			if (balance > 0.0f) {
				lastKnownBalance = balance;
			}
			
			TextView balanceView = (TextView) findViewById(R.id.tex_balance);
			TextView balanceLabel = (TextView) findViewById(R.id.tex_balance0);
			balanceView.setText("$" + balanceText);
			
			// The click listeners are attached again on every call, replacing the earlier ones,
			// and the same listener serves both the amount and its label.
			ShowMenuOnClickListener balanceListener = new ShowMenuOnClickListener(this, balanceView);
			balanceView.setOnClickListener(balanceListener);
			balanceLabel.setOnClickListener(balanceListener);
			
			// This repeats the icon choice from onCreate so that a "newmsg" flag set since then is
			// reflected whenever the balance is refreshed.
			if (AppConfig.experimentalUi) {
				if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("newmsg", false)) {
					bottomLeftButton.setImageResource(AppConfig.smsPlusIconResId);
				}
				else {
					bottomLeftButton.setImageResource(AppConfig.smsIconResId);
				}
			}
		}
		catch (Exception ex) {
			AppLogger.logError(tag, "Can't show balance");
		}
	}
	
	/* ========
	 * PLACE CALL ROUTINES
	 * ======== */
	
	// Place a call. From wherever
	
    final void placeCall2() {
    	// Stores the part of callTarget before the first "-" as "lastdialed" when both callTarget
    	// and that part are longer than 7 characters, so "5145550100-abc" stores "5145550100" and
    	// a short code is never stored. The readiness check then runs on its own thread;
    	// MainCallHandler reads its result from the readiness field.
    	AppLogger.logDebug(tag, "placeCall()");
		
		try {
			if (callTarget.length() > 7) {
				String targetWoSuffix = callTarget.split("-")[0];
				
				if (targetWoSuffix.length() > 7) {
			        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

					editor.putString("lastdialed", targetWoSuffix);
			        editor.commit();
				}
			}
		}
		catch (Exception ex) {
			// Do nothing
		}
	    
		Thread readinessThread = new ReadinessCheckThread(this);
		readinessThread.start();
    }
    
    // Recreate DB from the bundled asset

    private void recreateDb2() {
        // Rebuilds the database only when the existing file was actually deleted; if it is absent
        // or cannot be deleted, File.delete returns false and nothing else happens. Saving
        // credentials from preferences follows the extraction even when the extraction failed, and
        // any other exception is swallowed.
        AppLogger.logDebug(tag, "recreateDb()");
    	
    	try {
    		File sourceDb = getDatabasePath("meltaria.db");
    		if (sourceDb.delete()) {
    			
    			// Install prepo database
    	        AppLogger.logDebug(tag, "installDatabase()");

    	        try {
    	        	AssetExtractor.extractGzipAsset(this, "zipPrepoDB", sourceDb.getParent(), "meltaria.db");
    	        }
    	        catch (Exception ex) {
    	        	AppLogger.logError(tag, "cant create prepo db");
    	        }
    	        
    	        AppLogger.logDebug(tag, "installDatabase() ends");

    	        CredentialsFromPreferences credFromPref = new CredentialsFromPreferences();
    	        credFromPref.saveCredentials2(context);
    	        
    	        AppLogger.logDebug(tag, "db recreated");
    		}
    	}
    	catch (Exception ex) {
    		
    	}
    }

    // Determine whether we use data to make call or not

    private void prepareCallExtension2() {
        // deviceId comes from the "deviceid" preference, and TribAppId computes it only when that
        // preference is empty; the computed value is kept in the field and is not written back
        // here. useData defaults to false.
        AppLogger.logDebug(tag, "prepareCallExtension()");
    	
    	try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			deviceId = prefs.getString("deviceid", "");
			
			if (deviceId.equals("")) {
	    		AppLogger.logDebug(tag, "was unable to get dev id from sp");
				TribAppId tribAppId = new TribAppId();
				deviceId = tribAppId.getTribAppId(this);
			}
			
    		useData = prefs.getBoolean("use_data", false);
		}
		catch (Exception ex) {
		}
			
    }
  
    // Restart SIP with the stored account, when the service is connected
    
    final void restartSip2() {
		// Does nothing while the service is not connected; otherwise SIP is stopped and started
		// again so that it uses the stored account, and a RemoteException is ignored.
		if (sipService != null) {
    		AppLogger.logDebug(tag, "restart sip");
    		try {
    			sipService.stopSip();
    			sipService.startSip();
			}
    		catch (RemoteException e) {
			}
        }
    }
  
    // Stop both SIP at IM service
    
    final void stopSipAndIm2() {
    	// Each service is stopped in its own try block, so a failure to stop SIP still lets the IM
    	// service, named by an explicit component, be stopped.
    	AppLogger.logDebug(tag, "stopSipAndIm()");
    	try {
    		try {
    			Intent serviceStartIntent = new Intent(context,SipService.class);
    			stopService(serviceStartIntent);
    		}
    		catch (Exception ex) {
    			AppLogger.logError(tag, "cant stop SIP");
    		}
    		
    		try {
        		Intent i = new Intent();
        		i.setComponent(new ComponentName("com.meltaria.roamaside", "com.meltaria.roamaside.TribMService"));
        		stopService(i);
    		}
    		catch (Exception ex) {
    			AppLogger.logError(tag, "cant stop IM");
    		}
    	}
    	catch (Exception ex) {
    	}
    	
    }
    
    // Record a failure of the current satellite and refresh the satellite list
    
    void updateInvalidSatellites() {
		// Does nothing when no satellite is stored. An empty "satelliteprob" splits into one empty
		// entry, which matches nothing, so the first failure is stored as "name=now=1"; the time
		// is in seconds. A matching entry without a third "=" field throws, and the catch drops
		// the whole update.
		AppLogger.logDebug(tag, "updateInvalidSatellites()");
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String satellite = prefs.getString("tribapp_satellite", "");
		boolean noSatellite = satellite.equals("");
		
		try {
			if (!noSatellite) {
				Editor editor = prefs.edit();
				
				// Entries are "satellite=timestamp=failures", separated by '&'
				String satelliteProb = prefs.getString("satelliteprob", "");
				// Example: with satellite "a" and "a=100=2&b=200=1", the result is
				// "a=<now>=3&b=200=1". An entry matches when its name is the satellite name.
				String[] entries = satelliteProb.split("&");
				long now = System.currentTimeMillis() / 1000L;
				boolean found = false;
				String updatedProb = "";
				
				for (int idx = 0; idx < entries.length; idx++) {
					if (entries[idx].startsWith(satellite + "=")) {
						AppLogger.logDebug(tag, "updating satellite prob");
						int failures = Integer.parseInt(entries[idx].split("=")[2]) + 1;
						entries[idx] = satellite + "=" + now + "=" + failures;
						found = true;
					}
					
					if (updatedProb.equals("")) {
						updatedProb = entries[idx];
					}
					else {
						updatedProb = updatedProb + "&" + entries[idx];
					}
				}
				
				if (!found) {
					AppLogger.logDebug(tag, "new sat in satellite prob");
					if (satelliteProb.equals("")) {
						updatedProb = satellite + "=" + now + "=1";
					}
					else {
						updatedProb = satelliteProb + "&" + satellite + "=" + now + "=1";
					}
				}
				
				editor.putString("satelliteprob", updatedProb);
				editor.commit();
				AppLogger.logDebug(tag, "invalid satellites :" + updatedProb);
				
				String username = prefs.getString("username", "");
				String password = prefs.getString("password", "");
				AppLogger.logDebug(tag, "u:" + username);
				// After the failure is recorded, the stored username and password are handed back
				// to CredentialsManager to refresh the satellite list.
				new CredentialsManager().setCredentials(username, password, this);
			}
		}
		catch (Exception ex) {
		}
    }
    
    /**
     * Package-private so helper classes built with this activity can keep the next onStop from
     * stopping SIP and IM.
     */
    void cancelStopOnStop() {
    	stopOnStop = false;
    }
    
    // Find the DID number to use for the current call target, asking the API when unknown
    
    void resolveDidNumber() {
    	// Fills didNumber for the number part of callTarget. A contact row with isDel "1" gives
    	// "36", a stored didNo longer than 7 characters is reused, and otherwise the API is asked;
    	// a reply whose first field is "0" carries the number in its second field, which is saved
    	// into the row (update) or into a new row (insert). Other replies set didNumber to the
    	// first field without saving it.
    	try {
    		String smsContactsUri = "content://" + AppConfig.contentProvider + "/smscontacts";
    		
    		String target = "";
    		// Both length checks must pass: "5145550100-abc" gives target "5145550100", while a
    		// callTarget of 8 characters or fewer leaves target empty and the method does nothing.
    		if (callTarget.length() > 8) {
    			target = callTarget.split("-")[0];
    		}
    		
    		if (target.length() > 7) {
    			dbHelper = new DbUpdater(context);
    			
    			Uri myUri = Uri.parse(smsContactsUri);
    			String[] projection = {"didNo", "isDel"};
    			Cursor cursor = context.getContentResolver().query(myUri, projection, "ctcNo =?", new String[] {target}, null);
    			
    			String[][] contactRows;
    			if (cursor != null && !cursor.isClosed()) {
    				contactRows = DbUpdater.cursorToArray(cursor, projection);
    			}
    			else {
    				contactRows = null;
    			}
    			
    			ValidateApiRequests didNumberApi = new ValidateApiRequests();
    			
    			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    			String apiUrl = AppConfig.apiBaseUrl;
    			String username = prefs.getString("username", "");
    			// The password is sent hashed by PasswordHasher, never as stored in preferences.
    			String password = PasswordHasher.hashPassword(prefs.getString("password", ""));
    			String brandId = AppConfig.appName;
    			String apiKey = AppConfig.serviceSecret;
    			String isoCountry = prefs.getString("isoctry", "");
    			
    			// Only the first matching row is looked at, even if the query returns several rows
    			// for the same number.
    			if (contactRows != null && contactRows.length > 0) {
    				if (contactRows[0][1].equals("1")) {
    					didNumber = "36";
    				}
    				else if (contactRows[0][0].length() > 7) {
    					didNumber = contactRows[0][0];
    				}
    				else {
    					String[] reply = didNumberApi.getDidNewContact(apiUrl, brandId, apiKey, username, password, isoCountry, target,
    							numberFormatter.formatResult(context, countryRows, areaCodeRows, target));
    					if (reply != null) {
    						didNumber = reply[0];
    						if (reply[0].equals("0")) {
    							didNumber = reply[1];
    							ContentResolver cr = context.getContentResolver();
    							cr.update(myUri, DbUpdater.toContentValues(new String[] {"didNo"}, new String[] {didNumber}),
    									"ctcNo =?", new String[] {target});
    						}
    					}
    				}
    			}
    			else {
    				String[] reply = didNumberApi.getDidNewContact(apiUrl, brandId, apiKey, username, password, isoCountry, target,
    						numberFormatter.formatResult(context, countryRows, areaCodeRows, target));
    				if (reply != null) {
    					didNumber = reply[0];
    					if (reply[0].equals("0")) {
    						didNumber = reply[1];
    						ContentResolver cr = context.getContentResolver();
    						cr.insert(myUri, DbUpdater.toContentValues(new String[] {"ctcNo", "didNo"}, new String[] {target, didNumber}));
    					}
    				}
    			}
    		}
    	}
    	catch (Exception ex) {
    	}
    }
	
    /**
     * Android calls this right before onResume, so a pickedNumber set here is shown by that
     * onResume. Code 2001 is the IM login result and only logs or toasts; code 199 with RESULT_OK
     * is a picked contact.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLogger.logDebug(tag, "onActivityResult(): " + Integer.toString(requestCode) + "," + Integer.toString(resultCode));
    	
    	// Check it's TribManager activity result
    	if (requestCode == 2001) {

    		// If connected OK
	        if (resultCode == RESULT_OK) {
				AppLogger.logDebug(tag, "TRIBM OK");
	        	
	        	if (AppConfig.testMode) Toast.makeText(this, "TRIBM OK", Toast.LENGTH_SHORT).show();
	        	
				AppLogger.logDebug(tag, "TRIBM OK2");
	        }
	        
	        // If not connected OK
	        else {
				AppLogger.logDebug(tag, "TRIBM KO");

	        	if (AppConfig.testMode) Toast.makeText(this, "TRIBM KO", Toast.LENGTH_SHORT).show();
	        }
			AppLogger.logDebug(tag, "onActivityResult returns");
    	}
    	else {
    	
	    	// Back received from Contacts activity
	    	
	    	if (requestCode == 199 && resultCode == RESULT_OK) {
		    	Uri contactData = data.getData();
			    Cursor c =  managedQuery(contactData, null, null, null, null);
			    if (c != null && c.moveToFirst()) {
			       String id = c.getString(c.getColumnIndexOrThrow(Contacts._ID));
			       String name = c.getString(c.getColumnIndexOrThrow(Contacts.DISPLAY_NAME));
					AppLogger.logDebug(tag, id);
		            
			       // Initialize
			       
			       phoneCount = 0; // reset
			       // Each pick starts again from an empty list, so numbers from a previous contact
			       // are overwritten rather than added to.
			       contactName = name;
			       
		            // Look up phone numbers in the contact
		            
	                final String selection = Phone.CONTACT_ID + " = " + id;
	                // Every phone row of the picked contact is read; the label comes from the row
	                // type, and any type other than home, mobile or work gets the "other" label.
	                Cursor tmpCur = getContentResolver().query(Phone.CONTENT_URI, null, selection, null, null);
	                if (tmpCur != null) {
	                    while (tmpCur.moveToNext()) {
	                        String phoneNumber = tmpCur.getString(tmpCur.getColumnIndex(Phone.NUMBER));
	        				AppLogger.logDebug(tag, "found: " + phoneNumber);
	                        int phoneType = tmpCur.getInt(tmpCur.getColumnIndex(Phone.TYPE));
	                        
	                        switch (phoneType) {
	                            case Phone.TYPE_HOME:
	                            	this.phoneNumbers[phoneCount] = phoneNumber;
	                            	this.phoneLabels[phoneCount] = getResources().getString(R.string.t_home);
	                            break;
	                            
	                            case Phone.TYPE_MOBILE:
	                            	this.phoneNumbers[phoneCount] = phoneNumber;
	                            	this.phoneLabels[phoneCount] = getResources().getString(R.string.t_mobile);
	                            break;
	                            
	                            case Phone.TYPE_WORK:
	                            	this.phoneNumbers[phoneCount] = phoneNumber;
	                            	this.phoneLabels[phoneCount] = getResources().getString(R.string.t_work);
	                            break;
	                            
	                            default:
	                            	this.phoneNumbers[phoneCount] = phoneNumber;
	                            	this.phoneLabels[phoneCount] = getResources().getString(R.string.t_other);
	                            break;
	                        }
	                        this.phoneCount++;
	                    }
	                    tmpCur.close();
	                }

	                // If there's no phone number at all just say so and do nothing

	                if (phoneCount == 0) {
						// A contact without numbers changes nothing on screen beyond the reset
						// list and name.
						AppLogger.logDebug(tag, "no number");
	                }

	                // If there's only one we pick it directly
	                
	                else if (phoneCount == 1) {
						AppLogger.logDebug(tag, "only 1 number");
	                    
	                	this.pickedNumber = PhoneNumberNormalizer.normalizePhoneNumber(phoneNumbers[0]);
	                }

	                // If there's more than one, display a context menu for user to choose which one to dial
	                // but do not take any action here
	                
	                else {
						AppLogger.logDebug(tag, "more than 1 number");
	                    // With several numbers the dial button's context menu lists them; the
	                    // user's choice is handled in onContextItemSelected by item order 7000
	                    // plus the index.
	                    ImageView butDial = (ImageView) findViewById(R.id.but_dial);
	                    registerForContextMenu(butDial);
	                    butDial.showContextMenu(); // Pop the menu/dialog for display of several numbers
	                }
		        }
	    	}
	    	AppLogger.logDebug(tag, "onActivityResult() ends");
    	}
    }
    
    /**
     * Finishing here runs onPause and onStop, and because onResume set stopOnStop to true, leaving
     * with back also stops SIP and IM.
     */
    @Override
	public void onBackPressed() {
		finish();
	}
	
    /**
     * Tells menu items apart by their order value: 6001 to 6003 are help entries, 7000 plus an
     * index picks a contact number, and any other order is a payment option. The method always
     * returns true.
     */
    @Override 
    public boolean onContextItemSelected(MenuItem item) {
    	stopOnStop = false;
		AppLogger.logDebug(tag, "onContextItemSelected()");
    	
    	boolean contextAction = false; // whether action has been taken or not
    	
    	// ----------------
		// help stuff
    	// ----------------
    	
    	if (item.getOrder() == 6001 || item.getOrder() == 6002 || item.getOrder() == 6003) {
    		contextAction = true;

    		switch (item.getOrder()) {
    		case 6001: new AlertDialog.Builder(Main.this)
            .setMessage(R.string.help1_content)
            .setTitle(R.string.help1_title)
            .setCancelable(true)
            .setNeutralButton(android.R.string.ok, new NeutralDialogListener(this))
            .show();
    		break;
    		
    		case 6002: new AlertDialog.Builder(Main.this)
            .setMessage(R.string.help2_content)
            .setTitle(R.string.help2_title)
            .setCancelable(true)
            .setNeutralButton(android.R.string.ok, new CancelDialogListener(this))
            .show();
    		break;
    		
    		// The support email carries the account username in its body and AppConfig.brandName
    		// as its subject, and goes through the system chooser.
    		case 6003:

    			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    			String username = prefs.getString("username", "");
    			
    			String mailBody = "Account: "+username+"  \n";
    			
    			Intent sendEmailIntent = new Intent(Intent.ACTION_SEND);
				sendEmailIntent.setType("text/plain");
				sendEmailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {AppConfig.supportEmail});
				sendEmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, AppConfig.brandName);
		    	sendEmailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mailBody);
			
				startActivity(Intent.createChooser(sendEmailIntent, "email..."));
    		break;
    	}
    	}
    	
    	// ----------------
		// phone numbers stuff
    	// ----------------
    	
    	else {
	    	// Only orders from 7000 to 7000 plus phoneCount minus 1 match, so a stale order from
	    	// an earlier menu does not match once the list has shrunk.
	    	for (int i = 0; i < this.phoneCount; i++) {
	        	if (item.getOrder() == 7000+i) {			    
	        		contextAction = true;
	        		
	        		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	        		String isoCountry = prefs.getString("isoctry", "");
	        		
	        		String selectedNumber = phoneNumbers[item.getOrder()-7000];
	        		String selectedNumberCleaned = PhoneNumberNormalizer.normalizePhoneNumber(selectedNumber);
					
	        		// Numbers stored with a leading "+" keep their normalized form; the "1" rule
	        		// below only applies when the stored country is CA or US.
	        		if (selectedNumber.startsWith("+")) {
	        			// do nothing
	        		}
	        		else if (isoCountry.equals("CA") || isoCountry.equals("US")) {
	        			// Only a normalized 10-digit number not starting with "1" or "011" is a
	        			// candidate; its first three digits are looked up as an area code.
	        			if (selectedNumberCleaned.length() == 10) {
	            			
	            			if (selectedNumberCleaned.startsWith("1") || selectedNumberCleaned.startsWith("011")) {
	            				AppLogger.logDebug(tag, "1 was not added to the number");
	            			}
	            			else {
	            				
	            				try {
	                    			
	                    			dbHelper = new DbUpdater(context);

	                    			String[] returned = {"areaCode"};
	                    			String selection = "areaCode=?";
	                    			String[] selectionArgs = {selectedNumberCleaned.substring(0,3)};
	                    			String queryResult = dbHelper.queryStringAt("countryareacode", returned, selection, selectionArgs, null, 0);
	                    			
	                    			if (queryResult.equals("0")) {

		    	            			// Example: "8195551234", whose area code is not listed, becomes
		    	            			// "18195551234". oneAdded tells onResume to drop that leading digit
		    	            			// again if the number is merged with a pending dial number.
		    	            			selectedNumberCleaned = 1+selectedNumberCleaned;
		    	            			oneAdded = true; // for later processing
	                    			}
	                    			else {
	                    				AppLogger.logDebug(tag, "adding 1 to the number would not help");
	                    			}
	            				}
	            				catch (Exception ex) {
	            					AppLogger.logError(tag, "exception while validating the number");
	            				}
	            			}
	        			}
	        		}
         			// The display gets the chosen number whether or not a "1" was added.
         			displayField.setText(selectedNumberCleaned);
	        		break;
	        	}
	    	}
    	}

    	// ----------------
		// buy-related stuff
    	// ----------------
    	
    	if (!contextAction) {
    		BuyOptionsHelper buyOptionsHelper = new BuyOptionsHelper();
    		// When the payment intent's "selected" extra is "visamc", a non-cancellable progress
    		// dialog is shown and amounts are loaded on a separate thread; any other choice, or an
    		// intent without extras, is started at once.
    		purchaseIntent = buyOptionsHelper.createPaymentIntent(item, this);
    		
    		Bundle intentExtras = purchaseIntent.getExtras();
    		if (intentExtras != null) {
    			if (intentExtras.getString("selected").equals("visamc")) {
    	            purchaseProgress = ProgressDialog.show(Main.this, getResources().getString(R.string.with_visa_mc), 
    	            		getResources().getString(R.string.login_login_progress), true, false);

	    			AppLogger.logDebug(tag, "getAmountsFromAPI()");
    				Thread rateThread = new RateLoaderThread(this);
    				rateThread.start();
    			}
    			else startActivity(purchaseIntent);
    		}
    		else startActivity(purchaseIntent);
    	}

        return true;
    }
    
	@Override 
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Builds one of three menus depending on the view: help for the info button, the contact's
		// numbers for the dial button, and payment options for any other view. Each item's id is
		// the view id and its order is what onContextItemSelected dispatches on.
		super.onCreateContextMenu(menu, v, menuInfo);
		AppLogger.logDebug(tag, "onCreateContextMenu()");

		ImageView butInfo = (ImageView) findViewById(R.id.but_howto);
		ImageView butDial = (ImageView) findViewById(R.id.but_dial);

		if (v.getId() == butInfo.getId()) {

			AppLogger.logDebug(tag, "onCreateContextMenu 1 ");

			menu.setHeaderTitle(R.string.howto);

			// The first help entry, order 6001, appears only when AppConfig.showShare is set; the
			// other two are always added.
			if (AppConfig.showShare)
				menu.add(0, v.getId(), 6001, R.string.make_free);
			menu.add(0, v.getId(), 6002, R.string.make_low);
			menu.add(0, v.getId(), 6003, R.string.howtocontactus);
		}
		else if (v.getId() == butDial.getId()) {
			AppLogger.logDebug(tag, "onCreateContextMenu 2");
			menu.setHeaderTitle(contactName);
			
			for (int j = 0; j < phoneCount; j++) {
				// Item text is the label, a colon and the raw number as stored in contacts; the
				// chosen number is normalized only after selection.
				menu.add(0, v.getId(), 7000+j, phoneLabels[j] + ": " + phoneNumbers[j]);
			}
		}
		else {
			AppLogger.logDebug(tag, "onCreateContextMenu 3");
			
    		BuyOptionsHelper buyOptionsHelper = new BuyOptionsHelper();
    		buyOptionsHelper.addPaymentMenuItems(menu, v);
       }
		
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		AppLogger.logDebug(tag, "onCreateOptionsMenu()");

    	// Item ids 5, 2 and 3 are the keys onOptionsItemSelected switches on; contacts is always
    	// present, info and settings depend on config flags.
    	menu.add(0, 5, 0, R.string.menu_contacts).setIcon(R.drawable.menu_contacts);
    	if (AppConfig.showMenu) menu.add(0, 2, 0, R.string.menu_info).setIcon(R.drawable.menu_info);
    	if (AppConfig.allowPurchases) menu.add(0, 3, 0, R.string.menu_config).setIcon(R.drawable.menu_config);
        return super.onCreateOptionsMenu(menu);

    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		AppLogger.logDebug(tag, "onOptionsItemSelected()");
    	stopOnStop = false;
    	switch (item.getItemId()) {
    		case 5:

    			// Pick a contact
    			Intent contactListIntent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
    		    // Request code 199 is the one onActivityResult treats as a contact pick.
    		    startActivityForResult(contactListIntent, 199);
    		    break;
    		case 2:
                startActivity(new Intent(this, MenuInfo.class));
    			break;
    		case 3:
    			startActivity(new Intent(this, PrefsNetwork.class));
    			break;
    	}
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
		AppLogger.logDebug(tag, "onPause()");
        super.onPause();

        // The service is unbound only while it is bound. Clearing sipService keeps onStop from
        // unbinding a second time.
        if (sipBound) {
    		AppLogger.logDebug(tag, "unbinding SIP svc");
    		this.appContext.unbindService(sipConnection);
            sipBound = false;
            sipService = null;        	
        }
        // The account observer is removed on every pause, whether or not onResume registered it
        // this time.
        getContentResolver().unregisterContentObserver(accountObserver);
    }

    @Override
    protected void onResume() {
		// The service start and the bind happen only when no login error is recorded. A
		// "info_just_changed" flag arms a SIP restart and, with beta features, an IM reconnect
		// that ends this method early. Otherwise the user database update, device id reload and
		// display filling run.
		AppLogger.logDebug(tag, "onResume()");
        super.onResume();

    	stopOnStop = true;
    	
    	if (loginErrorCode == 0) {

        	boolean imConnectStarted = false;
        	
    		AppLogger.logDebug(tag, "startSipService()");
    		
    		Thread sipServiceThread = new StartSipServiceThread(this);

    		AppLogger.logDebug(tag, "startSipService start");
    		sipServiceThread.start();
    		AppLogger.logDebug(tag, "startSipService ends");

    		AppLogger.logDebug(tag, "bind");
    		boolean bindRet = this.appContext.bindService(new Intent(appContext, SipService.class), sipConnection,Context.BIND_AUTO_CREATE);
    		AppLogger.logDebug(tag, "bind res:  " + Boolean.toString(bindRet));
    		// Recording the bind result lets onPause unbind only a binding that exists.
    		sipBound = bindRet;
	        
	        // =======
	        // RESTART SIP & IM WHENEVER apisettings changed here
	        // =======
	        
	        // If credentials have changed, we need to restart SIP and IM...
	        
	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	        Boolean infoJustChanged = prefs.getBoolean("info_just_changed", false);
    		AppLogger.logDebug(tag, "infoChanged: " + Boolean.toString(infoJustChanged));
            
	        if (infoJustChanged) {
	        	
		        // Reset info_just_changed flag
		        
	        	Editor editor = prefs.edit();
	            // The flag is cleared before the restart is armed, so one change in settings
	            // triggers a single restart path.
	            editor.putBoolean("info_just_changed", false);
	        	editor.commit();
	    		AppLogger.logDebug(tag, "info_just_changed set to false");
		        
		        // Restart sip once the service is connected, and whenever the account is stored
	        	
	    		sipRestartPending = true;
	    		getContentResolver().registerContentObserver(AccountsTable.contentUri, true, accountObserver);
	            
	            // Restart IM if needed
                
            	if (AppConfig.betaFeatures) {
	        		imConnectStarted = true;
	    			tryIMConnect2();
            	}
	        }
	            
	        if (imConnectStarted) {
	        	AppLogger.logDebug(tag, "endnow"); // Let this code run in onActivityResult
	        	// Returning here skips the user database thread, prepareCallExtension2 and all
	        	// display handling for this resume.
	        	return;
	        }
	        else {
	        	
		        // ------
		        // Update local User DB
		        // ------
		        
				AppLogger.logDebug(tag, "doUpdateUserDB()");
				try {
					Thread serviceInitThread = new ServiceInitThread(this);
					serviceInitThread.start();
				}
		        catch (Exception e) {
					AppLogger.logError(tag, "Unable to update user s db");
				}
		        
		        prepareCallExtension2();
		        
		        // =====
		        // Manage display i.e. pre-dialing place
		        // =====
		        	
		        if (pendingDialNumber != null) {
		        	int displayLength = displayField.getText().length();
		        	
		        	// With fewer than five characters shown, the display is cleared and the
		        	// pending number becomes the whole predial number.
		        	if (displayLength < 5) {
		        		displayField.setText("");
		        		predialNumber = pendingDialNumber;
		        		pendingDialNumber = null;
		        	}
		        	else if (displayLength > 4) {
		        		
		        		// -----------
		        		// >=5 numbers entered by user => record the entered number and append pending dial number
		        		// -----------
		        		
		        		String displayString = displayField.getText().toString();
		        		
		        		displayField.setText("");
		        		
		        		if (oneAdded) {
		        			oneAdded = false;
			        		// When a "1" was added to the shown number, that first character is
			        		// dropped before merging: display "18195551234" with pending "1" gives
			        		// "8195551234", which does not start with "1", so the result is
			        		// "18195551234" again.
			        		predialNumber = displayString.substring(1);
	
			        		// Prepend the pending dial number unless already there
			        		
		        			if (predialNumber.startsWith(pendingDialNumber)) {
		        			}
		        			else predialNumber = pendingDialNumber + predialNumber;
		        		}
		        		else {
		        			// Example: pending "44" and display "2071234567" give predial
		        			// "442071234567".
		        			predialNumber = pendingDialNumber + displayString;
		        		}
		        		pendingDialNumber = null;
		        	}
		        }

		        // If pre-dialing
		        
		        if (predialNumber != null) {
					AppLogger.logDebug(tag, "predialing " + predialNumber);
		            // The display was just cleared in the merge paths, so append makes the predial
		            // number the whole text there; when no pending number existed, it is added
		            // after whatever was shown.
		            displayField.append(predialNumber);
		            predialNumber = null;
		        }

		        // If a number has been picked from the address book
		        
		        else if (this.pickedNumber != null) {
					AppLogger.logDebug(tag, "picked " + this.pickedNumber);
		            displayField.setText(pickedNumber);
		            this.pickedNumber = null;
		        }
		        
		        else {
					AppLogger.logDebug(tag, "no predialing, no picked");
		        	// With neither a predial nor a picked number, the display is emptied, so
		        	// digits typed before leaving the screen are not kept.
		        	displayField.setText("");
		        }
	        }
        }
        else {
			AppLogger.logDebug(tag, "login prob");
        }
		AppLogger.logDebug(tag, "onResume() ends");
    }
    
    @Override
    protected void onStop() {
		AppLogger.logDebug(tag, "onStop()");
        super.onStop();

        // onPause normally sets sipService to null, so this unbind only runs when a connection
        // arrived after onPause.
        if (sipService != null) {
    		AppLogger.logDebug(tag, "unbinding SIP svc");
    		this.appContext.unbindService(sipConnection);
            sipService = null;
        }

        // Stopping services and removing "inchatwith" happen only when no click, menu or context
        // item since the last onResume cleared stopOnStop.
        if (stopOnStop) {
        	
    		AppLogger.logDebug(tag, "stopping sip and IM");
    		stopSipAndIm2();
            Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.remove("inchatwith");
            editor.commit();
        }
		AppLogger.logDebug(tag, "onStop() ends");
    }
}
