/*
 * Client-side binder proxy for the chat-manager listener: it packs the opened chat's binder and an
 * origin flag into a parcel, makes a blocking call and rethrows any exception the remote side
 * reported.
 */
package com.meltaria.roamaside.im.service.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ChatManagerProxy2 implements ChatManagerListener {
	private IBinder remote;

	ChatManagerProxy2(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

	@Override
	public final void onChatOpened(Chat2 chat, boolean createdLocally)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.meltaria.roamaside.im.service.aidl.IChatManagerListener");
			data.writeStrongBinder(((chat != null) ? chat.asBinder() : null));
			data.writeInt(createdLocally ? 1 : 0);
			// Code 1 equals IBinder.FIRST_CALL_TRANSACTION, and flags 0 makes the call wait for
			// the reply.
			remote.transact(1, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
