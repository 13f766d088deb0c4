package com.meltaria.roamaside.im.service;

import com.meltaria.roamaside.toolbox.AppLogger;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Puts a new-message notification in the status bar for each message with a body that arrives
 * while its chat is not open on screen.
 */
final class ChatNotifier implements org.jivesoftware.smack.MessageListener {

	private final ChatManagerAdapter owner;
	private final ChatAdapter chat;

	ChatNotifier(ChatManagerAdapter owner, ChatAdapter chat) {
		this.owner = owner;
		this.chat = chat;
	}

	@Override
	public final void processMessage(Chat smackChat, org.jivesoftware.smack.packet.Message message) {
		AppLogger.logVerbose("TribMChatManager", "+notify");
		if (message.getBody() != null && !chat.isActive()) {
			// The bare address, so the notification id is the one removeChat deletes.
			owner.service.notifyMessage(StringUtils.parseBareAddress(message.getFrom()));
		}
		AppLogger.logVerbose("TribMChatManager", "-notify");
	}
}
