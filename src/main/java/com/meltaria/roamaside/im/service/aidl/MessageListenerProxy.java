/*
 * Client side of the message callback channel: onMessage and onChatOpened each marshal their
 * arguments and call the remote MessageListener synchronously. The chat goes across as its binder,
 * so the receiver gets a handle to the same Chat2 object, not a copy.
 */
package com.meltaria.roamaside.im.service.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.meltaria.roamaside.im.service.Message;

/**
 * Sends message callbacks to another process; MessageListenerStub reads them back.
 */
final class MessageListenerProxy implements MessageListener {
	private static final String DESCRIPTOR = "com.meltaria.roamaside.im.service.aidl.IMessageListener";
	private IBinder remote;

	MessageListenerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void onMessage(Chat2 chat, Message message) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			// A null chat becomes a null binder; the stub side must read the strong binder first
			// and then the message flag, in this order.
			data.writeStrongBinder((chat != null) ? chat.asBinder() : null);
			if (message != null) {
				data.writeInt(1);
				// Flags 0, since this is an argument rather than a return value.
				message.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			remote.transact(MessageListenerStub.TRANSACTION_onMessage, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void onChatOpened(Chat2 chat) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeStrongBinder((chat != null) ? chat.asBinder() : null);
			remote.transact(MessageListenerStub.TRANSACTION_onChatOpened, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
