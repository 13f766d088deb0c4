/*
 * Rebuilds Contact objects from a Parcel for Android's Parcelable machinery, leaving the reading
 * to Contact's package-private parcel constructor; newArray only allocates an empty array of the
 * requested size.
 */
package com.meltaria.roamaside.im.service;

import android.os.Parcel;

import com.meltaria.roamaside.toolbox.AppLogger;

final class ContactCreator

implements android.os.Parcelable.Creator<Contact> {

	ContactCreator() {
		super();
	}

	public final Contact createFromParcel(Parcel parcel)

	{
		AppLogger.logVerbose(Contact.logTag, "createFromParcel()");
		return new Contact(parcel, (byte) 0);

	}

	public final Contact[] newArray(int i) {
		AppLogger.logVerbose(Contact.logTag, "newArray()");
		return new Contact[i];

	}

}
