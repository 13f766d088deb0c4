package com.meltaria.roamaside.sms;

import android.view.View;

final class ClearClickListener implements View.OnClickListener
{
    final SMSChat chat;
    
    ClearClickListener(SMSChat chat)
    {
        super();
        this.chat = chat;
    }
	
    public final void onClick(View view)
    {
    	try
		{
          // Exceptions from editContactName() are swallowed so the click never propagates them.
          SMSChat.editContactName(chat);
		}catch(Exception e){}
    }
}
