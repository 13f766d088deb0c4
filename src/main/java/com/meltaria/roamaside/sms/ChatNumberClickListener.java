/*
 * Click listener that calls SMSChat.deleteSMSs() only when the chat has a non-empty contact
 * number, and swallows any exception the call throws.
 */
package com.meltaria.roamaside.sms;

import android.view.View;

final class ChatNumberClickListener implements View.OnClickListener
{
    final SMSChat chat;
    
    ChatNumberClickListener(SMSChat chat)
    {
        super();
        this.chat = chat;
    }
    
	public final void onClick(View view)
    {
    	try
		{
	          if(!chat.contactNumber.equals(""))
	          {
	        	  SMSChat.deleteSMSs(chat);
	          }
		}catch(Exception e){}
    }
}
