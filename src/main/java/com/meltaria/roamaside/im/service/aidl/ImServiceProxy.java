/*
 * Client side of the IM service binder: each getter sends a bare call under its ImServiceStub code
 * and turns the binder in the reply into a typed interface through the matching Stub.asInterface.
 */
package com.meltaria.roamaside.im.service.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Forwards LoginParams calls to a remote binder.
 */
final class ImServiceProxy implements LoginParams {
	private IBinder remote;

	ImServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public ChatService getConnection() throws RemoteException {
		return ChatServiceStub.asInterface(transact(ImServiceStub.TRANSACTION_getConnection));
	}

	@Override
	public Roster2 getRoster() throws RemoteException {
		return RosterStub.asInterface(transact(ImServiceStub.TRANSACTION_getRoster));
	}

	@Override
	public ChatManager2 getChatManager() throws RemoteException {
		return ChatManagerStub.asInterface(transact(ImServiceStub.TRANSACTION_getChatManager));
	}

	/**
	 * Sends the code and reads back the binder of the result.
	 */
	private IBinder transact(int code) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(ImServiceStub.DESCRIPTOR);
			remote.transact(code, data, reply, 0);
			// Rethrows any exception the service reported before reading the result, which the
			// stub writes as a strong binder that may be null.
			reply.readException();
			return reply.readStrongBinder();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
