/*
 * Immutable registration status of one account, sent over binder as two ints: accountId, then
 * statusCode.
 */
package com.meltaria.roamaside.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Registration state of one SIP account.
 */
public final class SipProfileState implements Parcelable {

	private final int accountId;

	/**
	 * Only statusCode has a getter; accountId only travels in the parcel.
	 */
	private final int statusCode;

	public SipProfileState(int accountId, int statusCode) {
		this.accountId = accountId;
		this.statusCode = statusCode;
	}

	/** @return the SIP status of the last registration: 200 registered, 0 pending */
	public int getStatusCode() {
		return statusCode;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(accountId);
		dest.writeInt(statusCode);
	}

	public static final Parcelable.Creator<SipProfileState> CREATOR = new Parcelable.Creator<SipProfileState>() {
		public SipProfileState createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the first int read becomes accountId,
			// matching writeToParcel.
			return new SipProfileState(in.readInt(), in.readInt());
		}

		public SipProfileState[] newArray(int size) {
			return new SipProfileState[size];
		}
	};
}
