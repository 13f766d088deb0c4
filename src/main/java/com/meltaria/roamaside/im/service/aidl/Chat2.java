package com.meltaria.roamaside.im.service.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import com.meltaria.roamaside.im.service.Contact;
import com.meltaria.roamaside.im.service.Message;

import java.util.List;

/**
 * One chat with a contact, across processes. Each call can throw RemoteException.
 */
public interface Chat2 extends IInterface {
	Contact getContact() throws RemoteException;

	void sendMessage2(Message message) throws RemoteException;

	void addListener(MessageListener listener) throws RemoteException;

	void removeListener(MessageListener listener) throws RemoteException;

	/**
	 * Sets the chat state.
	 */
	void sendText(String state) throws RemoteException;

	/**
	 * Marks the chat as open on screen (true) or not.
	 */
	void setNotify(boolean open) throws RemoteException;

	/**
	 * The chat state last set.
	 */
	String getLabel() throws RemoteException;

	/**
	 * Whether the chat is open on screen.
	 */
	boolean isActive() throws RemoteException;

	/**
	 * The message history; elements are Messages.
	 */
	List getMessages2() throws RemoteException;
}
