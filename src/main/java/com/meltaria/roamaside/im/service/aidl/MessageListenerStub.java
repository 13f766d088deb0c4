/*
 * Receiving side of the message listener. The constructor registers this object under its
 * descriptor, so asInterface in the same process returns it directly, while other binders get a
 * MessageListenerProxy. onTransact unpacks the chat binder and an optional Message, then calls the
 * abstract callbacks.
 */
package com.meltaria.roamaside.im.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.meltaria.roamaside.im.service.Message;

public abstract class MessageListenerStub extends Binder implements
		MessageListener {
	private static final String DESCRIPTOR = "com.meltaria.roamaside.im.service.aidl.IMessageListener";
	static final int TRANSACTION_onMessage = IBinder.FIRST_CALL_TRANSACTION;
	static final int TRANSACTION_onChatOpened = IBinder.FIRST_CALL_TRANSACTION + 1;

	public MessageListenerStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	public static MessageListener asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
		if ((iface != null) && (iface instanceof MessageListener)) {
			return (MessageListener) iface;
		}
		return new MessageListenerProxy(binder);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		Chat2 _arg0;
		Message _arg1;
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;

		case TRANSACTION_onMessage:
			data.enforceInterface(DESCRIPTOR);
			_arg0 = ChatStub.asInterface(data.readStrongBinder());
			// A leading int says whether a Message follows; 0 means the sender passed null, and
			// nothing more is read.
			if (data.readInt() != 0) {
				_arg1 = Message.CREATOR.createFromParcel(data);
			} else {
				_arg1 = null;
			}
			this.onMessage(_arg0, _arg1);
			reply.writeNoException();
			return true;
		// Only the chat binder is read here; no flag or message follows.
		case TRANSACTION_onChatOpened:
			data.enforceInterface(DESCRIPTOR);
			_arg0 = ChatStub.asInterface(data.readStrongBinder());
			
			this.onChatOpened(_arg0);
			reply.writeNoException();
			return true;
		}
		// Other codes go to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

}
