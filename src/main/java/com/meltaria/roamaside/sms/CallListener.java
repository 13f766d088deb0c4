package com.meltaria.roamaside.sms;

import android.content.Intent;
import android.view.View;

import com.meltaria.roamaside.ui.Main;

final class CallListener implements View.OnClickListener {
	final SMSChat chat;

	CallListener(SMSChat chat) {
		this.chat = chat;
	}
	/**
	 * The number reaches Main through the static predialNumber before Main starts. Nothing happens
	 * without a contact number.
	 */
	public final void onClick(View v) {
		try {
			if (SMSChat.contactNumber.equals("") == false) {
				
				Intent callIntent = new Intent(chat, Main.class);
		    	callIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	Main.predialNumber = SMSChat.contactNumber;
		    	chat.startActivity(callIntent);
			}
		} catch (Exception e) {
			
		}
	}
}
