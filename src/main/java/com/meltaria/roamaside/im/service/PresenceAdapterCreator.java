/*
 * Rebuilds PresenceAdapter objects from a Parcel through its public Parcel constructor, and
 * allocates empty PresenceAdapter arrays of the requested size, for Android's Parcelable
 * machinery.
 */
package com.meltaria.roamaside.im.service;

import android.os.Parcel;

import com.meltaria.roamaside.toolbox.AppLogger;

final class PresenceAdapterCreator

implements android.os.Parcelable.Creator<PresenceAdapter> {

	PresenceAdapterCreator() {
		super();
	}

	public final PresenceAdapter createFromParcel(Parcel parcel) {
		AppLogger.logVerbose(PresenceAdapter.logTag, "createFromParcel()");
		return new PresenceAdapter(parcel);
	}

	public final PresenceAdapter[] newArray(int size) {
		AppLogger.logVerbose(PresenceAdapter.logTag, "newArray()");
		return new PresenceAdapter[size];
	}

}
