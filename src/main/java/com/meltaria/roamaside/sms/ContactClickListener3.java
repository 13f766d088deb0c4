/*
 * Click listener that calls SMSChat.deleteContact() only when the chat has a non-empty contact
 * number, and swallows any exception the call throws.
 */
package com.meltaria.roamaside.sms;

import android.view.View;

final class ContactClickListener3 implements View.OnClickListener
{
    final SMSChat chat;
    
    ContactClickListener3(SMSChat chat)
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
        	  SMSChat.deleteContact(chat);
          }
		}catch(Exception e){}
    }
}
