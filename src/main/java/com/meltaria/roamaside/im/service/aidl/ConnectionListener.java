/*
 * Callback interface through which the service tells a listener about connection lifecycle events,
 * errors given as an int reason code, and server messages.
 */
package com.meltaria.roamaside.im.service.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface ConnectionListener extends IInterface {

	void onDisconnected() throws RemoteException;
	void onConnected() throws RemoteException;
	void onReconnecting() throws RemoteException;
	void onConnectionError(int errorReason) throws RemoteException;
	void onAuthenticated() throws RemoteException;
	void onServerMessage(String message) throws RemoteException;
}
