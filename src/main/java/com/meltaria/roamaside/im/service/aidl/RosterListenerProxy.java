/*
 * Client-side proxy that sends roster change notifications to a remote RosterListener2. Each call
 * obtains a request parcel and a reply parcel, writes the interface token and its argument, and
 * transacts synchronously. It then rethrows any remote exception through readException and
 * recycles both parcels in finally, whether or not the call failed.
 */
package com.meltaria.roamaside.im.service.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.meltaria.roamaside.im.service.PresenceAdapter;

import java.util.List;

final class RosterListenerProxy implements RosterListener2 {
	private IBinder remote;

	RosterListenerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return this.remote;
	}

	@Override
	public final void onContactsAdded(List users)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// This literal token equals RosterListenerStub.DESCRIPTOR; the two must match or
			// enforceInterface rejects the call.
			data.writeInterfaceToken("com.meltaria.roamaside.im.service.aidl.ITribMRosterListener");
			data.writeStringList(users);
			// Codes 1, 2 and 3 equal FIRST_CALL_TRANSACTION plus 0, 1 and 2, which are the stub's
			// added, updated and removed codes.
			this.remote.transact(1, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void onContactsUpdated(List users)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.meltaria.roamaside.im.service.aidl.ITribMRosterListener");
			data.writeStringList(users);
			this.remote.transact(2, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void onContactsRemoved(List users) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.meltaria.roamaside.im.service.aidl.ITribMRosterListener");
			data.writeStringList(users);
			this.remote.transact(3, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
	
	@Override
	public final void onPresenceChanged2(PresenceAdapter presence)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(RosterListenerStub.DESCRIPTOR);
			// Writes 1 and then the presence, or 0 alone for null; the stub reads this flag before
			// it calls CREATOR.
			if (presence != null) {
				data.writeInt(1);
				presence.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			remote.transact(RosterListenerStub.TRANSACTION_onPresenceChanged,
					data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

}
