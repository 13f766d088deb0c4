package com.meltaria.roamaside.im.service.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import com.meltaria.roamaside.im.service.Contact;

import java.util.List;

/**
 * The chats of the connection, across processes. Each call can throw RemoteException.
 */
public interface ChatManager2 extends IInterface {
	/**
	 * The chat with the contact's full JID, or null when there is none.
	 */
	Chat2 openChat(Contact contact) throws RemoteException;

	/**
	 * The chat with the contact, created when there is none, with the listener added.
	 */
	Chat2 openChatWithListener(Contact contact, MessageListener listener) throws RemoteException;

	/**
	 * The contacts of the chats that hold messages; elements are Contacts.
	 */
	List getChats() throws RemoteException;

	/**
	 * Closes the chat: deletes its notification and drops it with its history.
	 */
	void addChat(Chat2 chat) throws RemoteException;

	void addManagerListener(ChatManagerListener listener) throws RemoteException;

	/**
	 * Deletes the new-message notification of the chat's contact.
	 */
	void removeChat(Chat2 chat) throws RemoteException;

	void removeManagerListener(ChatManagerListener listener) throws RemoteException;
}
