/*
 * Parcelable creator behind CallInfo.CREATOR: rebuilds each CallInfo through its Parcel
 * constructor and allocates typed CallInfo arrays.
 */
package com.meltaria.roamaside.models;

import android.os.Parcel;
import android.os.Parcelable;

final class CallInfoCreator implements Parcelable.Creator
{

    public final Object createFromParcel(Parcel p)
    {
        return new CallInfo(p);
    }

    public final Object[] newArray(int size)
    {
        return new CallInfo[size];
    }

}
