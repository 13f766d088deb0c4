/*
 * Receives messages from a Smack chat for one ChatAdapter, stores each in that adapter's history
 * and then hands it to every remote listener registered on the adapter.
 */
package com.meltaria.roamaside.im.service;

import android.os.RemoteException;

import com.meltaria.roamaside.im.service.aidl.MessageListener;
import com.meltaria.roamaside.toolbox.AppLogger;

import org.jivesoftware.smack.Chat;

final class ChatMessageHandler implements org.jivesoftware.smack.MessageListener {

	final ChatAdapter owner;

	private ChatMessageHandler(ChatAdapter chatadapter) {
		super();
		owner = chatadapter;
	}

	/**
	 * The byte parameter is unused; this constructor only forwards to the private one.
	 */
	ChatMessageHandler(ChatAdapter chatadapter, byte byte0) {
		this(chatadapter);
	}

	@Override
	public final void processMessage(Chat chat2, org.jivesoftware.smack.packet.Message message2Recv) {
		AppLogger.logVerbose("ChatAdapter", "processMessage()");
		Message message = new Message(message2Recv);
		// History is updated before any listener runs, so a listener that calls getMessages2
		// already sees the new message.
		owner.addMessage2(message);
		// beginBroadcast snapshots the registered callbacks and returns their count;
		// finishBroadcast has to follow, even when the count is 0, before another broadcast can
		// begin.
		int n = owner.listeners.beginBroadcast();
		AppLogger.logDebug("ChatAdapter", (new StringBuilder(String.valueOf(Integer.toString(n)))).append(" iterations").toString());

		for (int i = 0; i < n; i++) {
			AppLogger.logDebug("ChatAdapter", (new StringBuilder("iteration #")).append(Integer.toString(i)).toString());
			MessageListener messageListener = (MessageListener) owner.listeners.getBroadcastItem(i);
			if (messageListener != null)
				try {
					messageListener.onMessage(owner, message);
				} catch (RemoteException e) {
					AppLogger.logError("ChatAdapter", "can't process message");
				}
		}

		owner.listeners.finishBroadcast();
	}

}
