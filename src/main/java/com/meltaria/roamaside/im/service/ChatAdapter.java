/*
 * Wraps one Smack chat as a chat object that remote callers reach through the binder. The
 * constructor hooks a ChatMessageHandler onto the Smack chat. Each incoming message then passes
 * through that handler into addMessage2 and out to the callbacks kept in listeners. Outgoing
 * messages go through sendMessage2, which records them with the same addMessage2, so history holds
 * both directions capped at 30 entries. The open flag and the state string are plain fields that
 * callers set and read back, with no other effect in this class.
 */
package com.meltaria.roamaside.im.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.meltaria.roamaside.im.service.aidl.ChatStub;
import com.meltaria.roamaside.im.service.aidl.MessageListener;
import com.meltaria.roamaside.toolbox.AppLogger;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message.Type;

public final class ChatAdapter extends ChatStub {

	/**
	 * Package-visible so ChatMessageHandler can broadcast to it; RemoteCallbackList also drops a
	 * callback whose remote process dies.
	 */
	final RemoteCallbackList listeners = new RemoteCallbackList();
	private final Chat chat;
	private final Contact participant;
	/**
	 * Sent and received messages in arrival order, at most 30; a LinkedList keeps removing the
	 * head cheap.
	 */
	private final List messages;
	private boolean open;
	private String state;
	/**
	 * Built by the field initializer, so it already exists when the constructor registers it with
	 * the Smack chat.
	 */
	private final ChatMessageHandler messageHandler = new ChatMessageHandler(this, (byte) 0);

	public ChatAdapter(Chat chat) {
		AppLogger.logVerbose("ChatAdapter", "ChatAdapter()");
		this.chat = chat;
		// The participant string from Smack becomes this adapter's contact and stays fixed for the
		// adapter's life.
		participant = new Contact(this.chat.getParticipant());
		messages = new LinkedList();
		// Registered only after messages is created, because the handler calls addMessage2 for
		// every incoming message.
		this.chat.addMessageListener(messageHandler);
	}

	@Override
	public final Contact getContact() {
		AppLogger.logVerbose("ChatAdapter", "getParticipant()");
		return participant;
	}

	@Override
	public final void sendMessage2(Message message) throws RemoteException {
		AppLogger.logVerbose("ChatAdapter", "sendMessage()");
		// The fields are copied into a new Smack message of type chat. The message is added to
		// history only if sending does not throw. A message that can't go, as when the connection
		// is down, is logged and the caller gets a RemoteException.
		org.jivesoftware.smack.packet.Message messageToSend = new org.jivesoftware.smack.packet.Message();
		messageToSend.setTo(message.getTo());
		AppLogger.logDebug("ChatAdapter", new StringBuilder("message to ").append(message.getTo()).toString());
		messageToSend.setBody(message.getBody());
		messageToSend.setThread(message.getThread());
		messageToSend.setSubject(message.getSubject());
		messageToSend.setType(Type.chat);
		try {
			chat.sendMessage(messageToSend);
			addMessage2(message);
		} catch (XMPPException | IllegalStateException e) {
			AppLogger.logError("ChatAdapter", "Ops, can't send");
			throw new RemoteException("can't send: " + e.getMessage());
		}
	}

	@Override
	public final void addListener(MessageListener listener) {
		AppLogger.logVerbose("ChatAdapter", "addMessageListener()");
		// A null listener is logged and ignored instead of being passed to register.
		if (listener != null) {
			listeners.register(listener);
		} else {
			AppLogger.logDebug("ChatAdapter", "null listener?");
		}
	}

	@Override
	public final void sendText(String state) {
		AppLogger.logVerbose("ChatAdapter", (new StringBuilder("setState():")).append(state).toString());
		this.state = state;
	}

	@Override
	public final void setNotify(boolean open) {
		AppLogger.logVerbose("ChatAdapter", (new StringBuilder("setOpen(): ")).append(Boolean.toString(open)).toString());
		this.open = open;
	}

	@Override
	public final String getLabel() {
		AppLogger.logVerbose("ChatAdapter", "getState()");
		AppLogger.logVerbose("ChatAdapter", (new StringBuilder("returns: ")).append(state).toString());
		return state;
	}

	final void addMessage2(Message message) {
		AppLogger.logVerbose("ChatAdapter", "addMessage()");
		// With 30 entries already stored, the oldest is removed before the add, so the 31st
		// message evicts the first and the size never passes 30.
		if (messages.size() == 30) {
			AppLogger.logDebug("ChatAdapter", "max entries reached");
			messages.remove(0);
		}
		messages.add(message);
	}

	@Override
	public final void removeListener(MessageListener listener) {
		AppLogger.logVerbose("ChatAdapter", "removeMessageListener()");
		if (listener != null) {
			listeners.unregister(listener);
		} else {
			AppLogger.logDebug("ChatAdapter", "null listener?");
		}
	}

	@Override
	public final boolean isActive() {
		AppLogger.logVerbose("ChatAdapter", "isOpen()");
		AppLogger.logVerbose("ChatAdapter", (new StringBuilder("returns: ")).append(Boolean.toString(open)).toString());
		return open;

	}

	@Override
	public final List getMessages2() {
		AppLogger.logVerbose("ChatAdapter", "getMessages()");
		// Callers get a read-only view, not a copy, so it reflects messages added after the call.
		return Collections.unmodifiableList(messages);
	}

}
