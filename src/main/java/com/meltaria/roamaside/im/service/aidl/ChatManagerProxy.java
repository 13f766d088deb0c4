/*
 * Client side of the chat manager across processes: each ChatManager2 call becomes one binder
 * transaction on the remote binder, under ChatManagerStub's token and a code that
 * ChatManagerStub.onTransact dispatches back to a ChatManager2 method. Calls that carry a single
 * chat or listener share transactBinder, the two that return a chat share transactChat, and each
 * returned binder is wrapped through ChatStub.asInterface. Each call obtains its own data and
 * reply parcels and recycles both in finally, also when transact or readException throws.
 */
package com.meltaria.roamaside.im.service.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.meltaria.roamaside.im.service.Contact;

import java.util.List;

/**
 * Forwards ChatManager2 calls to a remote binder.
 */
final class ChatManagerProxy implements ChatManager2 {
	/**
	 * The binder every call is sent to; asBinder hands it back so the proxy itself can be written
	 * into a parcel.
	 */
	private IBinder remote;

	ChatManagerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public Chat2 openChat(Contact contact) throws RemoteException {
		// No listener binder is written for this code, and the stub's getChat case reads none, so
		// both sides keep the same parcel layout.
		return transactChat(ChatManagerStub.TRANSACTION_getChat, contact, null, false);
	}

	@Override
	public Chat2 openChatWithListener(Contact contact, MessageListener listener) throws RemoteException {
		return transactChat(ChatManagerStub.TRANSACTION_createChat, contact, listener, true);
	}

	/**
	 * Sends the contact, and the listener's binder when withListener is set, and reads a chat back.
	 */
	private Chat2 transactChat(int code, Contact contact, MessageListener listener,
			boolean withListener) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(ChatManagerStub.DESCRIPTOR);
			// A leading 1 or 0 tells the stub whether a Contact follows, so a null contact arrives
			// as null.
			if (contact != null) {
				data.writeInt(1);
				contact.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			if (withListener) {
				data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
			}
			// readException rethrows an exception the stub wrote into the reply; only after it is
			// the chat binder read, and a null binder gives a null chat.
			remote.transact(code, data, reply, 0);
			reply.readException();
			return ChatStub.asInterface(reply.readStrongBinder());
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public List getChats() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(ChatManagerStub.DESCRIPTOR);
			remote.transact(ChatManagerStub.TRANSACTION_getOpenedChatList, data, reply, 0);
			reply.readException();
			return reply.createTypedArrayList(Contact.CREATOR);
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void addChat(Chat2 chat) throws RemoteException {
		// Sent under the destroyChat code, which the stub dispatches back to addChat.
		transactBinder(ChatManagerStub.TRANSACTION_destroyChat, (chat != null) ? chat.asBinder() : null);
	}

	@Override
	public void addManagerListener(ChatManagerListener listener) throws RemoteException {
		transactBinder(ChatManagerStub.TRANSACTION_addChatCreationListener,
				(listener != null) ? listener.asBinder() : null);
	}

	@Override
	public void removeChat(Chat2 chat) throws RemoteException {
		// Sent under the deleteChatNotification code, which the stub dispatches back to
		// removeChat.
		transactBinder(ChatManagerStub.TRANSACTION_deleteChatNotification,
				(chat != null) ? chat.asBinder() : null);
	}

	@Override
	public void removeManagerListener(ChatManagerListener listener) throws RemoteException {
		transactBinder(ChatManagerStub.TRANSACTION_removeChatCreationListener,
				(listener != null) ? listener.asBinder() : null);
	}

	private void transactBinder(int code, IBinder binder) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(ChatManagerStub.DESCRIPTOR);
			// A null chat or listener is written as a null binder and reaches the stub as null.
			data.writeStrongBinder(binder);
			remote.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
