package com.meltaria.roamaside.sms;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.meltaria.roamaside.R;

final class ShowProgressClickListener implements android.content.DialogInterface.OnClickListener
{
    private final String title;
    final SMSChat chat;
    
	ShowProgressClickListener(SMSChat chat, String title)
    {
        super();
        this.chat = chat;
        this.title = title;
    }
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		try
		{
			// The dialog is stored on chat before doDeleteContactSMS() runs so a later handler can dismiss it.
			// It is indeterminate and cannot be cancelled.
			chat.deleteProgressDialog = ProgressDialog.show(chat, title, chat.getResources().getString(R.string.please_wait), true, false);
			SMSChat.doDeleteContactSMS(chat);
		}catch(Exception e){}
	}
}
