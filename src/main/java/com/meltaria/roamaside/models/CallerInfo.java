package com.meltaria.roamaside.models;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * The phone's contact for the other party of a call.
 */
public final class CallerInfo {

	/** true when a contact has the number. */
	public boolean contactExists;

	/** The contact's address in the contacts provider. */
	public Uri contactUri;

	/** The contact's name, else the number. */
	public String name;

	/**
	 * Looks up the contact of a SIP address "sip:NUMBER[-device][#id]@host".
	 * @return the caller; contactExists is false when no contact has the number
	 */
	public static CallerInfo getCallerInfo(Context context, String remoteUri) {
		CallerInfo info = new CallerInfo();
		String number = remoteUri.replaceFirst("^.*?sips?:", "").split("[@>]")[0].split("[-#]")[0];
		info.name = number;
		if (number.length() == 0) {
			return info;
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
					new String[] { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME },
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				info.contactExists = true;
				info.contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(0));
				info.name = cursor.getString(1);
			}
		} catch (RuntimeException e) {
			// No contacts provider: the caller stays unknown.
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return info;
	}
}
