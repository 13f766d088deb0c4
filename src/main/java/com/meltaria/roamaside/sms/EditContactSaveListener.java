/*
 * Saves a renamed contact. It reads and clears the draft preferences, including "edctcvirt", and
 * shortens the name to the SMS limit. It updates ctcName on smscontacts rows whose ctcNo equals
 * the displayed phone. It then reopens SMSChat with the new name, the phone and the stored virtual
 * value, and finishes the owner activity. Any exception logs and dismisses without opening the
 * chat.
 */
package com.meltaria.roamaside.sms;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.DbUpdater;

import java.net.URLEncoder;

final class EditContactSaveListener implements View.OnClickListener {

	final EditContactDialog dialog;

	EditContactSaveListener( EditContactDialog dialog ) {
		this.dialog = dialog;
	}

	// Shortens the name to 25 characters and until its URL-encoded form fits in 108 characters
	private static String truncateToSmsLimit( String value ) {
		String result = "";

		try {
			if ( value == null ) {
				result = "";
			}

			// Empty input returns empty; a null input throws at this call and the catch returns
			// empty.
			if ( value.equals( "" ) ) {
				return "";
			}

			int chars = 25;
			int length = value.length();
			if ( length > chars ) {
				result = value.substring( 0, chars );
				length = result.length();
			} else {
				result = value;
			}

			int encodedLength = URLEncoder.encode( result, "utf-8" )
					.length();
			// Example: 25 characters that each encode to 6 give 150 (>149, length >18), so 5 are
			// cut. At 20 characters, 120 falls in the last branch and 2 are cut, leaving 18 at
			// 108.
			while ( encodedLength > 108 ) {
				chars = 1;
				if ( encodedLength > 117 ) {
					if ( encodedLength > 215 ) {
						chars = length / 2;
					} else if ( encodedLength > 149 && length > 18 ) {
						chars = 5;
					} else if ( encodedLength > 140 && length > 18 ) {
						chars = 4;
					} else if ( encodedLength > 131 && length > 18 ) {
						chars = 3;
					} else if ( length > 18 ) {
						chars = 2;
					}
				}

				result = result.substring( 0, result.length() - chars );
				length = result.length();
				encodedLength = URLEncoder
						.encode( result, "utf-8" ).length();
			}

			return result;
		} catch ( Exception e ) {
			return "";
		}
	}

	public final void onClick( View view ) {
		try {
			dialog.database = new DbUpdater( dialog.context );
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences( dialog.context );
			// Read before the removal below, because the chat needs it after the keys are cleared.
			String virtual = preferences.getString( "edctcvirt", "" );
			SharedPreferences.Editor editor = preferences.edit();
			editor.remove( "edctcname" );
			editor.remove( "edctcphone" );
			editor.remove( "edctcvirt" );
			editor.commit();
			EditText nameView = (EditText) dialog.findViewById( R.id.etx_name );
			TextView phoneView = (TextView) dialog.findViewById( R.id.tex_phone );
			String name = nameView.getText().toString();
			String phone = phoneView.getText().toString();
			name = truncateToSmsLimit( name );

			Uri countryUri = Uri
					.parse( EditContactDialog.smsContactsUri );
			String ctcNoCol = "ctcNo";
			String[] columns = {
					"ctcName"
				};
			String[] values = {
				name
			};
			// The phone is used exactly as displayed, with no normalization, so it must match the
			// stored ctcNo text.
			String whereClause = ctcNoCol + " =?";
			dialog.context.getContentResolver().update( countryUri,
					dialog.database.toContentValues( columns, values ),
					whereClause, new String[] {
						phone
					} );
			Intent intent = new Intent( dialog.context, SMSChat.class );
			intent.putExtra( "ctcname", name );
			intent.putExtra( "ctcnumber", phone );
			// Passes the virtual value under the same "ctcdid" extra that ContactClickListener
			// fills from the contact's did.
			intent.putExtra( "ctcdid", virtual );
			dialog.context.startActivity( intent );
			Activity activity = dialog.getOwnerActivity();
			activity.finish();
			dialog.dismiss();
		} catch ( Exception e ) {
			AppLogger.logError( "SMSEditContactNameDial", "corrupted db" );
			this.dialog.dismiss();
		}
	}
}
