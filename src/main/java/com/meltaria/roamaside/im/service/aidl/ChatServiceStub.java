/*
 * Server side of the XMPP connection service across processes: a Binder that reads each
 * transaction from ChatServiceProxy, calls the matching ChatService method on the subclass and
 * writes the result into the reply. The constants number the calls up from FIRST_CALL_TRANSACTION,
 * and onTransact filters codes outside that range first so the switch sees only codes it knows.
 * Every handled call writes the no-exception header ahead of its result, booleans going out
 * through writeBoolean as 1 or 0, so the proxy's readException and reads line up.
 */
package com.meltaria.roamaside.im.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server-side dispatcher for ChatService, the XMPP connection. The TRANSACTION_ codes must match
 * the ones ChatServiceProxy sends.
 */
public abstract class ChatServiceStub extends Binder implements ChatService {

	static final String DESCRIPTOR = "com.meltaria.roamaside.im.service.aidl.IXmppConnection";
	/**
	 * With FIRST_CALL_TRANSACTION being 1, the codes run from 1 for isAuthenticated to 13 for
	 * isRunning; a new call needs the next number, and the range check in onTransact must then be
	 * widened.
	 */
	static final int TRANSACTION_isAuthenticated = IBinder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_setStatus = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_setStatusWithPriority = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int TRANSACTION_isConnected = IBinder.FIRST_CALL_TRANSACTION + 4;
	static final int TRANSACTION_isLoggedIn = IBinder.FIRST_CALL_TRANSACTION + 5;
	static final int TRANSACTION_isReconnecting = IBinder.FIRST_CALL_TRANSACTION + 6;
	static final int TRANSACTION_addConnectionListener = IBinder.FIRST_CALL_TRANSACTION + 7;
	static final int TRANSACTION_removeConnectionListener = IBinder.FIRST_CALL_TRANSACTION + 8;
	static final int TRANSACTION_getUsername = IBinder.FIRST_CALL_TRANSACTION + 9;
	static final int TRANSACTION_getSession = IBinder.FIRST_CALL_TRANSACTION + 10;
	static final int TRANSACTION_getRoster = IBinder.FIRST_CALL_TRANSACTION + 11;
	static final int TRANSACTION_isRunning = IBinder.FIRST_CALL_TRANSACTION + 12;

	public ChatServiceStub() {
		// Registers this object under DESCRIPTOR, so asInterface returns it directly to callers in
		// the same process.
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * The local object when the binder lives in this process, else a ChatServiceProxy; null for
	 * null.
	 */
	public static ChatService asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
		if ((iface != null) && (iface instanceof ChatService)) {
			return (ChatService) iface;
		}
		return new ChatServiceProxy(binder);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		// The interface query is answered before the range check, so it never reaches the switch.
		if (code == INTERFACE_TRANSACTION) {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		// Codes outside 1 to 13 go to Binder's default handling, which keeps the default branch of
		// the switch for in-range codes only.
		if (code < TRANSACTION_isAuthenticated || code > TRANSACTION_isRunning) {
			return super.onTransact(code, data, reply, flags);
		}
		// Checked once for every call in range, before any argument is read; a parcel without this
		// token makes enforceInterface throw.
		data.enforceInterface(DESCRIPTOR);
		switch (code) {
		case TRANSACTION_isAuthenticated:
			writeBoolean(reply, this.isAuthenticated());
			break;
		case TRANSACTION_setStatus: {
			// The mode is read into a local before the status string, the order the proxy wrote
			// them.
			int mode = data.readInt();
			this.setStatus(mode, data.readString());
			reply.writeNoException();
			break;
		}
		case TRANSACTION_setStatusWithPriority: {
			int mode = data.readInt();
			// Mode, status, then priority: the order call writes the three arguments.
			String status = data.readString();
			this.setStatusWithPriority(mode, status, data.readInt());
			reply.writeNoException();
			break;
		}
		case TRANSACTION_disconnect:
			this.disconnect();
			reply.writeNoException();
			break;
		case TRANSACTION_isConnected:
			writeBoolean(reply, this.isConnected());
			break;
		case TRANSACTION_isLoggedIn:
			writeBoolean(reply, this.isLoggedIn());
			break;
		case TRANSACTION_isReconnecting:
			writeBoolean(reply, this.isReconnecting());
			break;
		case TRANSACTION_addConnectionListener:
			this.addConnectionListener(ConnectionListenerStub.asInterface(data.readStrongBinder()));
			reply.writeNoException();
			break;
		case TRANSACTION_removeConnectionListener:
			this.removeConnectionListener(ConnectionListenerStub.asInterface(data.readStrongBinder()));
			reply.writeNoException();
			break;
		case TRANSACTION_getUsername: {
			String _result = this.getUsername();
			reply.writeNoException();
			reply.writeString(_result);
			break;
		}
		case TRANSACTION_getSession: {
			ChatManager2 _result = this.getSession();
			reply.writeNoException();
			// A null session, as before login, goes out as a null binder and reaches the proxy as
			// null.
			reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
			break;
		}
		case TRANSACTION_getRoster: {
			Roster2 _result = this.getRoster();
			reply.writeNoException();
			reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
			break;
		}
		default:
			// Reached only for TRANSACTION_isRunning, the one code in range without a case of its
			// own.
			writeBoolean(reply, this.isRunning());
			break;
		}
		return true;
	}

	/**
	 * The header goes before the value, as callBoolean on the proxy runs readException before
	 * readInt; true is sent as 1, false as 0.
	 */
	private static void writeBoolean(Parcel reply, boolean value) {
		reply.writeNoException();
		reply.writeInt(value ? 1 : 0);
	}
}
