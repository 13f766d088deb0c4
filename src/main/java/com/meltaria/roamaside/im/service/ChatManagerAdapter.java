/*
 * Keeps one ChatAdapter per participant for a Smack ChatManager and exposes those chats to remote
 * callers. New adapters are made in findOrCreateChat, which checks and stores under the map's lock
 * so two paths can't store two adapters for one participant. openChatWithListener asks Smack for a
 * chat when none is stored and routes it through that method. getChats lists only chats that have
 * history, resolved against the service's roster. addChat drops a chat's entry after clearing its
 * notification.
 */
package com.meltaria.roamaside.im.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.meltaria.roamaside.TribMService;
import com.meltaria.roamaside.im.service.aidl.Chat2;
import com.meltaria.roamaside.im.service.aidl.ChatManagerListener;
import com.meltaria.roamaside.im.service.aidl.ChatManagerStub;
import com.meltaria.roamaside.im.service.aidl.MessageListener;
import com.meltaria.roamaside.im.service.aidl.Roster2;
import com.meltaria.roamaside.toolbox.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;

/**
 * The Class ChatManagerAdapter.
 */
public final class ChatManagerAdapter extends ChatManagerStub {

	/** The chats. */
	final Map chats;
	
	/** The service. */
	final TribMService service;
	
	/** The chat manager. */
	private final ChatManager chatManager;
	
	/** The listener. */
	final ChatListenerAdapter listener;
	
	/** The creation listeners. */
	final RemoteCallbackList creationListeners;

	/**
	 * Instantiates a new chat manager adapter.
	 *
	 * @param chatmanager the chatmanager
	 * @param tribMService the service
	 */
	public ChatManagerAdapter(ChatManager chatmanager, TribMService tribMService) {
		// A synchronized wrapper makes single get, put and remove calls atomic across threads; a
		// check followed by a put still needs the explicit lock on the map, as in
		// findOrCreateChat.
		chats = Collections.synchronizedMap(new HashMap());
		listener = new ChatListenerAdapter(this, (byte) 0);
		creationListeners = new RemoteCallbackList();
		AppLogger.logVerbose("TribMChatManager", "addChatCreationListener()");
		service = tribMService;
		chatManager = chatmanager;
		// The listener was given this adapter, so it is registered with Smack only after every
		// field is set.
		chatManager.addChatListener(listener);
	}

	@Override
	public final Chat2 openChat(Contact contact) {
		AppLogger.logVerbose("TribMChatManager", "getChat()");
		String userID = contact.getFullJid();
		// Only a lookup by full JID: returns null when no adapter is stored and never creates one.
		return (ChatAdapter) chats.get(userID);
	}

	@Override
	public final Chat2 openChatWithListener(Contact contact, MessageListener listener) {

		AppLogger.logVerbose("TribMChatManager", "createChat()");
		String userID = contact.getFullJid();
		AppLogger.logVerbose("TribMChatManager", "createChat()");
		ChatAdapter chat = null;
		if (chats.containsKey(userID)) {
			chat = (ChatAdapter) chats.get(userID);
			chat.addListener(listener);
		} else {
			// Smack gets no Smack-level listener here (null); messages reach remote code through
			// the listener added to the returned adapter.
			chat = findOrCreateChat(chatManager.createChat(userID, null));
			chat.addListener(listener);
		}
		return chat;
	}

	final ChatAdapter findOrCreateChat(Chat aChat) {
		AppLogger.logVerbose("TribMChatManager", "getChat()");
		// The participant string is the map key, so it has to equal the full JID that openChat and
		// addChat look up.
		String s = aChat.getParticipant();
		ChatAdapter c = null;
		synchronized (chats) {
			if (chats.containsKey(s)) {
				c = (ChatAdapter) chats.get(s);
			} else {
				c = new ChatAdapter(aChat);
				chats.put(s, c);
			}
		}
		return c;
	}

	@Override
	public final List getChats() throws RemoteException {
		AppLogger.logVerbose("TribMChatManager", "getOpenedChatList()");
		List result = new ArrayList();
		Roster2 roster = service.getBinder().getRoster();

		ChatAdapter chatIter;

		for (Iterator iterator = chats.values().iterator(); iterator.hasNext();) {
			chatIter = (ChatAdapter) iterator.next();
			// Chats with empty history are left out, so a chat opened but never used is not
			// listed.
			if (chatIter.getMessages2().size() > 0) {
				Contact possibleResult = roster.getContact(chatIter.getContact().getJid());
				// A sender who is not in the roster is still listed, as a bare Contact built from
				// the JID.
				if (possibleResult == null) {
					Contact newContactForMessageSender = new Contact(chatIter.getContact().getJid());
					possibleResult = newContactForMessageSender;
				}
				result.add(possibleResult);
			}

		}

		return result;
	}

	@Override
	public final void addChat(Chat2 chat) throws RemoteException {
		AppLogger.logVerbose("TribMChatManager", "destroyChat()");
		// A null chat is ignored. The notification is cleared first, then the map entry keyed by
		// the contact's full JID (the participant it was stored under) is removed.
		if (chat != null) {
			removeChat(chat);
			chats.remove(chat.getContact().getFullJid());
		}
	}

	@Override
	public final void addManagerListener(ChatManagerListener listener) {
		AppLogger.logVerbose("TribMChatManager", "addChatCreationListener()");
		if (listener != null)
			creationListeners.register(listener);
	}

	@Override
	public final void removeChat(Chat2 chat) {
		AppLogger.logVerbose("TribMChatManager", "deleteChatNotification()");
		try {
			// The notification id is the hash code of the contact's JID; a RemoteException is only
			// logged, so addChat still removes the map entry when clearing fails.
			service.deleteNotification(chat.getContact().getJid().hashCode());
		} catch (RemoteException e) {
			AppLogger.logError("TribMChatManager", "can't del notif ");
		}
	}

	@Override
	public final void removeManagerListener(ChatManagerListener listener) {

		AppLogger.logVerbose("TribMChatManager", "removeChatCreationListener()");
		if (listener != null)
			creationListeners.unregister(listener);
	}

}
