/*
 * Handles the chat's reload signal. It shows an error toast when no number is assigned; otherwise
 * it restarts SMSChat for the static contactNumber with CLEAR_TOP, so activities above an existing
 * SMSChat are cleared.
 */
package com.meltaria.roamaside.sms;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.meltaria.roamaside.R;

final class ChatReloadHandler extends Handler {
	final SMSChat chat;

	ChatReloadHandler (SMSChat chat) {
		super();
		this.chat = chat;
		return;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		try {
  			if (!chat.numberAssigned) {
  				//Toast error.
  				Toast.makeText(chat, R.string.chat_error, Toast.LENGTH_LONG).show();
  			} else {
  				//Reload activity.
      			Intent reloadIntent = new Intent(chat, SMSChat.class);
      			reloadIntent.putExtra("ctcnumber", SMSChat.contactNumber);
      			reloadIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      			chat.startActivity(reloadIntent);
  			}
		} catch (Exception ex) {}
	}
}
