package com.meltaria.roamaside.im.ui;

import static com.meltaria.roamaside.toolbox.AppLogger.logError;
import static com.meltaria.roamaside.toolbox.AppLogger.logVerbose;

import android.os.RemoteException;

import com.meltaria.roamaside.im.service.aidl.Chat2;
import com.meltaria.roamaside.im.service.aidl.ChatManagerListenerStub;

/**
 * Chat manager callback. It makes a remotely opened chat current when that chat belongs to the
 * contact on screen.
 */
final class ChatCreatedCallback extends ChatManagerListenerStub {
	final Chat chat;

	/**
	 * Constructs a new {@link ChatCreatedCallback} and associates it with the
	 * given {@link Chat} instance.
	 * 
	 * @param chat
	 *            The chat UI with which this
	 *            callback will be associated.
	 */
	ChatCreatedCallback(Chat chat) {
		this.chat = chat;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onChatOpened(Chat2 chat, boolean local) {
    	logVerbose("Chat", "chatCreated(): ");
		// If this is a chat we created locally, just ignore it.
		if (local) {
            logVerbose("Chat", "local");
		} else {
			try {
				// Otherwise, check which contact this chat is associated with.
				final String currentNumber = this.chat.contact.getId();

				// If it belongs to the current contact, make it the current chat.
				if (chat.getContact().getId().equals(currentNumber)) {
					// Deregister the old chat if required.
					if (this.chat.currentChat != null) {
                        logVerbose("Chat", "chat pas null");
						// The old chat stops notifying and loses our listener before it is
						// replaced, so its events no longer reach this screen.
						this.chat.currentChat.setNotify(false);
						this.chat.currentChat.removeListener(this.chat.chatListener);
					}
					
					// Save the new chat and listen to it.
					this.chat.currentChat = chat;
					this.chat.currentChat.setNotify(true);
					this.chat.currentChat.addListener(this.chat.chatListener);
					
					// Once our listener is attached, the chat's notification is cleared.
					this.chat.chatManager.removeChat(this.chat.currentChat);
				}
			} catch (RemoteException e) {
				// Couldn't create the current chat.
                logError("Chat", 
					"remote error, can't create chat");
			}
		}
	}
}
