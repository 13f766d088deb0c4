/*
 * Client side of one chat across processes: each Chat2 call is sent as a binder transaction on the
 * remote binder, under ChatStub's token and a ChatStub transaction code, and the reply is read in
 * the order the stub writes it. Parcelable arguments and results travel behind a 1/0 presence
 * flag, booleans as ints, the message history as a typed list of Messages, and listeners as
 * binders through transactBinder. Every method obtains its own data and reply parcels and recycles
 * both in finally, so a RemoteException from transact or readException leaves neither behind.
 */
package com.meltaria.roamaside.im.service.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.meltaria.roamaside.im.service.Contact;
import com.meltaria.roamaside.im.service.Message;

import java.util.List;

/**
 * Forwards Chat2 calls to a remote binder.
 */
final class ChatProxy implements Chat2 {
	/**
	 * The binder every call is sent to; asBinder returns it so the proxy can itself be written
	 * into a parcel.
	 */
	private IBinder remote;

	ChatProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public Contact getContact() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(ChatStub.DESCRIPTOR);
			remote.transact(ChatStub.TRANSACTION_getContact, data, reply, 0);
			reply.readException();
			// A 0 flag from the stub means a null contact; otherwise the Contact follows and is
			// rebuilt with its CREATOR.
			return (reply.readInt() != 0) ? Contact.CREATOR.createFromParcel(reply) : null;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void sendMessage2(Message message) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(ChatStub.DESCRIPTOR);
			// The 1 or 0 flag lets a null message travel; the stub must read the flag before the
			// Message.
			if (message != null) {
				data.writeInt(1);
				message.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			remote.transact(ChatStub.TRANSACTION_sendMessage, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void addListener(MessageListener listener) throws RemoteException {
		transactBinder(ChatStub.TRANSACTION_addListener, (listener != null) ? listener.asBinder() : null);
	}

	@Override
	public void removeListener(MessageListener listener) throws RemoteException {
		transactBinder(ChatStub.TRANSACTION_removeListener, (listener != null) ? listener.asBinder() : null);
	}

	/**
	 * Shared by addListener and removeListener: the token, then the listener binder, null for a
	 * null listener.
	 */
	private void transactBinder(int code, IBinder binder) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(ChatStub.DESCRIPTOR);
			data.writeStrongBinder(binder);
			remote.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void sendText(String state) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(ChatStub.DESCRIPTOR);
			// The state goes under the setState code; getLabel reads it back under getState.
			data.writeString(state);
			remote.transact(ChatStub.TRANSACTION_setState, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void setNotify(boolean open) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(ChatStub.DESCRIPTOR);
			// The boolean travels as an int, so setNotify(true) writes 1 and setNotify(false)
			// writes 0.
			data.writeInt(open ? 1 : 0);
			remote.transact(ChatStub.TRANSACTION_setOpen, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public String getLabel() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(ChatStub.DESCRIPTOR);
			// readException comes first, since the stub writes the no-exception header ahead of
			// the string.
			remote.transact(ChatStub.TRANSACTION_getState, data, reply, 0);
			reply.readException();
			return reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public boolean isActive() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(ChatStub.DESCRIPTOR);
			remote.transact(ChatStub.TRANSACTION_isOpen, data, reply, 0);
			reply.readException();
			// Any non-zero int reads as true.
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public List getMessages2() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(ChatStub.DESCRIPTOR);
			remote.transact(ChatStub.TRANSACTION_getMessages, data, reply, 0);
			reply.readException();
			// Each element is rebuilt with Message.CREATOR into a new list.
			return reply.createTypedArrayList(Message.CREATOR);
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
