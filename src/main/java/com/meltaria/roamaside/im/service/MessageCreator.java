/*
 * Rebuilds Message objects from a Parcel for Android's Parcelable machinery, leaving the reading
 * to Message's package-private parcel constructor; newArray only allocates an empty array of the
 * requested size.
 */
package com.meltaria.roamaside.im.service;

import android.os.Parcel;

import com.meltaria.roamaside.toolbox.AppLogger;

final class MessageCreator

implements android.os.Parcelable.Creator<Message> {

	MessageCreator() {
		super();
	}

	public final Message createFromParcel(Parcel parcel) {
		AppLogger.logVerbose(Message.logTag, "createFromParcel()");
		return new Message(parcel, (byte) 0);

	}

	public final Message[] newArray(int i) {
		AppLogger.logVerbose(Message.logTag, "Message()");
		return new Message[i];
	}

}
