package com.meltaria.roamaside.im.service.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told of each chat the chat manager opens, by this side (local) or by the contact.
 */
public interface ChatManagerListener extends IInterface {
	void onChatOpened(Chat2 chat, boolean local) throws RemoteException;
}
