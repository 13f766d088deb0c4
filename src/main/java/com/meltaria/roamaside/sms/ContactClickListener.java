/*
 * Opens the SMS chat for a tapped contact in SMSContactList. It first loads the country table
 * (uid, ISOCode) and the area-code table. PhoneNumberNormalizer uses them to work out the
 * contact's country, and a non-empty result is stored under "ctcisoctry" in the given preferences.
 * SMSChat then starts with the contact's name, number and did as extras.
 */
package com.meltaria.roamaside.sms;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.toolbox.DbUpdater;
import com.meltaria.roamaside.toolbox.PhoneNumberNormalizer;

final class ContactClickListener implements AdapterView.OnItemClickListener {

	final SMSContactList contactList;
	private final SharedPreferences preferences;

	ContactClickListener( SMSContactList list,
			SharedPreferences preferences ) {
		this.contactList = list;
		this.preferences = preferences;
	}

	public final void onItemClick( AdapterView parent, View view, int position,
			long id ) {
		// The position indexes contactList.contacts directly, so that list must be in the same
		// order as the adapter rows.
		final ContactEntry entry = (ContactEntry) this.contactList.contacts.get( position );
		String number = entry.number;

		// Replaces the list's dbHelper on every click; the cursorToArray calls below use this
		// instance.
		contactList.dbHelper = new DbUpdater( this.contactList );
		Uri cc = Uri
				.parse( "content://" + AppConfig.contentProvider + "/country" );
		String[] dbColumnsGrab = { "uid", "ISOCode" };
		Cursor cursor = this.contactList.getContentResolver().query( cc,
				dbColumnsGrab, (String) null, (String[]) null, "uid" );
		String[][] countryArr;
		
		// If either cursor is null, the country lookup is skipped. The chat still opens, and any
		// earlier "ctcisoctry" value is left as it was.
		if ( cursor != null ) {
			countryArr = contactList.dbHelper.cursorToArray( cursor,
					dbColumnsGrab );
			cc = Uri.parse( "content://" + AppConfig.contentProvider
					+ "/countryareacode" );
			String[] areaCodeCol = { "country_uid", "completeAreaCode" };
			cursor = contactList.getContentResolver().query( cc,
					areaCodeCol, (String) null, (String[]) null,
					"completeAreaCode Desc" );
			
			if ( cursor != null ) {
				String[][] areaArr = contactList.dbHelper.cursorToArray(
						cursor, areaCodeCol );
				PhoneNumberNormalizer normalizer = new PhoneNumberNormalizer();
				String ctcISOCountry = normalizer
						.formatResult( this.contactList, countryArr,
								areaArr, number );
				
				// A null or empty result never overwrites a stored country.
				if ( ctcISOCountry != null && ctcISOCountry.length() > 0 ) {
					SharedPreferences.Editor edit = this.preferences.edit();
					edit.putString( "ctcisoctry", ctcISOCountry );
					edit.commit();
				}
			}
		}

		Intent intent = new Intent( this.contactList, SMSChat.class );
		intent.putExtra( "ctcname", entry.name );
		intent.putExtra( "ctcnumber", number );
		intent.putExtra( "ctcdid", entry.did );
		this.contactList.startActivity( intent );

	}
}
