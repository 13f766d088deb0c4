/*
 * Background worker that passes the contact number, the given number and the encoded contact name
 * to SMSChat.sendSmsMessage(), then posts an empty message to chat.chatHandler.
 */
package com.meltaria.roamaside.sms;

final class SendMessageThread extends Thread
{
    private final String number;
    final SMSChat chat;
    
    SendMessageThread(SMSChat chat, String number)
    {
        super();
        this.chat = chat;
        this.number = number;
    }

    public final void run()
    {
        try
        {
        	@SuppressWarnings("static-access")
			String contactName = chat.getEncodedContactName();
        	@SuppressWarnings("static-access")
			String contactNumber = chat.contactNumber;
        
       
            SMSChat.sendSmsMessage(chat,contactNumber,number,contactName);    
            chat.chatHandler.sendEmptyMessage(0);
        }
        catch(Exception e)
        {
            // The handler is signalled on failure as well, so the UI side is told either way.
            chat.chatHandler.sendEmptyMessage(0);
        }
    }
}
