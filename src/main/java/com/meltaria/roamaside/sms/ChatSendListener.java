package com.meltaria.roamaside.sms;

import android.view.View;

final class ChatSendListener implements View.OnClickListener {
	final SMSChat chat;

	ChatSendListener (SMSChat chat) {
		this.chat = chat;
		return;
	}

	/**
	 * Sends only when the static SMSChat.contactNumber is not empty. Any exception is ignored.
	 */
	public final void onClick(View button) {
		try {
	      	//Current contact number is not empty.
          	if (!SMSChat.contactNumber.equals("")) {    	          
          		//Send SMS
          		SMSChat.inviteContact(chat);
          	}
		} catch (Exception ex) {
			
		}
	}
}
