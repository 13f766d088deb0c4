/*
 * Client side of the XMPP connection service across processes: each ChatService call is one binder
 * transaction on the remote binder, under ChatServiceStub's token and code, which
 * ChatServiceStub.onTransact turns back into a call on the connection. Most methods go through
 * call, which writes int and string arguments in order and hands back the reply unread;
 * callBoolean and callBinder read one value and recycle it, and methods with no result recycle it
 * at once. Listener calls use sendListener, since they carry a binder, and the session and roster
 * binders are wrapped by ChatManagerStub and RosterStub.
 */
package com.meltaria.roamaside.im.service.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Forwards ChatService calls to a remote binder.
 */
final class ChatServiceProxy implements ChatService {
	private IBinder remote;

	ChatServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	/**
	 * Sends the code with its arguments (ints and strings, in order) and returns the reply, which
	 * the caller reads and recycles.
	 */
	private Parcel call(int code, Object... args) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(ChatServiceStub.DESCRIPTOR);
			// Only Integer and String arguments are expected: an Integer goes through writeInt,
			// anything else is cast to String, so a null string is written as null and another
			// type throws ClassCastException. For setStatusWithPriority(2, "away", 5) the parcel
			// holds the token, 2, "away", 5.
			for (Object arg : args) {
				if (arg instanceof Integer) {
					data.writeInt((Integer) arg);
				} else {
					data.writeString((String) arg);
				}
			}
			remote.transact(code, data, reply, 0);
			reply.readException();
			return reply;
		} catch (RemoteException | RuntimeException e) {
			reply.recycle();
			throw e;
		} finally {
			data.recycle();
		}
	}

	private boolean callBoolean(int code) throws RemoteException {
		Parcel reply = call(code);
		try {
			// The stub sends booleans as 1 or 0; any non-zero int is true.
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
		}
	}

	private IBinder callBinder(int code) throws RemoteException {
		Parcel reply = call(code);
		try {
			return reply.readStrongBinder();
		} finally {
			reply.recycle();
		}
	}

	@Override
	public boolean isAuthenticated() throws RemoteException {
		return callBoolean(ChatServiceStub.TRANSACTION_isAuthenticated);
	}

	@Override
	public void setStatus(int presenceMode, String status) throws RemoteException {
		// No result comes back, so the reply is recycled as soon as call returns.
		call(ChatServiceStub.TRANSACTION_setStatus, presenceMode, status).recycle();
	}

	@Override
	public void setStatusWithPriority(int presenceMode, String status, int priority)
			throws RemoteException {
		call(ChatServiceStub.TRANSACTION_setStatusWithPriority, presenceMode, status, priority).recycle();
	}

	@Override
	public void disconnect() throws RemoteException {
		call(ChatServiceStub.TRANSACTION_disconnect).recycle();
	}

	@Override
	public boolean isConnected() throws RemoteException {
		return callBoolean(ChatServiceStub.TRANSACTION_isConnected);
	}

	@Override
	public boolean isLoggedIn() throws RemoteException {
		return callBoolean(ChatServiceStub.TRANSACTION_isLoggedIn);
	}

	@Override
	public boolean isReconnecting() throws RemoteException {
		return callBoolean(ChatServiceStub.TRANSACTION_isReconnecting);
	}

	@Override
	public void addConnectionListener(ConnectionListener listener) throws RemoteException {
		sendListener(ChatServiceStub.TRANSACTION_addConnectionListener, listener);
	}

	@Override
	public void removeConnectionListener(ConnectionListener listener) throws RemoteException {
		sendListener(ChatServiceStub.TRANSACTION_removeConnectionListener, listener);
	}

	private void sendListener(int code, ConnectionListener listener) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(ChatServiceStub.DESCRIPTOR);
			// Written here rather than through call, which takes only ints and strings; a null
			// listener goes as a null binder.
			data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
			remote.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public String getUsername() throws RemoteException {
		Parcel reply = call(ChatServiceStub.TRANSACTION_getUsername);
		try {
			return reply.readString();
		} finally {
			reply.recycle();
		}
	}

	@Override
	public ChatManager2 getSession() throws RemoteException {
		// A null binder, which the stub sends while the connection has no session, gives a null
		// ChatManager2.
		return ChatManagerStub.asInterface(callBinder(ChatServiceStub.TRANSACTION_getSession));
	}

	@Override
	public Roster2 getRoster() throws RemoteException {
		return RosterStub.asInterface(callBinder(ChatServiceStub.TRANSACTION_getRoster));
	}

	@Override
	public boolean isRunning() throws RemoteException {
		return callBoolean(ChatServiceStub.TRANSACTION_isRunning);
	}
}
