/*
 * Serves a Smack roster over binder. Lookups build fresh Contact objects from roster entries plus
 * their current presence, and changes go to the roster or are sent as presence packets. The
 * constructor hooks a RosterListenerAdapter onto the roster, which uses the listeners list and
 * statusTexts. A returned Contact is a snapshot: this class keeps no reference to it, so later
 * presence changes do not update it.
 */
package com.meltaria.roamaside.im.service;

import android.content.Context;
import android.os.RemoteCallbackList;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.im.service.aidl.RosterListener2;
import com.meltaria.roamaside.im.service.aidl.RosterStub;
import com.meltaria.roamaside.im.util.PresenceStatusMapper;
import com.meltaria.roamaside.toolbox.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Binder-side roster over the Smack roster of a logged-in connection. Its listeners hear of every
 * roster and presence change.
 */
public final class RosterAdapter extends RosterStub {

	/** The remote RosterListener2s. */
	final RemoteCallbackList listeners = new RemoteCallbackList();
	/** The status text shown for a status code when a presence carries none. */
	final Map statusTexts = new HashMap();
	/**
	 * Used here to get the roster and to send the unsubscribe presence; every other call goes
	 * through roster.
	 */
	private final XMPPConnection connection;
	private final Roster roster;

	/**
	 * The roster of the connection; the status texts are the labels of status_types (available,
	 * busy).
	 */
	RosterAdapter(XMPPConnection connection, Context context) {
		AppLogger.logVerbose("RosterAdapter", "RosterAdapter()");
		this.connection = connection;
		this.roster = connection.getRoster();
		// status_types must hold at least two labels: index 0 is used for AVAILABLE and index 1
		// for BUSY.
		String[] labels = context.getResources().getStringArray(R.array.status_types);
		statusTexts.put(PresenceStatusMapper.AVAILABLE, labels[0]);
		statusTexts.put(PresenceStatusMapper.BUSY, labels[1]);
		// Registered last, after statusTexts is filled.
		roster.addRosterListener(new RosterListenerAdapter(this, (byte) 0));
	}

	/** The contact of the entry with its best presence: status, text and resource. */
	private Contact toContact(RosterEntry entry) {
		Contact contact = new Contact(entry.getUser());
		contact.setName(entry.getName());
		// The status, status text and sender resource of this presence are copied into the
		// contact.
		Presence presence = roster.getPresence(entry.getUser());
		int status = PresenceStatusMapper.mapStatus(presence);
		contact.setStatus(status);
		String text = presence.getStatus();
		// Codes other than AVAILABLE and BUSY have no label, so get returns null and setStatusText
		// stores "". For example, an offline contact with no text gets "".
		contact.setStatusText((text == null || "".equals(text)) ? (String) statusTexts.get(status) : text);
		contact.setResource(StringUtils.parseResource(presence.getFrom()));
		return contact;
	}

	@Override
	public Contact findContact(String jid, String regex, String[] matchingStrategies) {
		AppLogger.logVerbose("RosterAdapter", "findContact()");
		// An exact JID match wins; the regex is tried only when that lookup finds nothing.
		Contact contact = getContact(jid);
		if (contact == null && regex != null) {
			for (RosterEntry entry : roster.getEntries()) {
				// Returns the first entry whose JID or name fully matches, in the roster's
				// iteration order. matchingStrategies is not read.
				if (entry.getUser().matches(regex) || (entry.getName() != null && entry.getName().matches(regex))) {
					return toContact(entry);
				}
			}
		}
		return contact;
	}

	@Override
	public List getContacts() {
		AppLogger.logVerbose("RosterAdapter", "getContacts()");
		List contacts = new ArrayList();
		for (RosterEntry entry : roster.getEntries()) {
			contacts.add(toContact(entry));
		}
		return contacts;
	}

	@Override
	public void addContact(Contact contact) {
		AppLogger.logVerbose("RosterAdapter", "addContact()");
		// Only the contact's JID and name are used; its status plays no part.
		subscribe(contact.getJid(), contact.getName());
	}

	@Override
	public void addListener(RosterListener2 listener) {
		AppLogger.logVerbose("RosterAdapter", "addRosterListener()");
		// Null listeners are ignored here and in removeListener.
		if (listener != null) {
			listeners.register(listener);
		}
	}

	@Override
	public void removeContact(String userName) {
		AppLogger.logVerbose("RosterAdapter", "removeContact()");
		RosterEntry entry = roster.getEntry(userName);
		// Unknown users are skipped, and a server failure is logged rather than thrown.
		if (entry != null) {
			try {
				roster.removeEntry(entry);
			} catch (XMPPException e) {
				AppLogger.logError("RosterAdapter", "can't remove " + userName);
			}
		}
	}

	/**
	 * Adds the user to the roster under the nickname and asks for their presence.
	 */
	@Override
	public void subscribe(String userName, String nickname) {
		AppLogger.logVerbose("RosterAdapter", "subscribe()");
		try {
			// Passing null groups adds the entry without a group.
			roster.createEntry(userName, nickname, null);
		} catch (XMPPException e) {
			AppLogger.logError("RosterAdapter", "can't add " + userName);
		}
	}

	@Override
	public Contact getContact(String userName) {
		AppLogger.logVerbose("RosterAdapter", "getContact()");
		RosterEntry entry = roster.getEntry(userName);
		return (entry == null) ? null : toContact(entry);
	}

	@Override
	public List getGroups() {
		AppLogger.logVerbose("RosterAdapter", "getGroups()");
		List groups = new ArrayList();
		for (RosterGroup group : roster.getGroups()) {
			groups.add(group.getName());
		}
		return groups;
	}

	@Override
	public void removeListener(RosterListener2 listener) {
		AppLogger.logVerbose("RosterAdapter", "removeRosterListener()");
		if (listener != null) {
			listeners.unregister(listener);
		}
	}

	@Override
	public void unsubscribe(String userName, String message) {
		AppLogger.logVerbose("RosterAdapter", "unsubscribe()");
		Presence presence = new Presence(Presence.Type.unsubscribe);
		presence.setTo(userName);
		presence.setStatus(message);
		// This only sends the presence; the roster entry is left in place.
		connection.sendPacket(presence);
	}

	@Override
	public PresenceAdapter getPresence(String userName) {
		AppLogger.logVerbose("RosterAdapter", "getPresence()");
		// No entry lookup is made first, so any userName is passed straight to the roster.
		return new PresenceAdapter(roster.getPresence(userName));
	}

	@Override
	public void setNickname(String userName, String nickname) {
		AppLogger.logVerbose("RosterAdapter", "setNickname()");
		RosterEntry entry = roster.getEntry(userName);
		// The nickname is set only on an existing entry; unknown users are ignored.
		if (entry != null) {
			entry.setName(nickname);
		}
	}
}
