/*
 * Receiving side of the connection listener. onTransact checks the interface token of each
 * incoming call, maps the transaction code to the matching callback, reads its single int or
 * string argument if there is one, and writes an empty no-exception reply. asInterface turns a
 * binder into a ConnectionListener: it returns the local object when queryLocalInterface finds one
 * and otherwise wraps the binder in ConnectionListenerProxy. Subclasses supply the callback
 * bodies.
 */
package com.meltaria.roamaside.im.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ConnectionListenerStub extends Binder implements
		ConnectionListener {
	/**
	 * Token checked by enforceInterface; a sender must write the same string or the call is
	 * rejected with a SecurityException.
	 */
	private static final String DESCRIPTOR = "com.meltaria.roamaside.im.service.aidl.ITribMConnectionListener";
	/**
	 * Codes are offsets from FIRST_CALL_TRANSACTION, and the sending proxy must use the same
	 * numbers, so reordering them misroutes calls.
	 */
	static final int TRANSACTION_onConnected = IBinder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_onDisconnected = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_onConnectionError = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_onReconnecting = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int TRANSACTION_onAuthenticated = IBinder.FIRST_CALL_TRANSACTION + 4;
	static final int TRANSACTION_onServerMessage = IBinder.FIRST_CALL_TRANSACTION + 5;


	public static ConnectionListener asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
		if ((iface != null) && (iface instanceof ConnectionListener)) {
			return (ConnectionListener) iface;
		}
		return new ConnectionListenerProxy(binder);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		// Answers the standard descriptor query with the token.
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		case TRANSACTION_onConnected: {
			data.enforceInterface(DESCRIPTOR);
			this.onConnected();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_onDisconnected: {
			data.enforceInterface(DESCRIPTOR);
			this.onDisconnected();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_onConnectionError: {
			data.enforceInterface(DESCRIPTOR);
			this.onConnectionError(data.readInt());
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_onReconnecting: {
			data.enforceInterface(DESCRIPTOR);
			this.onReconnecting();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_onAuthenticated: {
			data.enforceInterface(DESCRIPTOR);
			this.onAuthenticated();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_onServerMessage: {
			data.enforceInterface(DESCRIPTOR);
			this.onServerMessage(data.readString());
			reply.writeNoException();
			return true;
		}
		}
		// Unknown codes fall through to Binder, which handles system transactions and returns
		// false for the rest.
		return super.onTransact(code, data, reply, flags);
	}

}
