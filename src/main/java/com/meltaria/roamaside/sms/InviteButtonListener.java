/*
 * Sends an invite when the invite dialog's button is tapped. onClick joins greeting, body and
 * signature and checks the length against the dialog's ASCII or unicode limit. It then either
 * shows an error, or opens a progress dialog and hands the contact name, phone and text to an
 * InviteSendThread. That thread reports back through the InviteHandler made here, which dismisses
 * the progress dialog. encodeMessage is shared with the thread for shortening the name.
 */
package com.meltaria.roamaside.sms;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.DbUpdater;

import java.net.URLEncoder;

final class InviteButtonListener implements View.OnClickListener {
	final InviteContactDialog owner;	
	//Handler that reports the end of the send thread back to the UI.
	final Handler handler;
		
	private InviteButtonListener(InviteContactDialog inviteContactDialog) {
		this.owner = inviteContactDialog;
		// The no-argument Handler binds to the Looper of the thread that builds this listener, so
		// InviteHandler runs there.
		this.handler = new InviteHandler(this);
		return;
	}

	InviteButtonListener(InviteContactDialog inviteContactDialog, byte b) {
		this(inviteContactDialog);
	}
		
	/**
	 * Returns the encoded form, not the text; null, empty input or an encoding failure gives an
	 * empty string. ASCII text never enters the loop, since 25 characters encode to at most 75.
	 * E.g. 25 three-byte characters encode to 225: that is over 215, so 12 are cut, leaving 13
	 * (117). 117 is not over 117, so one more is cut, leaving 12 (108).
	 */
	static String encodeMessage(String msg) {
		String encodedMsg = "";
		try {
			if (msg == null) msg = "";
			if (!msg.equals("")) {
				int msgLength = msg.length();
				//Limit to 25 characters.
				if (msgLength > 25) {
					msg = msg.substring(0,25);
					msgLength = msg.length();
				}							
				encodedMsg = URLEncoder.encode(msg,"utf-8");
				//Shorten until the URL-encoded text is at most 108 characters long.
				int encodedLength = encodedMsg.length();
				while (encodedLength > 108) {
					//Far over the limit: cut half of the text.
					//Closer to the limit: cut 1 to 5 characters depending on the overshoot.
					int chopbacksize = 0;
					
					if (encodedLength > 117) {
						if (encodedLength > 215) {
							chopbacksize = ((int)Math.floor(msgLength/2));
						} else {
							if (encodedLength > 149 && msgLength > 18) {
								chopbacksize = 5;						
							} else {
								if (encodedLength > 140 && msgLength > 18) {
									chopbacksize = 4;						
								} else {
									if (encodedLength > 131 && msgLength > 18) {
										chopbacksize = 3;						
									} else {
										if (msgLength > 18) chopbacksize = 2;
									}
								}
							}						
						}
					}
					
					if (chopbacksize == 0) chopbacksize = 1;					
					msg = msg.substring(0,msg.length()-chopbacksize);
					msgLength = msg.length();
					encodedMsg = URLEncoder.encode(msg,"utf-8");
					encodedLength = encodedMsg.length();
				}
			}
		} catch (Exception ex) {
			encodedMsg = "";
		}
		return encodedMsg;
	}
	
	@Override
	public void onClick(View invoker) {
		try {
			owner.database = new DbUpdater(owner.context);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(owner.context);				
			String phoneNo = prefs.getString("invctcphone", "");
			String contactName = prefs.getString("invctcname", "");
			EditText etxhi = (EditText)owner.findViewById(R.id.etx_hello);
			EditText etxsig = (EditText)owner.findViewById(R.id.etx_signature);
			String hi = etxhi.getText().toString();
			String sig = etxsig.getText().toString();
			String mainBody = owner.context.getString(R.string.invite_msg_x,AppConfig.brandName,AppConfig.homepageUrl);
			int chklength = 0;

			// This check on the body alone only decides whether the long body fits; the whole
			// message is checked again below.
			if (mainBody.matches("\\A\\p{ASCII}*\\z")) {
				chklength = owner.maxLengthAscii;
			} else {
				chklength = owner.maxLengthUnicode;
			}
			//Fall back to the short invite when the body leaves less than 15 characters.
			if (mainBody.length() > (chklength - 15)) {
				// E.g. with an ASCII limit of 160, a body longer than 145 characters is replaced
				// by the short text.
				mainBody = owner.context.getString(R.string.invshort_msg_x);
			}

			// Greeting and signature are joined with no separator, so any spacing must come from
			// the user's text.
			String finalMsg = hi + mainBody + sig;
			
			int finalMsgLength = finalMsg.length();			

			//Use the unicode limit unless the message is plain ASCII.
			int maxLength = owner.maxLengthUnicode;
			if (finalMsg.matches("\\A\\p{ASCII}*\\z")) {
				maxLength = owner.maxLengthAscii;
			}
			
			String sendLimitString = owner.context.getString(R.string.plz_do_not_exceed_x,maxLength);
			TextView msgLabel = (TextView)owner.findViewById(R.id.tex_errormsg);

			owner.charCountView.setText(finalMsgLength+"/"+maxLength);
			// Too long: the dialog stays open with the error shown, so the user can shorten the
			// greeting or signature.
			if (finalMsgLength > maxLength) {					
				owner.charCountView.setTextColor(Color.RED);
				msgLabel.setTextColor(Color.RED);
				msgLabel.setVisibility(View.VISIBLE);
				msgLabel.setText(sendLimitString);
			} else {
				//OK to send
				owner.charCountView.setTextColor(Color.WHITE);
				msgLabel.setVisibility(View.GONE);
				owner.progressDialog = ProgressDialog.show(owner.context, owner.context.getString(R.string.free_invite),owner.context.getString(R.string.please_wait),true,false);
				AppLogger.logDebug("SMSInviteContactDial", "sendInvite()");
				// The thread receives name, phone and text as arguments, so clearing the
				// preferences right after start does not affect the send.
				new InviteSendThread(this,contactName,phoneNo,finalMsg).start();

				// The dialog closes at once; the progress dialog stays until InviteHandler
				// dismisses it.
				owner.dismiss();
				//Forget the invited contact.
				SharedPreferences.Editor editor = prefs.edit();
				editor.remove("invctcname");
				editor.remove("invctcphone");
				editor.commit();
			}
		} catch (Exception ex) {
			AppLogger.logError("SMSInviteContactDial", "corrupted db");
			owner.dismiss();
			return;
		}
	}
}
