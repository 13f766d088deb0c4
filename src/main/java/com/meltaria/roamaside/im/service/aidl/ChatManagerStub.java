/*
 * Server side of the chat manager across processes: a Binder that turns each incoming transaction
 * back into a ChatManager2 call on the subclass and writes any result into the reply.
 * ChatManagerProxy sends the codes below with the DESCRIPTOR token, so codes, token and the order
 * of values in each parcel must stay the same on both sides. Every handled case writes the
 * no-exception header before its result, which the proxy's readException consumes first.
 */
package com.meltaria.roamaside.im.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.meltaria.roamaside.im.service.Contact;

import java.util.List;

/**
 * Server-side dispatcher for ChatManager2. The TRANSACTION_ codes must match the ones
 * ChatManagerProxy sends.
 */
public abstract class ChatManagerStub extends Binder implements ChatManager2 {

	static final String DESCRIPTOR = "com.meltaria.roamaside.im.service.aidl.IChatManager";
	/**
	 * With FIRST_CALL_TRANSACTION being 1, these codes run from 1 for getChat to 7 for
	 * removeChatCreationListener.
	 */
	static final int TRANSACTION_getChat = IBinder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_createChat = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_getOpenedChatList = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_destroyChat = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int TRANSACTION_addChatCreationListener = IBinder.FIRST_CALL_TRANSACTION + 4;
	static final int TRANSACTION_deleteChatNotification = IBinder.FIRST_CALL_TRANSACTION + 5;
	static final int TRANSACTION_removeChatCreationListener = IBinder.FIRST_CALL_TRANSACTION + 6;

	public ChatManagerStub() {
		// Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds it
		// when the caller lives in the same process and calls skip parceling.
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * The local object when the binder lives in this process, else a ChatManagerProxy; null for
	 * null.
	 */
	public static ChatManager2 asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
		if ((iface != null) && (iface instanceof ChatManager2)) {
			return (ChatManager2) iface;
		}
		return new ChatManagerProxy(binder);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		// The interface query is answered with the descriptor before any token check.
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		case TRANSACTION_getChat: {
			// enforceInterface checks the token the proxy wrote first; a wrong token throws before
			// any argument is read.
			data.enforceInterface(DESCRIPTOR);
			Contact contact = (data.readInt() != 0) ? Contact.CREATOR.createFromParcel(data) : null;
			Chat2 _result = this.openChat(contact);
			reply.writeNoException();
			reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
			return true;
		}
		case TRANSACTION_createChat: {
			data.enforceInterface(DESCRIPTOR);
			Contact contact = (data.readInt() != 0) ? Contact.CREATOR.createFromParcel(data) : null;
			// The listener binder follows the contact, the order transactChat writes them when
			// withListener is set.
			MessageListener listener = MessageListenerStub.asInterface(data.readStrongBinder());
			Chat2 _result = this.openChatWithListener(contact, listener);
			reply.writeNoException();
			reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
			return true;
		}
		case TRANSACTION_getOpenedChatList: {
			data.enforceInterface(DESCRIPTOR);
			List _result = this.getChats();
			reply.writeNoException();
			// Each element is written as a Parcelable; the proxy rebuilds them with
			// Contact.CREATOR, so getChats must hold Contacts.
			reply.writeTypedList(_result);
			return true;
		}
		case TRANSACTION_destroyChat: {
			data.enforceInterface(DESCRIPTOR);
			// The destroyChat code lands in addChat, the method ChatManagerProxy sends it from.
			this.addChat(ChatStub.asInterface(data.readStrongBinder()));
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_addChatCreationListener: {
			data.enforceInterface(DESCRIPTOR);
			this.addManagerListener(ChatManagerListenerStub.asInterface(data.readStrongBinder()));
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_deleteChatNotification: {
			data.enforceInterface(DESCRIPTOR);
			this.removeChat(ChatStub.asInterface(data.readStrongBinder()));
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_removeChatCreationListener: {
			data.enforceInterface(DESCRIPTOR);
			this.removeManagerListener(ChatManagerListenerStub.asInterface(data.readStrongBinder()));
			reply.writeNoException();
			return true;
		}
		}
		// Codes not listed above fall to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
