package com.meltaria.roamaside.im.ui;

import com.meltaria.roamaside.im.service.PresenceAdapter;

final class PresenceRunnable implements Runnable {
	final PresenceCallback listener;

	private final PresenceAdapter presence;

	/**
	 * Constructs a new {@link PresenceRunnable} and associates it with the
	 * given {@link PresenceCallback} and {@link PresenceAdapter} instances.
	 * 
	 * @param listener
	 *            The callback with which this run
	 *            call will be associated.
	 * @param presence
	 *            A PresenceAdapter describing an XMPP presence.
	 */
	PresenceRunnable(PresenceCallback listener, PresenceAdapter presence) {
		this.listener = listener;
		this.presence = presence;
	}

	/**
	 * Copies the presence into the shared contact before refreshing, so the info and status icon
	 * show the new values.
	 */
	public final void run() {

		this.listener.chat.contact.setStatus(this.presence.getStatus2());
		this.listener.chat.contact.setStatusText(this.presence.getStatusText2());

		this.listener.chat.updateContactInfo();
		this.listener.chat.updateContactStatusIcon2();
	}
}
