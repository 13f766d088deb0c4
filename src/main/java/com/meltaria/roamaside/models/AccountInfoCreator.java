/*
 * Parcelable creator that rebuilds AccountInfo objects from a parcel and allocates typed
 * AccountInfo arrays during unmarshalling.
 */
package com.meltaria.roamaside.models;

import android.os.Parcel;
import android.os.Parcelable;

final class AccountInfoCreator implements Parcelable.Creator
{

    public final Object createFromParcel(Parcel p)
    {
        return new AccountInfo(p);
    }

    public final Object[] newArray(int size)
    {
        return new AccountInfo[size];
    }

}
