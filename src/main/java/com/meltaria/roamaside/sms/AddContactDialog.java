/*
 * Builds the add-contact dialog. It loads the sms_addctc layout and pre-fills the name and phone
 * fields from the "edctcname" and "edctcphone" default preferences. It hooks the save button to
 * AddContactSaveListener and the cancel button to AddContactCancelListener. The save listener
 * reads the context, the database field and both content URIs from this dialog, so these act as
 * shared state between the two classes.
 */
package com.meltaria.roamaside.sms;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.DbUpdater;

public final class AddContactDialog extends Dialog {

	/**
	 * Stays null here; AddContactSaveListener creates a new DbUpdater on every save click before
	 * it runs any query.
	 */
	DbUpdater database;
	Context context;
	static final String smsContactsUri = "content://"
			+ AppConfig.contentProvider + "/smscontacts";
	static final String areaCodeUri = "content://"
			+ AppConfig.contentProvider + "/countryareacode";

	public AddContactDialog( Context context ) {
		super( context );
		this.context = context;
		// Value 1 is Window.FEATURE_NO_TITLE, so the dialog has no title bar; it must be requested
		// before setContentView runs in onCreate.
		requestWindowFeature( 1 );
	}

	public final void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.sms_addctc );
		
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences( context );
		String name = preferences.getString( "edctcname", "" );
		String phone = preferences.getString( "edctcphone", "" );
		Button saveBut = (Button) findViewById( R.id.butsave );
		saveBut.setOnClickListener( new AddContactSaveListener( this ) );
		Button cancelButton = (Button) findViewById( R.id.butcancel );
		cancelButton.setOnClickListener( new AddContactCancelListener( this ) );
		TextView messageTextView = (TextView) findViewById( R.id.tex_msg );
		// Value 8 is View.GONE; the message stays hidden until the save listener reports a deleted
		// duplicate or a malformed number.
		messageTextView.setVisibility( 8 );
		EditText nameInput = (EditText) findViewById( R.id.etx_name );
		EditText phoneInput = (EditText) findViewById( R.id.etx_phone );
		nameInput.setText( name );
		phoneInput.setText( phone );
	}
}
