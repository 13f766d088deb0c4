/*
 * Service-side dispatcher for LoginParams: onTransact maps each of the three codes to
 * getConnection, getRoster or getChatManager on the subclass and returns the result as a binder.
 * asInterface is the client entry point, giving the local object in-process or an ImServiceProxy
 * across processes, and the proxy's transact calls arrive here.
 */
package com.meltaria.roamaside.im.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server-side dispatcher for LoginParams, the binder that TribMService hands to its clients.
 */
public abstract class ImServiceStub extends Binder implements LoginParams {

	/**
	 * Shared with ImServiceProxy, which writes it as the token enforced in every case below.
	 */
	static final String DESCRIPTOR = "com.meltaria.roamaside.im.service.aidl.ITribMService";
	static final int TRANSACTION_getConnection = IBinder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_getRoster = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_getChatManager = IBinder.FIRST_CALL_TRANSACTION + 2;

	public ImServiceStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * The local object when the binder lives in this process, else an ImServiceProxy; null for
	 * null.
	 */
	public static LoginParams asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
		if ((iface != null) && (iface instanceof LoginParams)) {
			return (LoginParams) iface;
		}
		return new ImServiceProxy(binder);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		// Set by whichever case matched; the default case returns before it is read.
		IInterface _result;
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		case TRANSACTION_getConnection:
			data.enforceInterface(DESCRIPTOR);
			_result = this.getConnection();
			break;
		case TRANSACTION_getRoster:
			data.enforceInterface(DESCRIPTOR);
			_result = this.getRoster();
			break;
		case TRANSACTION_getChatManager:
			data.enforceInterface(DESCRIPTOR);
			_result = this.getChatManager();
			break;
		default:
			return super.onTransact(code, data, reply, flags);
		}
		// Every call returns one interface, sent as its binder.
		reply.writeNoException();
		// A null result, such as a roster before login, goes out as a null binder rather than
		// failing on asBinder.
		reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
		return true;
	}
}
