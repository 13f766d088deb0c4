package com.meltaria.roamaside.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltaria.roamaside.models.CallInfo;

import org.pjsip.pjsua.pjsip_inv_state;

/**
 * One call as the SIP service reports it: a CallInfo whose state is also read as its number.
 */
public final class SipCallSession extends CallInfo {

	public SipCallSession(int callId, int accountId, pjsip_inv_state state, String remoteUri) {
		super(callId, accountId, state, remoteUri);
	}

	SipCallSession(Parcel p) {
		super(p);
	}

	/** @return the call's state as its pjsip_inv_state value (0 NULL .. 6 DISCONNECTED) */
	public int getCallState() {
		return getState().swigValue();
	}

	public static final Parcelable.Creator<SipCallSession> CREATOR = new Parcelable.Creator<SipCallSession>() {
		public SipCallSession createFromParcel(Parcel in) {
			return new SipCallSession(in);
		}

		public SipCallSession[] newArray(int size) {
			return new SipCallSession[size];
		}
	};
}
