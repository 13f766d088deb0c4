/*
 * Service side of the SipApi binder protocol. A subclass implements the SipApi methods, and
 * onTransact decodes each incoming code: it checks the interface token, reads the arguments in the
 * order RemoteApiProxy writes them, calls the method, then writes a no-exception header followed
 * by any result. For a given binder, asInterface chooses between this object and a RemoteApiProxy.
 */
package com.meltaria.roamaside.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server-side dispatcher for SipApi. The TRANSACTION_ codes must match the ones RemoteApiProxy
 * sends.
 */
public abstract class RemoteApiStub extends Binder implements SipApi {

	/**
	 * RemoteApiProxy writes this token first into every request, and enforceInterface checks it
	 * here.
	 */
	static final String DESCRIPTOR = "com.meltaria.roamaside.api.ISipService";
	/**
	 * Codes are offsets from FIRST_CALL_TRANSACTION. Changing one here without the proxy would
	 * send calls to the wrong method.
	 */
	static final int TRANSACTION_startSip = IBinder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_stopSip = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_makeCall = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_getSipProfileState = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int TRANSACTION_getCalls = IBinder.FIRST_CALL_TRANSACTION + 4;
	static final int TRANSACTION_answer = IBinder.FIRST_CALL_TRANSACTION + 5;
	static final int TRANSACTION_hangup = IBinder.FIRST_CALL_TRANSACTION + 6;
	static final int TRANSACTION_sendDtmf = IBinder.FIRST_CALL_TRANSACTION + 7;

	public RemoteApiStub() {
		// Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds it
		// when the client is in the same process.
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * @return the local SipApi behind binder, or a proxy to a remote one; null for null
	 */
	public static SipApi asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		// In the same process this returns the stub itself, so calls run directly without parcels.
		// Across processes it is null, and a proxy is built instead.
		IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
		if ((iface != null) && (iface instanceof SipApi)) {
			return (SipApi) iface;
		}
		return new RemoteApiProxy(binder);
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
			// Answers the framework's descriptor query without a token check.
			reply.writeString(DESCRIPTOR);
			return true;
		case TRANSACTION_startSip:
			data.enforceInterface(DESCRIPTOR);
			this.startSip();
			reply.writeNoException();
			return true;
		case TRANSACTION_stopSip:
			data.enforceInterface(DESCRIPTOR);
			this.stopSip();
			reply.writeNoException();
			return true;
		case TRANSACTION_makeCall: {
			data.enforceInterface(DESCRIPTOR);
			String callee = data.readString();
			int accountId = data.readInt();
			this.makeCall(callee, accountId);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_getSipProfileState: {
			data.enforceInterface(DESCRIPTOR);
			SipProfileState result = this.getSipProfileState(data.readInt());
			reply.writeNoException();
			if (result != null) {
				// The 1 or 0 flag tells the proxy whether a SipProfileState follows.
				// SipProfileState.writeToParcel ignores the flags argument.
				reply.writeInt(1);
				result.writeToParcel(reply, 1);
			} else {
				reply.writeInt(0);
			}
			return true;
		}
		case TRANSACTION_getCalls: {
			data.enforceInterface(DESCRIPTOR);
			SipCallSession[] result = this.getCalls();
			reply.writeNoException();
			reply.writeTypedArray(result, 1);
			return true;
		}
		case TRANSACTION_answer: {
			data.enforceInterface(DESCRIPTOR);
			int callId = data.readInt();
			// callId is read into a local first, so the two ints are taken in the order the proxy
			// wrote them.
			this.answer(callId, data.readInt());
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_hangup: {
			data.enforceInterface(DESCRIPTOR);
			int callId = data.readInt();
			this.hangup(callId, data.readInt());
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_sendDtmf: {
			data.enforceInterface(DESCRIPTOR);
			int callId = data.readInt();
			this.sendDtmf(callId, data.readString());
			reply.writeNoException();
			return true;
		}
		}
		// Unknown codes fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
