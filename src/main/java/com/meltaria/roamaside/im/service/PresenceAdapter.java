/*
 * Carries a Smack presence across binder calls as a Parcelable made of plain ints and strings. The
 * Presence constructor turns the presence type into a code through PresenceTypeIndex and the
 * status through PresenceStatusMapper. The Parcel constructor and writeToParcel read and write the
 * same five fields in the same order. PresenceAdapterCreator, exposed as CREATOR, calls the Parcel
 * constructor.
 */
package com.meltaria.roamaside.im.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltaria.roamaside.im.util.PresenceStatusMapper;
import com.meltaria.roamaside.im.util.PresenceTypeIndex;
import com.meltaria.roamaside.toolbox.AppLogger;

import org.jivesoftware.smack.packet.Presence;

public class PresenceAdapter implements Parcelable {
	private int type;
	private int status;
	private String to;
	private String from;
	private String statusText;

	static String logTag = "PresenceAdapter";

	public PresenceAdapter(Presence presence) {

		AppLogger.logVerbose(logTag, "PresenceAdapter(Presence)");

		int presenceType = 0;

		// The index map is looked up by the type's ordinal. Indices 1 to 6 become 100 to 600, so
		// index 3 gives 300, and any other index, 0 included, gives 701.
		switch (PresenceTypeIndex.getIndexMap()[presence.getType().ordinal()]) {
		case 1:
			presenceType = 100;

			break;
		case 2:
			presenceType = 200;

			break;
		case 3:
			presenceType = 300;

			break;
		case 4:
			presenceType = 400;

			break;
		case 5:
			presenceType = 500;

			break;
		case 6:
			presenceType = 600;

			break;
		default:
			presenceType = 701;
			break;
		}

		type = presenceType;
		status = PresenceStatusMapper.mapStatus(presence);
		to = presence.getTo();
		from = presence.getFrom();
		statusText = presence.getStatus();

	}

	/**
	 * The read order must match writeToParcel exactly: type, status, to, from, statusText;
	 * changing the order on one side only mixes up the values.
	 */
	public PresenceAdapter(Parcel source) {
		AppLogger.logVerbose(logTag, "PresenceAdapter(Parcel)");
		type = source.readInt();
		status = source.readInt();
		to = source.readString();
		from = source.readString();
		statusText = source.readString();

	}

	@Override
	public int describeContents() {
		AppLogger.logVerbose(logTag, "describeContents()");
		// No file descriptors are written, so the content flags are 0.
		return 0;

	}

	public final String getFrom2() {
		AppLogger.logVerbose(logTag, "getFrom()");
		return from;

	}

	public final int getStatus2() {
		AppLogger.logVerbose(logTag, "getStatus()");
		return status;

	}

	public final String getStatusText2() {
		AppLogger.logVerbose(logTag, "getStatusText()");
		return statusText;

	}

	public final String getTo2() {
		AppLogger.logVerbose(logTag, "getTo()");
		return to;

	}

	public final int getType2() {
		AppLogger.logVerbose(logTag, "getType()");
		return type;

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		AppLogger.logVerbose(logTag, "writeToParcel()");
		dest.writeInt(type);
		dest.writeInt(status);
		dest.writeString(to);
		dest.writeString(from);
		dest.writeString(statusText);

	}

	/**
	 * Android finds this field by the name CREATOR when unparceling, so the name has to stay.
	 */
	public static final Parcelable.Creator<PresenceAdapter> CREATOR = new PresenceAdapterCreator();
}
