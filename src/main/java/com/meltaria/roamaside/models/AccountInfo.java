package com.meltaria.roamaside.models;

import android.os.Parcel;

/**
 * A SIP account as it crosses a binder, rebuilt by AccountInfoCreator.
 */
final class AccountInfo {

	AccountInfo(Parcel p) {
	}
}
