/*
 * Send button listener that logs the click and hands off to chat.sendMessage(). Unlike the other
 * click listeners here, it does not catch exceptions.
 */
package com.meltaria.roamaside.sms;

import android.view.View;

import com.meltaria.roamaside.toolbox.AppLogger;

final class SendClickListener implements View.OnClickListener
{
    final SMSChat chat;
    
    SendClickListener(SMSChat chat)
    {
        super();
        this.chat = chat;
    }
    
    public final void onClick(View view)
    {
        AppLogger.logVerbose("SMSChat", "onClick()");
        chat.sendMessage();
    }
}
