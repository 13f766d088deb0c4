package com.meltaria.roamaside.im.ui;

import static com.meltaria.roamaside.toolbox.AppLogger.logVerbose;

import com.meltaria.roamaside.im.service.Message;
import com.meltaria.roamaside.im.service.aidl.Chat2;
import com.meltaria.roamaside.im.service.aidl.MessageListenerStub;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Both callbacks pass their work to chat.handler, so the message list and adapter change only on
 * the handler's thread.
 */
final class ChatMessageCallback extends MessageListenerStub {
    final Chat chat;

    /**
     * Constructs a new {@link ChatMessageCallback} and associates it with the
     * given {@link Chat} instance.
     * 
     * @param chat
     *            The chat UI with which this
     *            callback will be associated.
     */
    ChatMessageCallback(Chat chat) {
	this.chat = chat;
    }

    @Override
    public final void onChatOpened(Chat2 chat) {
	logVerbose("Chat", "stateChanged()");
	this.chat.handler.post(new StateChangedRunnable(this));
    }

    @Override
    public final void onMessage(Chat2 chat, Message msg) {
    	logVerbose("Chat", "processMessage()");

    	final String address = StringUtils.parseBareAddress(msg.getFrom());

    	if (this.chat.contact.getJid().equals(address)) {
	    this.chat.handler.post(new ChatMessageRunnable(this, msg, address));
	}
    }
}
