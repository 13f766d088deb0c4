/*
 * Client half of the connection callback channel: each method marshals one call and sends it
 * synchronously to the remote ConnectionListener binder. All six methods share send, which writes
 * the interface token and at most one argument, waits for the reply, and rethrows any exception
 * the far side reported. The codes come from ConnectionListenerStub, so both classes must keep the
 * same numbers.
 */
package com.meltaria.roamaside.im.service.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sends connection callbacks to another process under ConnectionListenerStub's codes.
 */
final class ConnectionListenerProxy implements ConnectionListener {
	/**
	 * Must equal the token that ConnectionListenerStub enforces, or every call fails there.
	 */
	private static final String DESCRIPTOR = "com.meltaria.roamaside.im.service.aidl.ITribMConnectionListener";
	private IBinder remote;

	ConnectionListenerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void onConnected() throws RemoteException {
		send(ConnectionListenerStub.TRANSACTION_onConnected, null, 0, false);
	}

	@Override
	public void onDisconnected() throws RemoteException {
		send(ConnectionListenerStub.TRANSACTION_onDisconnected, null, 0, false);
	}

	@Override
	public void onConnectionError(int errorReason) throws RemoteException {
		send(ConnectionListenerStub.TRANSACTION_onConnectionError, null, errorReason, true);
	}

	@Override
	public void onReconnecting() throws RemoteException {
		send(ConnectionListenerStub.TRANSACTION_onReconnecting, null, 0, false);
	}

	@Override
	public void onAuthenticated() throws RemoteException {
		send(ConnectionListenerStub.TRANSACTION_onAuthenticated, null, 0, false);
	}

	@Override
	public void onServerMessage(String message) throws RemoteException {
		send(ConnectionListenerStub.TRANSACTION_onServerMessage, message, 0, false);
	}

	/**
	 * Sends the code with the message (codes of onServerMessage) or the int (when withInt is set).
	 */
	private void send(int code, String message, int value, boolean withInt) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			// The code decides the string case, so onServerMessage sends its text even though
			// withInt is false; only onConnectionError sets withInt, and the other four methods
			// send the token alone.
			if (code == ConnectionListenerStub.TRANSACTION_onServerMessage) {
				data.writeString(message);
			} else if (withInt) {
				data.writeInt(value);
			}
			// Flags 0 makes the call two-way: it blocks until the stub answers.
			remote.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
