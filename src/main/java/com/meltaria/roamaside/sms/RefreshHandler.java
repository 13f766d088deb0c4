/*
 * Main-thread handler that, on any message, cancels the chat's notification and marks the
 * contact's messages read in the local database. Any exception is swallowed.
 */
package com.meltaria.roamaside.sms;

import android.os.Handler;
import android.os.Message;

import com.meltaria.roamaside.toolbox.DbUpdater;

final class RefreshHandler extends Handler
{
    final SMSChat chat;
    
    RefreshHandler(SMSChat chat)
    {
        super();
        this.chat = chat;
    }
    
    public final void handleMessage(Message msg)
    {
    	try
		{
		  chat.cancelNotification();
		  chat.dbHelper = new DbUpdater(chat);
		  chat.dbHelper.markMessagesRead(chat.contactNumber);
		}catch(Exception e){}
    }
}
