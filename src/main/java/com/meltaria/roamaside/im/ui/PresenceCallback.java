package com.meltaria.roamaside.im.ui;

import static com.meltaria.roamaside.toolbox.AppLogger.logVerbose;

import com.meltaria.roamaside.im.service.PresenceAdapter;
import com.meltaria.roamaside.im.service.aidl.RosterListenerStub;

import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Only presence changes matter here; the contact add, update and remove callbacks only log.
 */
final class PresenceCallback extends RosterListenerStub {
	final Chat chat;

	/**
	 * Constructs a new {@link PresenceCallback} and associates it with the
	 * given {@link Chat} instance.
	 * 
	 * @param chat
	 *            The chat UI with which this
	 *            callback will be associated.
	 */
	PresenceCallback(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void onContactsAdded(List contactList) {
		logVerbose("Chat", "onEntriesAdded()");
	}

	@Override
	public final void onContactsUpdated(List contactList) {
		logVerbose("Chat", "onEntriesUpdated()");
		
	}

	@Override
	public final void onContactsRemoved(List contactList) {
		logVerbose("Chat", "onEntriesDeleted()");
		
	}

	@Override
	public final void onPresenceChanged2(PresenceAdapter presence) {

    	logVerbose("Chat", "onPresenceChanged()");

		// Filtered to the contact on screen by bare address, then applied on the handler thread.
		if (this.chat.contact.getJid().equals(
				StringUtils.parseBareAddress(presence.getFrom2()))) {
			this.chat.handler.post(new PresenceRunnable(this, presence));
		}
	}

}
