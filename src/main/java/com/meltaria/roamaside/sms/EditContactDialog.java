/*
 * Builds the edit-contact dialog from the sms_editctc layout. The name is an editable field, while
 * the phone appears in a plain TextView that cannot be changed. Both are pre-filled from the
 * "edctcname" and "edctcphone" preferences. Save goes to EditContactSaveListener, which matches
 * the contact row by this displayed phone; cancel only dismisses.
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

public final class EditContactDialog extends Dialog {

	/**
	 * Stays null until EditContactSaveListener assigns a new DbUpdater on a save click.
	 */
	DbUpdater database;
	Context context;
	static final String smsContactsUri = "content://"
			+ AppConfig.contentProvider + "/smscontacts";

	public EditContactDialog( Context context ) {
		super( context );
		this.context = context;
		// Value 1 is Window.FEATURE_NO_TITLE, requested before the content view is set.
		requestWindowFeature( 1 );
	}

	public final void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.sms_editctc );
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences( context );
		String name = preferences.getString( "edctcname", "" );
		String phone = preferences.getString( "edctcphone", "" );
		Button saveButton = (Button) findViewById( R.id.butsave );
		saveButton.setOnClickListener( new EditContactSaveListener( this ) );
		Button cancelButton = (Button) findViewById( R.id.butcancel );
		cancelButton.setOnClickListener( new EditContactCancelListener( this ) );
		EditText nameTextView = (EditText) findViewById( R.id.etx_name );
		TextView phoneTextView = (TextView) findViewById( R.id.tex_phone );
		phoneTextView.setText( phone );
		nameTextView.setText( name );
	}
}
