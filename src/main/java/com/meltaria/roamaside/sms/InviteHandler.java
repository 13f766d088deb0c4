/*
 * Runs when InviteSendThread finishes. It dismisses the progress dialog, then shows an error toast
 * unless the thread set inviteSent, or reopens SMSContactList with CLEAR_TOP after a successful
 * invite. Exceptions are swallowed.
 */
package com.meltaria.roamaside.sms;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.meltaria.roamaside.R;

final class InviteHandler extends Handler {
	private final InviteButtonListener owner;

	InviteHandler(InviteButtonListener owner) {
		super();
		this.owner = owner;
		return;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		try	{
			//Dismiss progress dialog.
			owner.owner.progressDialog.dismiss();
			if (!owner.owner.inviteSent) {
				//Toast error.
				Toast.makeText(owner.owner.context, R.string.chat_error, Toast.LENGTH_LONG).show();
			} else {
				//Reload activity.
      			Intent reloadIntent = new Intent(owner.owner.context, SMSContactList.class);          			
      			reloadIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      			owner.owner.context.startActivity(reloadIntent);
			}
		} catch (Exception ex) {}
	}
}
