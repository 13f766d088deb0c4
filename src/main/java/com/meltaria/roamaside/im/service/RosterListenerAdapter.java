/*
 * Relays Smack roster events for one RosterAdapter to the remote RosterListener2 callbacks in that
 * adapter's listeners list. Each entries method copies the Smack collection into an ArrayList and
 * hands that list to every callback between beginBroadcast and finishBroadcast. presenceChanged
 * fills in an empty status text from the owner's statusTexts table, then passes each callback a
 * new PresenceAdapter.
 */
package com.meltaria.roamaside.im.service;

import android.os.RemoteException;

import com.meltaria.roamaside.im.util.PresenceStatusMapper;
import com.meltaria.roamaside.im.service.aidl.RosterListener2;
import com.meltaria.roamaside.toolbox.AppLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Presence;

final class RosterListenerAdapter implements RosterListener {

	final RosterAdapter owner;

	private RosterListenerAdapter(RosterAdapter rosteradapter) {
		super();
		owner = rosteradapter;
	}

	/**
	 * The byte parameter is unused; this constructor only forwards to the private one.
	 */
	RosterListenerAdapter(RosterAdapter rosteradapter, byte byte0) {
		this(rosteradapter);
	}

	public final void entriesAdded(Collection collection) {
		AppLogger.logVerbose("RosterAdapter", "entriesAdded()");
		int n = owner.listeners.beginBroadcast();
		List list = new ArrayList();
		// The collection is copied once, and the same list goes to every callback.
		list.addAll(collection);
		for (int i = 0; i < n; i++) {
			
			RosterListener2 rosterListener = (RosterListener2) owner.listeners
			        .getBroadcastItem(i);
			// A RemoteException from one callback is logged, and the loop goes on with the next
			// one.
			try {
				rosterListener.onContactsAdded(list);
			} catch (RemoteException e) {
				AppLogger.logWarning("RosterAdapter", "Error while adding roster entries");
			}
		}

		// finishBroadcast releases the snapshot taken by beginBroadcast, so the next roster event
		// can broadcast again.
		owner.listeners.finishBroadcast();
	}

	public final void entriesDeleted(Collection collection) {
		AppLogger.logVerbose("RosterAdapter", "entriesDeleted()");
		int n = owner.listeners.beginBroadcast();
		List list = new ArrayList();
		list.addAll(collection);
		for (int i = 0; i < n; i++) {
			RosterListener2 rosterListener2 = (RosterListener2) owner.listeners
			        .getBroadcastItem(i);
			try {
				rosterListener2.onContactsRemoved(list);
			} catch (RemoteException e) {
				AppLogger.logWarning("RosterAdapter", "error while deleting roster entries");
			}

		}
		owner.listeners.finishBroadcast();

	}

	public final void entriesUpdated(Collection collection) {
		AppLogger.logVerbose("RosterAdapter", "entriesUpdated()");
		int n = owner.listeners.beginBroadcast();
		List list = new ArrayList();
		list.addAll(collection);
		for (int i = 0; i < n; i++) {
			RosterListener2 rosterListener2 = (RosterListener2) owner.listeners
			        .getBroadcastItem(i);
			try {
				rosterListener2.onContactsUpdated(list);
			} catch (RemoteException e) {
				AppLogger.logWarning("RosterAdapter", "error while updating roster entries");
			}

		}

		owner.listeners.finishBroadcast();
	}

	public final void presenceChanged(Presence presence) {
		AppLogger.logVerbose("RosterAdapter", "()");
		int n = owner.listeners.beginBroadcast();
		for (int i = 0; i < n; i++) {

			RosterListener2 rosterListener2 = (RosterListener2) owner.listeners
			        .getBroadcastItem(i);
			try {
				// A null or empty status is replaced by the text stored in statusTexts under the
				// mapped status code. This changes the Smack Presence itself, so the first pass
				// fills it and later passes find it already set.
				if (presence.getStatus() == null || "".equals(presence.getStatus())) {
					presence.setStatus((String) owner.statusTexts.get(PresenceStatusMapper.mapStatus(presence)));
				}
				// A new PresenceAdapter is built for each callback, from the presence as it stands
				// after the status fill.
				rosterListener2.onPresenceChanged2(new PresenceAdapter(presence));
			} catch (RemoteException e) {
				AppLogger.logWarning("RosterAdapter", "Error while updating roster presence entries");
			}
		}

		owner.listeners.finishBroadcast();
	}
}
