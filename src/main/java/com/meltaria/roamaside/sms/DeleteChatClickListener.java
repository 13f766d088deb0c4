package com.meltaria.roamaside.sms;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.DbUpdater;

/**
 * Confirms a chat deletion. It marks the contact deleted in the provider, then either calls
 * doDeleteContact() or returns to the contact list.
 */
final class DeleteChatClickListener implements android.content.DialogInterface.OnClickListener
{
	private final String title;
	final SMSChat chat;
	
    DeleteChatClickListener(SMSChat chat, String title)
    {
        super();
        this.chat = chat;
        this.title = title;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
    	try
		{
			  chat.dbHelper = new DbUpdater(chat);
			  
	          ContentResolver contentprovider = chat.getContentResolver();
	          Uri contentUriSM= Uri.parse(SMSChat.contactsUri);
	          // Soft delete: rows matching the number get isDel set to "1" instead of being
	          // removed.
	          String[] fieldnames = {"isDel"};
	          String[] newValues = {"1"};
	          DbUpdater dbUp = chat.dbHelper;
	          ContentValues values = DbUpdater.toContentValues(fieldnames, newValues);

	          String where = "ctcNo =?";
	          String[] whereParams = { SMSChat.contactNumber };
	          contentprovider.update(contentUriSM, values, where, whereParams);
	          
	          // Only a non-empty contactDid leads to doDeleteContact() with a progress dialog. Otherwise
	          // the user goes straight back to the contact list.
	          if(!SMSChat.contactDid.equals(""))
	          {
				  chat.sendProgressDialog = ProgressDialog.show(chat, title, chat.getResources().getString(R.string.please_wait), true, false);
				  SMSChat.doDeleteContact(chat);
	          }
	          else
	          {
	        	  Intent intent = new Intent(chat, SMSContactList.class);
	        	  // CLEAR_TOP closes activities above an existing contact list instead of stacking
	        	  // a new one.
	        	  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  chat.startActivity(intent);
	          }
			}catch(Exception e){}
    }
}
