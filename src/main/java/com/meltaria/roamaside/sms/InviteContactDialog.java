/*
 * Shows the invite-contact dialog. It pre-fills the greeting from "invctcname" and the signature
 * from "username", and heads the phone view with the free-invite text and the "invctcphone"
 * number. It picks the long or short invitation text and reports the combined length against 160
 * ASCII or 70 non-ASCII characters. Sending goes to InviteButtonListener, which receives this
 * dialog; cancel only dismisses. The count shown is computed once, when the dialog is created.
 */
package com.meltaria.roamaside.sms;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.DbUpdater;

public final class InviteContactDialog extends Dialog {

	boolean inviteSent;
	Context context;
	DbUpdater database;
	TextView charCountView;
	/**
	 * 160 and 70 match the usual single-SMS limits for 7-bit text and for text holding other
	 * characters.
	 */
	int maxLengthAscii;
	int maxLengthUnicode;
	ProgressDialog progressDialog;

	public InviteContactDialog( Context context ) {
		super( context );
		maxLengthAscii = 160;
		maxLengthUnicode = 70;
		progressDialog = null;
		inviteSent = false;
		this.context = context;
		// Value 1 is Window.FEATURE_NO_TITLE, requested before onCreate sets the layout.
		requestWindowFeature( 1 );
	}

	public final void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.sms_invitectc );
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences( context );
		String message = preferences.getString( "invctcname", "" );
		String phone = preferences.getString( "invctcphone", "" );
		String userName = preferences.getString( "username", "" );
		Button sendButton = (Button) findViewById( R.id.butsend );
		sendButton.setOnClickListener( new InviteButtonListener( this, (byte) 0 ) );
		Button cancelButton = (Button) findViewById( R.id.butcancel );
		cancelButton.setOnClickListener( new InviteContactCancelListener( this ) );
		charCountView = (TextView) findViewById( R.id.tex_charct );
		TextView phoneView = (TextView) findViewById( R.id.tex_phone );
		TextView messageView = (TextView) findViewById( R.id.tex_message );
		EditText messageInput = (EditText) findViewById( R.id.etx_hello );
		EditText userNameInput = (EditText) findViewById( R.id.etx_signature );
		String phoneText = new StringBuilder(
				String.valueOf( context.getString( R.string.free_invite ) ) )
				.append( "\n" ).append( phone ).toString();
		phoneView.setText( phoneText );
		messageInput.setText( message );
		userNameInput.setText( userName );
		// Read back from the fields, so the values match what the inputs now show.
		String greeting = messageInput.getText().toString();
		String signature = userNameInput.getText().toString();
		String inviteText = context.getString( R.string.invite_msg_x,
				AppConfig.brandName, AppConfig.homepageUrl );

		// Use the short invitation when the long one leaves less than 15 characters of room
		if ( inviteText.matches( "\\A\\p{ASCII}*\\z" ) ) {
			// Example: an all-ASCII invitation of 150 characters exceeds 145 (160 minus 15), so
			// the short text is used.
			if ( inviteText.length() > maxLengthAscii - 15 ) {
				inviteText = context.getString( R.string.invshort_msg_x );
			}
		} else if ( inviteText.length() > maxLengthUnicode - 15 ) {
			inviteText = context.getString( R.string.invshort_msg_x );
		}

		// Greeting, invitation and signature are joined with no separator, and only this joined
		// length is counted.
		String fullText = new StringBuilder( String.valueOf( greeting ) )
				.append( inviteText ).append( signature ).toString();
		messageView.setText( inviteText );
		int length = fullText.length();
		// Any non-ASCII character in the greeting, invitation or signature lowers the limit to 70.
		// For example, 120 characters with one accented letter show "120/70" in red.
		int maxLength = maxLengthUnicode;
		if ( fullText.matches( "\\A\\p{ASCII}*\\z" ) ) {
			maxLength = maxLengthAscii;
		}

		String errorText = context
				.getString( R.string.plz_do_not_exceed_x, maxLength );
		TextView errorView = (TextView) findViewById( R.id.tex_errormsg );
		charCountView.setText( new StringBuilder().append( length )
				.append( "/" ).append( maxLength ).toString() );
		if ( length > maxLength ) {
			// -65536 is opaque red (0xFFFF0000); -1, used below, is opaque white.
			charCountView.setTextColor( -65536 );
			errorView.setTextColor( -65536 );
			errorView.setVisibility( View.VISIBLE );
			errorView.setText( errorText );
		} else {
			charCountView.setTextColor( -1 );
			// Within the limit, the error view is removed from the layout, not just left empty.
			errorView.setVisibility( View.GONE );
		}
	}

}
