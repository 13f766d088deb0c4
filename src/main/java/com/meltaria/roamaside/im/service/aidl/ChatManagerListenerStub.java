package com.meltaria.roamaside.im.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of IChatManagerListener; ChatManagerProxy2 is the sending side and writes the
 * chat binder, then the local flag, under code 1.
 */
public abstract class ChatManagerListenerStub extends Binder implements ChatManagerListener {
	private static final String DESCRIPTOR = "com.meltaria.roamaside.im.service.aidl.IChatManagerListener";
	static final int TRANSACTION_chatCreated = IBinder.FIRST_CALL_TRANSACTION;

	public ChatManagerListenerStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * The local object when the binder lives in this process, else a ChatManagerProxy2; null for
	 * null.
	 */
	public static ChatManagerListener asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
		if ((iface != null) && (iface instanceof ChatManagerListener)) {
			return (ChatManagerListener) iface;
		}
		return new ChatManagerProxy2(binder);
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
			reply.writeString(DESCRIPTOR);
			return true;
		case TRANSACTION_chatCreated: {
			data.enforceInterface(DESCRIPTOR);
			Chat2 chat = ChatStub.asInterface(data.readStrongBinder());
			this.onChatOpened(chat, data.readInt() != 0);
			reply.writeNoException();
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);
	}
}
