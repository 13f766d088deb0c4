package com.meltaria.roamaside;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.meltaria.roamaside.im.receiver.ConnectionClosedReceiver;
import com.meltaria.roamaside.im.service.aidl.LoginParams;
import com.meltaria.roamaside.im.service.aidl.ImServiceStub;
import com.meltaria.roamaside.im.service.XmppConnectionAdapter;
import com.meltaria.roamaside.im.service.ImServiceBinder;
import com.meltaria.roamaside.im.ui.ContactList;
import com.meltaria.roamaside.toolbox.PasswordHasher;
import com.meltaria.roamaside.toolbox.AppLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.provider.PrivacyProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.proxy.ProxyInfo;
import org.jivesoftware.smack.util.StringUtils;

/**
 * TribMService extends the Android Service API. The service is responsible for
 * creating and managing the XMPP connection.
 *
 * Clients bind to the service and get a binder (through the onBind() method)
 * to communicate directly with the service.
 *
 */
public class TribMService extends Service {

    /* AIDL stub Binder */
    private ImServiceStub binder;
    private ConnectionConfiguration connectionConfig;
    private XmppConnectionAdapter connection;
    private NotificationManager notificationManager;
    private SharedPreferences preferences;
    private final ConnectionClosedReceiver connectivityReceiver;

    /* Settings that may be changed by user */
    private String username = "";
    private String password = "";
    /**
     * Copied once when this class is initialised. imServerHost is assigned only in the AppConfig
     * constructor, so an AppConfig must exist by then or the host stays null.
     */
    private static final String serverHost= AppConfig.imServerHost;
    
    final int defaultStatus= 1;

    public TribMService() {
    	connectivityReceiver= new ConnectionClosedReceiver();
    }

    /**
     * Resets the stored IM status
     */
    public final void resetStatus() {
        AppLogger.logVerbose("TribMService","+resetStatus");
        // preferences is assigned in onCreate; calling this before then throws a
        // NullPointerException.
        SharedPreferences.Editor prefsEditor= preferences.edit();
        prefsEditor.putInt("im_last_status", 0);
        prefsEditor.commit();
        AppLogger.logVerbose("TribMService","-resetStatus");
    }

    /**
     * Delete an Inbox Entry from the status bar
     *
     * @param notifId The ID of the notification to remove
     */
    public final void deleteNotification (int notifId)  {
        AppLogger.logVerbose("TribMService","+deleteNotification " + Integer.toString(notifId));
        notificationManager.cancel(notifId);
        AppLogger.logVerbose("TribMService","-deleteNotification");
    }


    /**
	 * Show the given notification in the notification bar
	 */
    public final void sendNotification (int notifId,Notification notif) {
        AppLogger.logVerbose("TribMService","+sendNotification");

        // Changes the caller's notification: lights are added to its defaults and any sound it
        // carried is replaced with the default notification sound.
        notif.defaults |= Notification.DEFAULT_LIGHTS;
        notif.sound=Settings.System.DEFAULT_NOTIFICATION_URI;

        notificationManager.notify(notifId, notif);
        AppLogger.logVerbose("TribMService","-sendNotification");
	}


	public final void notifyMessage(String from) {
        AppLogger.logVerbose("TribMService","+notifMessage " + from);

		// For a JID such as "990123@host/res" the name part is "990123", which is shown as "123"
		// once the prefix is stripped.
		String sender= StringUtils.parseName(from);
		try {
            // Strip the 990 prefix from the sender name
            if ((sender != null) && sender.startsWith("990")) {
                sender = sender.substring(3);
            }
        } catch (Exception ee) {
            // do nothing
        }

        String subTitle = getResources().getString(R.string.newmsgfrom) + " " + sender;
        long when = System.currentTimeMillis();
        Notification notif = new Notification(R.drawable.presence_online,subTitle, when);
        notif.defaults |= Notification.DEFAULT_SOUND;
        notif.defaults |= Notification.DEFAULT_LIGHTS;
        notif.sound=Settings.System.DEFAULT_NOTIFICATION_URI;
        
        String contentTitle = AppConfig.notificationTag;
        Intent notifIntent = new Intent(this,ContactList.class);
        // Request code 0 and no flags, so every message notification opens the contact list
        // through the same PendingIntent.
        PendingIntent contentInt = PendingIntent.getActivity(this, 0, notifIntent, 0);
 
        notif.setLatestEventInfo(getApplicationContext(),  contentTitle,subTitle, contentInt);
        // The id is the hash of the full sender address, so a new message from the same address
        // replaces its earlier notification. from must not be null here.
        notificationManager.notify(from.hashCode(), notif);
        AppLogger.logVerbose("TribMService","-notifMessage");
	}

    /**
	 * Returns the binder used to access the service.
	 */
	public final LoginParams getBinder() {
        AppLogger.logVerbose("TribMService","+getBind");
		return binder;
	}

    public final SharedPreferences getPreferences() {
        AppLogger.logVerbose("TribMService","+getServicePreference");
        return preferences;
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.logVerbose("TribMService","+onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        AppLogger.logVerbose("TribMService","+onCreate");
        super.onCreate();
        registerReceiver(connectivityReceiver, new IntentFilter(
    	ConnectivityManager.CONNECTIVITY_ACTION));

        AppLogger.logVerbose("TribMService","+initConfig");
        AppLogger.logDebug("TribMService", "stage 1");

    	// The resolved address is not kept; a lookup failure is only logged and setup continues.
    	try {
         	InetAddress.getByName("im.service.example");
        } catch (UnknownHostException e) {
            AppLogger.logError("TribMService","can't resolve DNS");
        }

        AppLogger.logDebug("TribMService", "stage 2");
        // Configure the connection to the XMPP server
		connectionConfig= new ConnectionConfiguration(serverHost,ProxyInfo.forNoProxy());

		AppLogger.logDebug("TribMService", "stage 3");
		connectionConfig.setDebuggerEnabled(AppConfig.testMode);
		connectionConfig.setSendPresence(true);
		connectionConfig.setTruststoreType("BKS");

		// Define the truststore path
		connectionConfig.setTruststorePath("/system/etc/security/cacerts.bks");

        // Retrieve default shared preferences (username an password)
        preferences= PreferenceManager.getDefaultSharedPreferences(this);

        username= preferences.getString("username", "");

        String pwd= preferences.getString("password", "");
        // An empty stored password is still hashed. Credentials are read only here, so later
        // preference changes apply only when the service is created again.
        pwd= PasswordHasher.hashPassword(pwd);

        // The hashed password is sent in upper case
        password= pwd.toUpperCase();

		AppLogger.logDebug("TribMService", "-initConfig");
        AppLogger.logDebug("TribMService", "login: " + username + ", server: " + serverHost);

        // SMACK Protocol Custom Configuration
        ProviderManager pm = ProviderManager.getInstance();

        AppLogger.logVerbose("TribMService","+configure");

        // Add privacy iq provider
        pm.addIQProvider("query","jabber:iq:privacy", new PrivacyProvider());

        // Add the delay notification provider
        pm.addExtensionProvider("delay","urn:xmpp:delay", new org.jivesoftware.smackx.provider.DelayInfoProvider());

        // Add chat state providers to manage "user is typing"
        org.jivesoftware.smackx.packet.ChatStateExtension.Provider cep= new org.jivesoftware.smackx.packet.ChatStateExtension.Provider();
        // One provider instance handles all five chat state elements of this namespace.
        pm.addExtensionProvider("active","http://jabber.org/protocol/chatstates",cep);
        pm.addExtensionProvider("composing","http://jabber.org/protocol/chatstates",cep);
        pm.addExtensionProvider("paused","http://jabber.org/protocol/chatstates",cep);
        pm.addExtensionProvider("inactive","http://jabber.org/protocol/chatstates",cep);
        pm.addExtensionProvider("gone","http://jabber.org/protocol/chatstates",cep);

        AppLogger.logVerbose("TribMService","-configure");

        // Retrieve Notification Manager
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Create connection and bind to AIDL stub implementation
        connection = new XmppConnectionAdapter(connectionConfig, username, password, this);

        // Accept all subscription requests automatically
        Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.accept_all);

        // Create bind object
        binder = new ImServiceBinder(connection);

        AppLogger.logVerbose("TribMService","-onCreate");
    }

    @Override
    public void onDestroy() {
        AppLogger.logVerbose("TribMService","+onDestroy");
        super.onDestroy();

        // The stored status is cleared on every destroy, whether or not a disconnect follows.
        resetStatus();
        unregisterReceiver(connectivityReceiver);
        // Disconnect is attempted only when the connection reports connected and an active network
        // is up; otherwise the connection is left as it is.
        if (connection.isConnected())
        {
        	ConnectivityManager cm =  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        	NetworkInfo network = cm.getActiveNetworkInfo();

        	if (network != null && network.isConnected())
        	{
				connection.disconnect();
                AppLogger.logDebug("TribMService","was cnx, disco");
        	}
        	else
        	{
        		AppLogger.logDebug("TribMService","was no cnx");
        	}
        }
        else
        {
        	AppLogger.logDebug("TribMService","was no cnx");
        }
        AppLogger.logVerbose("TribMService","-onDestroy");
    }


    @Override
    public void onStart(Intent intent, int startId) {
        AppLogger.logVerbose("TribMService","+onstart");
        super.onStart(intent, startId);
        try
        {
        	// Runs on every start command; a failure is only logged and the service keeps running.
        	connection.connectAsync();
        }
        catch(RemoteException e)
        {
            AppLogger.logError("TribMService","async cnx failed");
        }
        AppLogger.logVerbose("TribMService","-onstart()");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppLogger.logVerbose("TribMService","+onUnbind");
        // The service stops itself only when the underlying connection is down, so a live
        // connection outlives its last client.
        if (connection.getConnection().isConnected()==false)
        {
        	AppLogger.logDebug("TribMService","was cnx, stopping");
        	stopSelf();
            AppLogger.logDebug("TribMService","stopped");
        }
        else
        {
        	AppLogger.logDebug("TribMService","was not cnx");
        }

        // Returning true asks the system to call onRebind when clients bind again.
        return true;
    }
}
