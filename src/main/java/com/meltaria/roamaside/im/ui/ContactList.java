/*
 * Shows the instant-messaging contact list and drives calls and email invitations from it.
 * onCreate wires the list, adapter and button listeners. onResume binds the IM service and the SIP
 * service each time the screen comes forward, and onPause releases both bindings and drops the IM
 * callback, so the remote handles are live only between those two calls. Contacts are kept per
 * group in contactsByGroup, and buildContactList switches the shown list to one group. placeCall
 * checks the network type and the SIP registration state before dialing, and emailAll runs the
 * invitation task on a separate thread.
 */
package com.meltaria.roamaside.im.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.api.SipApi;
import com.meltaria.roamaside.api.SipProfileState;
import com.meltaria.roamaside.im.receiver.ConnectionClosedReceiver;
import com.meltaria.roamaside.im.service.aidl.LoginParams;
import com.meltaria.roamaside.im.service.aidl.Roster2;
import com.meltaria.roamaside.service.SipService;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.CredentialsFromPreferences;
import com.meltaria.roamaside.toolbox.NetAccess;
import com.meltaria.roamaside.toolbox.TribAppId;
import com.meltaria.roamaside.ui.Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactList extends Activity {

	/**
	 * buildContactList calls notifyDataSetChanged on this adapter after it replaces contacts.
	 */
	final ContactAdapter adapter = new ContactAdapter(this);
	/**
	 * Explicit component intent for the IM service, used by the bind in onResume. placeCall
	 * rebuilds the same component when it stops that service.
	 */
	final private static Intent serviceIntent = new Intent();
	static {
		serviceIntent.setComponent(new ComponentName("com.meltaria.roamaside", "com.meltaria.roamaside.TribMService"));
	}

	final List pendingList = new ArrayList();
	/**
	 * Maps a group name to its List of contacts. buildContactList looks up the chosen group here.
	 */
	final Map contactsByGroup = new HashMap();
	String selectedGroup;

	private final ItemClickListener itemClickListener = new ItemClickListener(this, (byte) 0);
	final Handler handler = new Handler();
	private final ServiceConnection imConnection = new ImConnection(this, (byte) 0);
	private final ConnectionClosedReceiver connectionClosedReceiver = new ConnectionClosedReceiver();
	final MoodListener imMoodListener = new MoodListener((byte) 0);
    final ImCallback imCallback = new ImCallback(this, (byte) 0);
    private ImageView myStatusIcon; 
    String username;
    int unusedCount = 0;
    /**
     * True only while bindService for the IM service reported success. onPause uses it to decide
     * whether to unbind, and clearImBound resets it.
     */
    boolean imBound;
	ProgressBar progressBar;
	LayoutInflater inflater;
	
    /**
     * onPause sets this to null. buildContactList and the options menu treat null as not
     * connected.
     */
    LoginParams imService; // Remote service
    /**
     * Kept so that onPause can remove imCallback from it before the IM binding is released.
     */
    Roster2 imCallbackRegistry;
	
	SipApi sipApi;
	private boolean sipBound;
	private ServiceConnection sipConnection;    
    List contacts;
    private SharedPreferences prefs;

    String deviceId = "";
	/**
	 * prepareCall sets this from the use_data preference. While it is false, placeCall refuses to
	 * call over mobile data.
	 */
	boolean useData = false;
	private boolean satelliteEnabled = false;
	/**
	 * emailAll runs this same Runnable instance on a new thread each time.
	 */
	final Runnable emailAllTask = new EmailAllTask(this);
	
	// Returns 1 for WiFi, 2 for 3G, 0 when no usable connection
    final int getNetworkType() {
    	int netType = 0;
    	int netSubType = 0;
    	try {
			ConnectivityManager cm = 
					(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo == null) {
				AppLogger.logWarning("ContactList", "netInfo is null");
				return 0;
			}
			netType = netInfo.getType();
			netSubType = netInfo.getSubtype();
			boolean isConnected = netInfo.isConnected();
			if (!isConnected) {
				AppLogger.logWarning("ContactList", "No internet connection");
				return 0;
			}
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// An unset preference falls back to AppConfig.yulServerHost. The reachability result
			// is also kept in satelliteEnabled.
			String satBusId = prefs.getString("tribapp_satellite", AppConfig.yulServerHost);
			satelliteEnabled = NetAccess.isNetAccessible2(satBusId, AppConfig.apiBaseUrl);
			if (satelliteEnabled) {
			if (netType == ConnectivityManager.TYPE_WIFI) {
				return netType;
			} else if (netType == ConnectivityManager.TYPE_MOBILE) {
				// GPRS or EDGE
				if ((netSubType == 2) ||
					(netSubType == 1)){
					AppLogger.logWarning("ContactList", "internet connection is not WiFi nor 3G");
					return 0;
				} else {
					return 2;
				}
			}
			}
			
		} catch (Exception e) {
			AppLogger.logError("ContactList", "cant get WiFi info");
		}
		
		return 0;
    }

    /**
     * Switches the shown contacts to one group and sets the empty-state texts. With no contacts,
     * the no-connection text shows when imService is null and the no-contact text shows otherwise;
     * with contacts, both are hidden. For example, an empty group while the IM service is set
     * shows only the no-contact text.
     */
    static void buildContactList(ContactList list, String group) {
    	AppLogger.logDebug("ContactList", "buildContactList(): " + group);
    	list.contacts = (List) list.contactsByGroup.get(group);
    	list.selectedGroup = group;
    	list.adapter.notifyDataSetChanged();
    	int size = list.contacts.size();
    	AppLogger.logDebug("ContactList", "# contacts: " + Integer.toString(size));
    	TextView noContact = (TextView) list.findViewById(R.id.im_nocontact);
    	TextView noCnx = (TextView) list.findViewById(R.id.im_nocnx);
    	if (size == 0) {
    		if (list.imService == null) {
    			noCnx.setVisibility(View.VISIBLE);
    			noContact.setVisibility(View.GONE);
    		} else {
    			noCnx.setVisibility(View.GONE);
    			noContact.setVisibility(View.VISIBLE);
    		}
    	} else {
    		noCnx.setVisibility(View.GONE);
    		noContact.setVisibility(View.GONE);
    	}
    }

    /**
     * Dials number over SIP only when the SIP service is bound, the network is WiFi (1) or mobile
     * (2) with useData on, and SIP profile 0 reports status code 200. With no usable network, or
     * mobile without useData, it shows the allow-3G toast. When the profile is not at 200, it
     * saves credentials, stops the SIP and IM services and returns to Main.
     */
    static void placeCall(ContactList list, String number) {
    	AppLogger.logDebug("ContactList", "placeCall()");
    	if (list.sipApi == null) {
    		AppLogger.logError("ContactList", "no sip svc");
    	} else {
    		try {
    			int netType = list.getNetworkType();
    			// For example, mobile with useData false gives netType 2, and the next branch
    			// shows the same toast as having no network.
    			if (netType != 1 && netType != 2) {
    				Toast.makeText(list, R.string.allow3gplease, Toast.LENGTH_LONG).show();
    			} else if (netType == 2 && !list.useData) {
    				Toast.makeText(list, R.string.allow3gplease, Toast.LENGTH_LONG).show();
    			} else {
    				SipProfileState state = list.sipApi.getSipProfileState(0);
    				if (state != null && state.getStatusCode() == 200) {
    					AppLogger.logVerbose("ContactList", "svc make call to testcall");
    					list.sipApi.makeCall(number, 0);
    				} else {
    					Toast.makeText(list, R.string.unable_to_call_retry_or_restart_device,
    							Toast.LENGTH_LONG).show();
    					// Stop SIP and IM services before going back to the main screen
    					try {
    						// Credentials are saved before either service is stopped. Each stop
    						// has its own try, so a failure stopping SIP still lets the IM stop
    						// run.
    						new CredentialsFromPreferences();
    						CredentialsFromPreferences.saveCredentials2(list);
    						AppLogger.logVerbose("ContactList", "stopSipAndIm()");
    						try {
    							list.stopService(new Intent(list, SipService.class));
    						} catch (Exception e) {
    							AppLogger.logError("ContactList", "cant stop SIP");
    						}
    						try {
    							Intent imIntent = new Intent();
    							imIntent.setComponent(new ComponentName("com.meltaria.roamaside",
    									"com.meltaria.roamaside.TribMService"));
    							list.stopService(imIntent);
    						} catch (Exception e) {
    							AppLogger.logError("ContactList", "cant stop IM");
    						}
    					} catch (Exception e) {
    						AppLogger.logError("ContactList", "cant call sip svc");
    					}
    					AppLogger.logError("ContactList", "was not ready to call");
    					Intent intent = new Intent(list, Main.class);
    					// If Main is already in the task, the activities above it, this list
    					// included, are closed.
    					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    					list.startActivity(intent);
    				}
    			}
    		} catch (RemoteException e) {
    			AppLogger.logError("ContactList", "cant call sip svc");
    		}
    	}
    }

    /**
     * Lets other classes in the package mark the IM binding as gone, so the next onResume binds
     * again.
     */
    static void clearImBound(ContactList list) {
    	list.imBound = false;
    }

    /**
     * Shows the wait toast and the progress bar on the calling thread, then starts EmailAllTask on
     * a new thread. That task fills the bar and opens the email chooser.
     */
    static void emailAll(ContactList list) {
    	AppLogger.logVerbose("ContactList", "emailAll()");
    	Toast.makeText(list, list.getResources().getString(R.string.invite_wait),
    			Toast.LENGTH_LONG).show();
    	list.progressBar.setVisibility(View.VISIBLE);
    	new Thread(list.emailAllTask).start();
    }

    /**
     * Loads deviceId from the deviceid preference and falls back to TribAppId when the stored
     * value is empty. It also reloads useData for placeCall. Any exception is swallowed, which
     * leaves any field not yet assigned unchanged.
     */
    static void prepareCall(ContactList list) {
    	AppLogger.logDebug("ContactList", "prepareCall()");
    	try {
    		SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(list);
    		list.deviceId = defaultPrefs.getString("deviceid", "");
    		if (list.deviceId.equals("")) {
    			AppLogger.logDebug("ContactList", "was unable to get dev id from sp");
    			new TribAppId();
    			list.deviceId = TribAppId.getTribAppId(list);
    		}
    		list.useData = defaultPrefs.getBoolean("use_data", false);
    	} catch (Exception e) {
    	}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.logDebug("ContactList", "onCreate()");
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        
        setContentView(R.layout.contactlist);
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity rather than only while it is resumed.
        registerReceiver(connectionClosedReceiver,
				new IntentFilter("TribMConnectionClosed"));
        progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
        
        inflater = getLayoutInflater();
        
        contacts = new ArrayList();
        ListView list = (ListView)findViewById(R.id.contactlist);
        list.setOnItemClickListener(itemClickListener);
        registerForContextMenu(list);
        list.setAdapter(adapter);
        // Created once here; onResume binds with it each time.
        sipConnection = new SipServiceConnection(this);
        
		// Add contact
        TextView tx_addContact = (TextView) findViewById(R.id.tx_addcontact);
        ImageView img_addContact = (ImageView) findViewById(R.id.im_addcontact);
        
        AddContactClickListener addContactListener = 
        		new AddContactClickListener(this);
        tx_addContact.setOnClickListener(addContactListener);
        img_addContact.setOnClickListener(addContactListener);

		// Invite by email
        TextView tx_inviteBtn = (TextView) findViewById(R.id.im_invite_text);
        ImageView img_inviteBtn = (ImageView) findViewById(R.id.ima_im_invite_img);
        InviteClickListener inviteListener = 
        		new InviteClickListener(this);
        tx_inviteBtn.setOnClickListener(inviteListener);
        img_inviteBtn.setOnClickListener(inviteListener);
        
		// Test call
        TextView tx_testCallBtn = (TextView) findViewById(R.id.im_testcall_text);
        ImageView img_testCallBtn = (ImageView) findViewById(R.id.ima_im_testcall_img);
        TestCallClickListener testCallListener = 
        		new TestCallClickListener(this);
        tx_testCallBtn.setOnClickListener(testCallListener);
        img_testCallBtn.setOnClickListener(testCallListener);

    }
    
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.contact_list, menu);
        // The status icon gets its click listener here. onResume looks the view up again and sets
        // its image, but does not attach a listener.
        myStatusIcon = (ImageView) findViewById(R.id.chat_mystatus);
        myStatusIcon.setOnClickListener(new ChangeStatusClickListener(this));
		return true;
	}
    
    @Override
    protected void onDestroy() {
        AppLogger.logDebug("ContactList", "onDestroy()");
    	super.onDestroy();
        unregisterReceiver(connectionClosedReceiver);
    }
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.contact_list_menu_add_contact:
			try {
				// Both entries need a bound IM service that has a chat manager. Otherwise a toast
				// explains and the item still counts as handled. A RemoteException from
				// getChatManager breaks out of the switch and also returns true.
				if ((imService == null) || (imService.getChatManager() == null)) {
					Toast.makeText(ContactList.this,
								getResources().getString(R.string.impossible_notimreg),
								Toast.LENGTH_LONG).show();
					return true;
				} else {
					startActivity(new Intent(this, AddContact.class));
					break;
				}
			} catch (RemoteException e) {
				break;
			}
		case R.id.menu_change_status:			
			try {
				if ((imService == null) || (imService.getChatManager() == null)) {
					Toast.makeText(ContactList.this,
								getResources().getString(R.string.impossible_notimreg),
								Toast.LENGTH_LONG).show();
					return true;
				} else {
					startActivity(new Intent(this, ChangeStatus.class));
					break;
				}
			} catch (RemoteException e) {
				break;
			}
		case R.id.menu_reconnect:
			// Starts a new login attempt with request code 1.
			startActivityForResult(new Intent(this, IMLoginAttempt.class), 1);
			break;
		default:
			// Unknown items return false so that the framework can handle them.
			return false;
		}
		return true;
    }

    @Override
    protected void onPause() {
    	AppLogger.logDebug("ContactList", "onPause()");
    	super.onPause();
    	// The SIP unbind is keyed on sipBound, which holds bindService's return value from
    	// onResume.
    	if (sipBound) {
    		// sipApi is cleared here because onServiceDisconnected is not called for a deliberate
    		// unbind.
    		unbindService(sipConnection);
    		sipBound = false;
    		sipApi = null;
    	}
    	
		try {
	    	// The callback is removed before the IM unbind below, while the binder is still
	    	// connected.
	    	if (imCallbackRegistry != null) {
				imCallbackRegistry.removeListener(imCallback);
		    	imCallbackRegistry = null;
	    	}
		} catch (RemoteException e) {
			AppLogger.logDebug("ContactList", "Remote exception");
		}
    	if (imBound) {
	        unbindService(imConnection);
	        imBound = false;
    	}
        // Cleared even when no binding existed, so the menu checks and buildContactList see the
        // service as disconnected until the field is set again.
        imService = null;
     }
    
    @Override
    protected void onResume() {
		AppLogger.logDebug("ContactList", "onResume()");
		super.onResume();
		// Initialize UI
		progressBar.setVisibility(View.GONE);
		TextView noCnx = (TextView)findViewById(R.id.im_nocnx);
		noCnx.setVisibility(View.VISIBLE);

        TextView chat_youare = (TextView) findViewById(R.id.chat_youare);
        SharedPreferences settings = 
        		PreferenceManager.getDefaultSharedPreferences(this);
        username = settings.getString("username", "");
        chat_youare.setText(username);

        // IM connection
        if (!imBound) {
	        imBound = bindService(serviceIntent, imConnection,
	        					BIND_AUTO_CREATE);
        }
        
        // Voice connection
        sipBound = bindService(new Intent(this, SipService.class), sipConnection,
        			BIND_AUTO_CREATE);
    	
        TextView chat_contact_status_msg =
        		(TextView) findViewById(R.id.chat_contact_status_msg);
		chat_contact_status_msg.
				setText(prefs.getString("im_last_mood", ""));
        myStatusIcon = (ImageView) findViewById(R.id.chat_mystatus);
		// A stored status of 0 shows the online icon, and any other value shows busy.
		int savedPresence = prefs.getInt("im_last_status", 0);
		AppLogger.logDebug("ContactList", "saved presence: " + Integer.toString(savedPresence));
		if (savedPresence == 0) {
			myStatusIcon.setImageResource(R.drawable.presence_online);
		} else {
			myStatusIcon.setImageResource(R.drawable.presence_busy);
		}
    }
}
