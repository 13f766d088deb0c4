package com.meltaria.roamaside.sms;

import android.view.View;

final class ChatSendListener implements View.OnClickListener {
	final SMSChat chat;

	ChatSendListener (SMSChat chat) {
		this.chat = chat;
		return;
	}

	/**
	 * Opens the invite dialog only when the static SMSChat.contactNumber is not empty. Any exception is ignored.
	 */
	public final void onClick(View button) {
		try {
	      	//Current contact number is not empty.
          	if (!SMSChat.contactNumber.equals("")) {    	          
          		// Invite the contact
          		SMSChat.inviteContact(chat);
          	}
		} catch (Exception ex) {
			
		}
	}
}
