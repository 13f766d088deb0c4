/*
 * Declares the binder interface a client uses to query and control the chat service's connection,
 * to set presence status, and to manage connection listeners. It also gives access to the
 * service's chat session and roster objects, and any call may throw RemoteException when it
 * crosses processes.
 */
package com.meltaria.roamaside.im.service.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface ChatService extends IInterface {
	boolean isAuthenticated() throws RemoteException;
	
	void setStatus(int presenceMode, String status) throws RemoteException;
	
	/**
	 * Like setStatus, but it also carries a presence priority.
	 */
	void setStatusWithPriority(int presenceMode, String status, int priority) throws RemoteException;
	
	void disconnect() throws RemoteException;

	boolean isConnected() throws RemoteException;
	
	boolean isLoggedIn() throws RemoteException;
	boolean isReconnecting() throws RemoteException;
	
	void addConnectionListener(ConnectionListener connectionListener) throws RemoteException;
	void removeConnectionListener(ConnectionListener connectionListener) throws RemoteException;
	
	String getUsername() throws RemoteException;

	ChatManager2 getSession() throws RemoteException;
	Roster2 getRoster() throws RemoteException;
	boolean isRunning() throws RemoteException;
}
