/*
 * Main-thread handler for the end of a contact-message deletion. It closes deleteProgressDialog,
 * then either shows a no-connection toast or returns to the contact list, depending on
 * chat.requestPending.
 */
package com.meltaria.roamaside.sms;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.meltaria.roamaside.R;

final class ProgressDoneHandler extends Handler
{
    final SMSChat chat;
    
    ProgressDoneHandler(SMSChat chat)
    {
        super();
        this.chat = chat;
    }
    
    public final void handleMessage(Message msg)
    {
    	try
		{
    		  // ShowProgressClickListener stores this dialog before calling doDeleteContactSMS().
    		  // If none was stored, the catch swallows the failure and nothing else happens.
    		  chat.deleteProgressDialog.dismiss();
    		  if(!chat.requestPending)
  	          {
  	        	  Toast.makeText(chat, chat.getResources().getString(R.string.no_internet_connection).toString(), Toast.LENGTH_LONG).show();
  	          }
  	          else
  	          {
  	        	  Intent intent = new Intent(chat, SMSContactList.class);
  	        	  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  chat.startActivity(intent);
  	          }
		}catch(Exception e){}
    }
}
