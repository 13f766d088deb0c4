/*
 * Background worker that deletes the current contact's messages. It checks connectivity and probes
 * the configured server. Only when the server is reachable does it call deleteMessagesForContact()
 * locally, then send deleteContactSms() with the stored username and hashed password.
 * requestPending holds the probe result, or false when there is no connection or anything throws.
 * Every path ends with exactly one empty message to chat.messageHandler.
 */
package com.meltaria.roamaside.sms;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.toolbox.DbUpdater;
import com.meltaria.roamaside.toolbox.NetAccess;
import com.meltaria.roamaside.toolbox.PasswordHasher;
import com.meltaria.roamaside.toolbox.ValidateApiRequests;

final class LoginThread extends Thread
{
    final SMSChat chat;

    LoginThread(SMSChat chat)
    {
        super();
        this.chat = chat;
    }

    public final void run()
    {
        try
        {
        	if(SMSChat.isInternetConnected(chat))
        	{
	             final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(chat);
		         // When the preference is unset, the configured default host is used.
		         final String server = settings.getString("tribapp_satellite", AppConfig.yulServerHost);
		         final String url = AppConfig.apiBaseUrl;
	        	 // requestPending records whether the server was reachable. It is also false when
	        	 // there is no network connection.
	        	 chat.requestPending = NetAccess.isNetAccessible2(server, url);
	             if(chat.requestPending)
	             {
	            	 // The local delete runs before the remote request, so local messages are gone
	            	 // even if the request then fails.
	            	 chat.dbHelper = new DbUpdater(chat);
	            	 chat.dbHelper.deleteMessagesForContact(chat.contactNumber);
	            	 final String username = settings.getString("username", "");
	        		 final String password = settings.getString("password", "");
	        		 final String hpassword = PasswordHasher.hashPassword(password);
	        		 final String tapp = AppConfig.appName;
	        		 final String appSecret = AppConfig.serviceSecret;
	        		 final ValidateApiRequests rEq = new ValidateApiRequests();
	        		 rEq.deleteContactSms(url, tapp, appSecret, username, hpassword, chat.contactNumber);	        	  
	             }
	        		 
	         }
        	else
            {
                chat.requestPending = false;
            }  
            // Not reached if anything above throws; the catch below signals the receiver then.
            chat.messageHandler.sendEmptyMessage(0);
        }
        catch(Exception e)
        {
            // Resetting here keeps a failure after a successful probe from being reported to the
            // handler as success.
            chat.requestPending = false;
            chat.messageHandler.sendEmptyMessage(0);
        }
    }
}
