/*
 * Holds one call's id, account id, invite state and remote URI and carries it across Android
 * parcels. writeToParcel writes the fields in the same order the Parcel constructor reads them,
 * reducing the state to its SWIG integer, which swigToEnum turns back into the enum; CREATOR hands
 * incoming parcels to that constructor.
 */
package com.meltaria.roamaside.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.pjsip.pjsua.pjsip_inv_state;

public class CallInfo implements Parcelable
{

    private pjsip_inv_state state;

    private int accountId;

    private String remoteUri;

    /**
     * Both constructors overwrite this starting value.
     */
    public int callId = -1;

    /**
     * A call as the SIP service builds it.
     */
    public CallInfo(int callId, int accountId, pjsip_inv_state state, String remoteUri)
    {
        this.callId = callId;
        this.accountId = accountId;
        this.state = state;
        this.remoteUri = remoteUri;
    }

    public CallInfo(Parcel p)
    {
        callId = p.readInt();
        accountId = p.readInt();
        state = pjsip_inv_state.swigToEnum(p.readInt());
        remoteUri = p.readString();
    }

    public final pjsip_inv_state getState()
    {
        return state;
    }

    public final String getRemoteUri()
    {
        return remoteUri;
    }

    public int describeContents()
    {
        return 0;
    }

    @Override
    public boolean equals(Object compare)
    {
        if (compare == this) return true;

        if (compare instanceof CallInfo)
        {
            CallInfo other = (CallInfo) compare;
            // Two calls are equal when id and account match, even if their state or remote URI
            // differ.
            return other.callId == callId && other.accountId == accountId;
        }

        return false;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        // This order must match the reads in the Parcel constructor, or fields come back shifted.
        dest.writeInt(callId);
        dest.writeInt(accountId);
        dest.writeInt(state.swigValue());
        dest.writeString(remoteUri);
    }

    public static final Creator CREATOR = new CallInfoCreator();

}
