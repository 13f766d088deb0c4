/*
 * Sends an invite SMS request to the backend off the UI thread and records the result locally. For
 * numbers longer than seven characters it gathers the account and country values from shared
 * preferences, hashes the stored password and calls ValidateApiRequests.sendSms. When the reply's
 * first field is "0", it flags the invite as sent, stores the returned second field as the
 * contact's didNo and inserts the message into the message table.
 */
package com.meltaria.roamaside.sms;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.toolbox.DbUpdater;
import com.meltaria.roamaside.toolbox.PasswordHasher;
import com.meltaria.roamaside.toolbox.ValidateApiRequests;

final class InviteSendThread extends Thread {
	final InviteButtonListener owner;
	
	private final String name;
	private final String phone;
	private final String message;
	
	InviteSendThread(InviteButtonListener owner, String name, String phone, String message) {
		super();
		this.owner = owner;
		this.name = name;
		this.phone = phone;
		this.message = message;
		return;
	}
	
	@Override
	public final void run()	{
		try {
			// The name is shortened to the form encodeMessage produces and sent as the bodyAscii
			// argument, alongside the unencoded message body.
			String encodedName = InviteButtonListener.encodeMessage(name);			
			//Tell backend to send this through SMS
			try {
				// Seven or fewer characters skip the request entirely, so inviteSent is not set on
				// this path.
				if (phone.length() > 7) {
					owner.owner.database = new DbUpdater(owner.owner.context);
					ValidateApiRequests vrc = new ValidateApiRequests();
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(owner.owner.context);
					
					String url = AppConfig.apiBaseUrl;
					String apiName = "sendInvite";
					String referral = AppConfig.appName;
					String referralComplement = AppConfig.serviceSecret;
					String username = prefs.getString("username", "");
					String password = prefs.getString("password", "");
					password = PasswordHasher.hashPassword(password);
										
					String country = prefs.getString("isoctry", "");
					String contactCountry = prefs.getString("ctcisoctry", ""); 
					String destination = phone;
					String body = message;
					String bodyAscii = encodedName;
					String[] feedback = vrc.sendSms(
							url,
							apiName,
							referral,
							referralComplement,
							username, 
							password, 
							country,
							destination, 
							contactCountry, 
							body, 
							bodyAscii);									
				
					if (feedback != null) {
						if (feedback[0].equals("0") ) {
							//Okay
							owner.owner.inviteSent = true;
							//Database
							String messageTable = "smsmessages";
						    String fieldTable = "smscontacts";
							String newDidQuery = "content://" + AppConfig.contentProvider + "/" + fieldTable;
				       		Uri dataUri = Uri.parse(newDidQuery);
				       		String[] keys = {"didNo"};
				       		String[] values = {feedback[1]};
				       		ContentValues newValues = DbUpdater.toContentValues(keys, values);
				       		// Every contact row with this exact number gets the returned didNo.
				       		owner.owner.context.getContentResolver().update(dataUri, newValues, "ctcNo =?", new String[]{phone});
				       		//Update message.
							String newEntryQuery = "content://" + AppConfig.contentProvider + "/" + messageTable;
				       		dataUri = Uri.parse(newEntryQuery);				       					       	
				       		keys = new String[]{"ctcNo", "msgDate", "message"};
				       		// msgDate is stored in seconds since the epoch; MessageAdapter
				       		// multiplies it by 1000 when displaying.
				       		values = new String[]{phone, Long.toString(System.currentTimeMillis() / 1000L), message};
				       		newValues = DbUpdater.toContentValues(keys, values);				   
				       		owner.owner.context.getContentResolver().insert(dataUri, newValues);
						}
					}
				}
			} catch (Exception ex) { }
			// Both paths post to the handler, so the UI is signalled even when the request or a
			// database write throws.
			owner.handler.sendEmptyMessage(0);
		} catch (Exception ex) {
			owner.handler.sendEmptyMessage(0);
		}
		return; 		
	}
}
