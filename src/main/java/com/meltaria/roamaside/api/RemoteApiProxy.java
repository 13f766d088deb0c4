/*
 * Client side of the SipApi binder protocol. Each method writes the interface token and its
 * arguments into a parcel, makes a blocking transact with a TRANSACTION_ code from RemoteApiStub,
 * and rethrows any exception the service reported. Calls without a result go through obtain and
 * send. The two calls that return data build and read their own parcels. Arguments must be written
 * in the order RemoteApiStub.onTransact reads them.
 */
package com.meltaria.roamaside.api;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Forwards SipApi calls to a remote binder.
 */
final class RemoteApiProxy implements SipApi {

	/**
	 * The service's binder; every call is sent through it.
	 */
	private final IBinder remote;

	/**
	 * RemoteApiStub.asInterface builds one of these when the binder offers no local SipApi.
	 */
	RemoteApiProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	public void startSip() throws RemoteException {
		send(RemoteApiStub.TRANSACTION_startSip, obtain());
	}

	public void stopSip() throws RemoteException {
		send(RemoteApiStub.TRANSACTION_stopSip, obtain());
	}

	public void makeCall(String callee, int accountId) throws RemoteException {
		Parcel data = obtain();
		data.writeString(callee);
		data.writeInt(accountId);
		// callee is written before accountId, which is the order the stub reads them back.
		send(RemoteApiStub.TRANSACTION_makeCall, data);
	}

	public void answer(int callId, int code) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(callId);
		data.writeInt(code);
		send(RemoteApiStub.TRANSACTION_answer, data);
	}

	public void hangup(int callId, int code) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(callId);
		data.writeInt(code);
		send(RemoteApiStub.TRANSACTION_hangup, data);
	}

	public void sendDtmf(int callId, String key) throws RemoteException {
		Parcel data = obtain();
		data.writeInt(callId);
		data.writeString(key);
		send(RemoteApiStub.TRANSACTION_sendDtmf, data);
	}

	public SipProfileState getSipProfileState(int accountId) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(RemoteApiStub.DESCRIPTOR);
			data.writeInt(accountId);
			remote.transact(RemoteApiStub.TRANSACTION_getSipProfileState, data, reply, 0);
			// This must come before the result is read, because the stub writes its exception
			// header ahead of any data.
			reply.readException();
			// A 0 flag means the service returned null.
			if (reply.readInt() != 0) {
				// With flag 1 the state follows in the reply as accountId, then statusCode.
				return SipProfileState.CREATOR.createFromParcel(reply);
			}
			return null;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	public SipCallSession[] getCalls() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(RemoteApiStub.DESCRIPTOR);
			remote.transact(RemoteApiStub.TRANSACTION_getCalls, data, reply, 0);
			reply.readException();
			// Reads back the array the stub wrote with writeTypedArray.
			return reply.createTypedArray(SipCallSession.CREATOR);
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * @return a parcel that starts with the interface token, as the stub checks
	 */
	private static Parcel obtain() {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(RemoteApiStub.DESCRIPTOR);
		return data;
	}

	/**
	 * Sends a call that returns nothing, rethrows the service's exception, and recycles both
	 * parcels.
	 */
	private void send(int code, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			// Flag 0 makes transact wait for the reply, so readException sees the service's
			// outcome.
			remote.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			// Both parcels are recycled even when transact or readException throws.
			reply.recycle();
			data.recycle();
		}
	}
}
