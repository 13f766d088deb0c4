/*
 * Binder interface for a contact roster: look up, add and remove contacts, manage presence
 * subscriptions and nicknames, list contacts and groups, read a user's presence, and register
 * RosterListener2 callbacks. RosterStub serves it, and RosterProxy calls it across processes.
 */
package com.meltaria.roamaside.im.service.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import com.meltaria.roamaside.im.service.Contact;
import com.meltaria.roamaside.im.service.PresenceAdapter;

import java.util.List;

public interface Roster2 extends IInterface {
	Contact findContact(String jid, String regex, String[] matchingStrategies)
			throws RemoteException;

	/**
	 * Raw list; RosterProxy fills it with Contact objects.
	 */
	List getContacts() throws RemoteException;

	void addContact(Contact contact) throws RemoteException;

	void addListener(RosterListener2 listener) throws RemoteException;

	void removeContact(String userName) throws RemoteException;

	void subscribe(String userName, String nickname) throws RemoteException;

	Contact getContact(String userName) throws RemoteException;

	List getGroups() throws RemoteException;

	void removeListener(RosterListener2 listener) throws RemoteException;

	void unsubscribe(String userName, String message) throws RemoteException;

	PresenceAdapter getPresence(String userName) throws RemoteException;

	void setNickname(String userName, String nickname) throws RemoteException;
}
