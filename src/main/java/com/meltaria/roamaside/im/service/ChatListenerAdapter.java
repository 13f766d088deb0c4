package com.meltaria.roamaside.im.service;

import android.os.RemoteException;

import com.meltaria.roamaside.im.service.aidl.ChatManagerListener;
import com.meltaria.roamaside.toolbox.AppLogger;

import org.jivesoftware.smack.Chat;

/**
 * Told by Smack of each chat it creates: wraps it in the owner's ChatAdapter, has its messages
 * notified, and tells the owner's creation listeners.
 */
final class ChatListenerAdapter implements org.jivesoftware.smack.ChatManagerListener {

	final ChatManagerAdapter owner;

	private ChatListenerAdapter(ChatManagerAdapter chatManagerAdapter) {
		super();
		owner = chatManagerAdapter;
	}

	ChatListenerAdapter(ChatManagerAdapter chatManagerAdapter, byte unused) {
		this(chatManagerAdapter);
	}

	@Override
	public final void chatCreated(Chat chat, boolean createdLocally) {
		AppLogger.logVerbose("TribMChatManager", "chatCreated(): " + chat.getParticipant());
		ChatAdapter adapter = owner.findOrCreateChat(chat);
		// Added after the adapter's own handler, so a message is stored before it is notified.
		chat.addMessageListener(new ChatNotifier(owner, adapter));
		int n = owner.creationListeners.beginBroadcast();
		for (int i = 0; i < n; i++) {
			ChatManagerListener listener = (ChatManagerListener) owner.creationListeners.getBroadcastItem(i);
			try {
				listener.onChatOpened(adapter, createdLocally);
			} catch (RemoteException e) {
				AppLogger.logError("TribMChatManager", "can't tell chat creation");
			}
		}
		owner.creationListeners.finishBroadcast();
	}
}
