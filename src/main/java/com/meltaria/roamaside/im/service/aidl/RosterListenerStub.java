/*
 * Receiving side of RosterListener2. The constructor attaches this object under DESCRIPTOR, so
 * asInterface returns it directly within the same process and wraps foreign binders in
 * RosterListenerProxy. onTransact checks the token, decodes a string list or an optional
 * PresenceAdapter, calls the matching abstract callback and writes a no-exception reply.
 */
package com.meltaria.roamaside.im.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.meltaria.roamaside.im.service.PresenceAdapter;

import java.util.List;

public abstract class RosterListenerStub extends Binder implements
		RosterListener2 {
	/**
	 * Package-visible so that RosterListenerProxy can write the same token.
	 */
	static final String DESCRIPTOR = "com.meltaria.roamaside.im.service.aidl.ITribMRosterListener";
	/**
	 * Order matters: RosterListenerProxy sends literals 1 to 3 for the first three codes and this
	 * constant for the fourth.
	 */
	static final int TRANSACTION_onContactsAdded = IBinder.FIRST_CALL_TRANSACTION;
	static final int TRANSACTION_onContactsUpdated = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_onContactsRemoved = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_onPresenceChanged = IBinder.FIRST_CALL_TRANSACTION + 3;

	public RosterListenerStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	public static RosterListener2 asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
		if ((iface != null) && (iface instanceof RosterListener2)) {
			return (RosterListener2) iface;
		}
		return new RosterListenerProxy(binder);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;

		case TRANSACTION_onContactsAdded: {
			data.enforceInterface(DESCRIPTOR);
			List _arg0;
			// createStringArrayList yields null if the sender wrote a null list, so callbacks may
			// receive null.
			_arg0 = data.createStringArrayList();
			this.onContactsAdded(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_onContactsUpdated: {
			data.enforceInterface(DESCRIPTOR);
			List _arg0;
			_arg0 = data.createStringArrayList();
			this.onContactsUpdated(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_onContactsRemoved: {
			data.enforceInterface(DESCRIPTOR);
			List _arg0;
			_arg0 = data.createStringArrayList();
			this.onContactsRemoved(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_onPresenceChanged: {
			data.enforceInterface(DESCRIPTOR);
			PresenceAdapter _arg0;
			// Flag 0 means a null presence was sent and no object data follows.
			if (data.readInt() != 0) {
				_arg0 = PresenceAdapter.CREATOR.createFromParcel(data);
			} else {
				_arg0 = null;
			}
			this.onPresenceChanged2(_arg0);
			reply.writeNoException();
			return true;
		}
		}
		// Unknown codes go to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

}
