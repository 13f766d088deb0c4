/*
 * Handles the add-contact save button. It clears the stored draft, shortens the typed name and
 * turns the typed phone into a normalized number using the country area-code table. It then either
 * updates the smscontacts rows that already hold that number or inserts a new row. After a write
 * it opens SMSContactList, finishes the dialog's owner activity and dismisses the dialog. A number
 * that fails normalization shows the malformed-number message. A missing cursor or any exception
 * logs "corrupted db" and dismisses.
 */
package com.meltaria.roamaside.sms;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.DbUpdater;
import com.meltaria.roamaside.toolbox.NumberCorrector;

import java.net.URLEncoder;
import java.util.regex.Pattern;

final class AddContactSaveListener implements View.OnClickListener {

	final AddContactDialog dialog;

	AddContactSaveListener( AddContactDialog dialog ) {
		this.dialog = dialog;
	}

	/**
	 * Returns the number resolved by NumberCorrector, or "NV" when the cursor is null, the
	 * corrector returns null or anything throws; onClick rejects "NV" because it is not all
	 * digits.
	 */
	private String lookupCountryCode( String phone ) {
		// Only the leading international prefix is dropped, e.g. "01144..." becomes "44...",
		// before the area-code match.
		if ( phone.startsWith( "011" ) ) {
			phone = phone.replaceFirst( "011", "" );
		}

		try {
			Uri countryCodeUri = Uri.parse( AddContactDialog.areaCodeUri );
			String[] cols = {
					"country_uid", "completeAreaCode"
			};
			Cursor cursor = dialog.context.getContentResolver().query(
					countryCodeUri, cols, (String) null, (String[]) null,
					"completeAreaCode Desc" );
			if ( cursor == null ) {
				AppLogger.logError( "SMSEditContactDial", "corrupted db" );
				return "NV";
			}

			// Relies on dialog.database, which onClick sets first; without it this line throws and
			// the catch returns "NV".
			String[][] areaCodes = dialog.database.cursorToArray( cursor, cols );
			String ctryCode = NumberCorrector
					.correctDialedNumber2( dialog.context, phone, areaCodes );
			if ( ctryCode != null ) {
				return ctryCode;
			}

			return "NV";
		} catch ( Exception e ) {
			return "NV";
		}
	}

	// Shortens the name to 25 characters and until its URL-encoded form fits in 108 characters
	private static String truncateToSmsLimit( String value ) {
		String result = "";

		try {
			if ( value == null ) {
				result = "";
			}

			// Empty input returns empty; a null input throws NullPointerException at this call,
			// and the catch also returns empty.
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
			// Larger overflows on names longer than 18 characters cut more per pass. Example: 25
			// characters that each encode to 9 give 225 (>215), so 12 are cut. The 13 left encode
			// to 117, one more is cut, and 12 remain at 108.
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
			// A fresh DbUpdater is needed by lookupCountryCode and by the write below.
			dialog.database = new DbUpdater( dialog.context );
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences( dialog.context );
			SharedPreferences.Editor editor = preferences.edit();
			// The draft is dropped before any check, so every outcome, including an error, leaves
			// the next dialog empty.
			editor.remove( "edctcname" );
			editor.remove( "edctcphone" );
			editor.commit();
			TextView text = (TextView) dialog.findViewById( R.id.tex_msg );
			EditText nameInput = (EditText) dialog.findViewById( R.id.etx_name );
			EditText phoneInput = (EditText) dialog.findViewById( R.id.etx_phone );
			text.setVisibility( 8 );
			String name = nameInput.getText().toString();
			String phone = phoneInput.getText().toString();
			name = truncateToSmsLimit( name );

			String cc = lookupCountryCode( phone );
			// Only an all-digit result longer than 7 characters counts as valid; "NV" or a short
			// number falls through to the malformed-number message.
			if ( Pattern.matches( "[0-9]+", cc )
					&& cc.length() > 7 ) {
				Uri countryUri = Uri
						.parse( AddContactDialog.smsContactsUri );
				String contactCountryCol = "ctcNo";
				String isDelCol = "isDel";
				String[] cols = {
						contactCountryCol, isDelCol
				};
				String whereClause = contactCountryCol + " =?";
				Cursor cursor = dialog.context.getContentResolver().query(
						countryUri, cols, whereClause,
						new String[] {
							cc
						}, (String) null );
				String[][] contacts = null;
				if ( cursor != null && !cursor.isClosed() ) {
					contacts = dialog.database.cursorToArray( cursor,
							new String[] {
									contactCountryCol, isDelCol
								} );
				}

				// A null cursor leaves contacts null, which is treated as a database failure.
				if ( contacts != null ) {
					if ( contacts.length > 0 ) {
						String[][] rows = contacts;
						int rowCount = contacts.length;

						String[] row;
						for ( int i = 0; i < rowCount; ++i ) {
							row = rows[i];
							// A deleted contact with this number already exists
							if ( "1".equals( row[1] ) ) {
								// Shows the message view in red with its layout text; unlike the
								// malformed path, its text is not replaced.
								text.setVisibility( View.VISIBLE );
								text.setTextColor( 0xffff0000 );
								return;
							}

							String[] columns = {
									"ctcName", "isSMS"
								};
							String[] values = {
									name, "1"
								};
							ContentResolver resolver = dialog.context.getContentResolver();
							Uri targetUri = countryUri;
							ContentValues contentValues = dialog.database.toContentValues(
									columns, values );
							String where = contactCountryCol + " =?";
							String[] selectionArgs = new String[] {
								cc
							};
							// The update renames every row with this number and sets isSMS to "1",
							// keeping the existing row.
							resolver.update( targetUri, contentValues, where, selectionArgs );
							Intent intent = new Intent( dialog.context,
									SMSContactList.class );
							dialog.context.startActivity( intent );
							Activity ownerActivity = dialog.getOwnerActivity();
							// Finishing the owner activity and dismissing the dialog after
							// starting SMSContactList leaves the list as the next screen.
							ownerActivity.finish();
							dialog.dismiss();
						}

						return;
					}

					// With no row for this number, a new row stores the name, the normalized
					// number and isSMS "1".
					String[] columns = {
							"ctcName", "ctcNo", "isSMS"
					};
					String[] values = {
							name, cc, "1"
					};
					dialog.context.getContentResolver().insert(
							countryUri,
							dialog.database.toContentValues( columns, values ) );
					Intent intent = new Intent( dialog.context,
							SMSContactList.class );
					dialog.context.startActivity( intent );
					dialog.getOwnerActivity().finish();
					dialog.dismiss();
					return;
				}

				AppLogger.logError( "SMSEditContactDial", "corrupted db" );
				dialog.dismiss();
				return;
			}

			text.setVisibility( View.VISIBLE );
			text.setTextColor( 0xffff0000 );
			text.setText( R.string.malformed_number );
			return;
		} catch ( Exception e ) {
			AppLogger.logError( "SMSEditContactDial", "corrupted db" );
			this.dialog.dismiss();
		}

	}
}
