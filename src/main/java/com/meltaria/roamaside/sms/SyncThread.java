/*
 * Background worker that deletes the current contact on the server. After a connectivity check and
 * a reachability probe of the configured server, it sends deleteContact() with the stored username
 * and hashed password. It changes no local data. requestPending holds the probe result, or false
 * when there is no connection or anything throws. Every path ends with exactly one empty message
 * to chat.sendHandler.
 */
package com.meltaria.roamaside.sms;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.toolbox.NetAccess;
import com.meltaria.roamaside.toolbox.PasswordHasher;
import com.meltaria.roamaside.toolbox.ValidateApiRequests;

final class SyncThread extends Thread
{
    final SMSChat chat;
    
    SyncThread(SMSChat chat)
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
	        	 // requestPending tells the sendHandler side whether the server was reached. It is
	        	 // also false when there is no network connection.
	        	 chat.requestPending = NetAccess.isNetAccessible2(server, url);
	             if(chat.requestPending)
	             {		 
	            	 final String username = settings.getString("username", "");
	        		 final String password = settings.getString("password", "");
	        		 final String hpassword = PasswordHasher.hashPassword(password);
	        		 final String tapp = AppConfig.appName;
	        		 final String appSecret = AppConfig.serviceSecret;
	        		 final ValidateApiRequests rEq = new ValidateApiRequests();
	        		 rEq.deleteContact(url, tapp,appSecret, username, hpassword, chat.contactNumber);	        	  
	             }
	        		 
	         }
        	 else
             {
                 chat.requestPending = false;
             }  
        	 // When an exception is thrown, the catch block sends the message instead.
        	 chat.sendHandler.sendEmptyMessage(0);
        }
        catch(Exception e)
        {
            // Resetting here keeps a failure after a successful probe from being reported to
            // sendHandler as success.
            chat.requestPending = false;
            chat.sendHandler.sendEmptyMessage(0);
        }
    }
}
