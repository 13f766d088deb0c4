/*
 * Callback interface for incoming chat messages and for newly opened chats.
 */
package com.meltaria.roamaside.im.service.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import com.meltaria.roamaside.im.service.Message;

public interface MessageListener extends IInterface {
	void onMessage(Chat2 chat, Message message) throws RemoteException;
	void onChatOpened(Chat2 chat) throws RemoteException;
}
