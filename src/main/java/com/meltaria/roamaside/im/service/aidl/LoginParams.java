package com.meltaria.roamaside.im.service.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The IM service as its clients see it: the connection, its roster and its chats. Each call can
 * throw RemoteException.
 */
public interface LoginParams extends IInterface {
	ChatService getConnection() throws RemoteException;

	/**
	 * The roster, or null before login.
	 */
	Roster2 getRoster() throws RemoteException;

	/**
	 * The chat manager, or null before login.
	 */
	ChatManager2 getChatManager() throws RemoteException;
}
