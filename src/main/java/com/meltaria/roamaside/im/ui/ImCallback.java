/*
 * Roster listener that the contact list registers with the IM service. Each of its four callbacks
 * ignores which JIDs changed and posts a full RosterRefresh to list.handler. Callbacks from the
 * service may arrive on a binder thread, so the post moves the list rebuild to the handler's
 * thread.
 */
package com.meltaria.roamaside.im.ui;

import com.meltaria.roamaside.im.service.PresenceAdapter;
import com.meltaria.roamaside.im.service.aidl.RosterListenerStub;
import com.meltaria.roamaside.toolbox.AppLogger;

import java.util.List;

/**
 * Hears the roster change (contacts added, updated, removed, presence) and has ContactList show
 * it again on its handler's thread.
 */
final class ImCallback extends RosterListenerStub {
	final ContactList list;

	private ImCallback(ContactList list) {
		this.list = list;
	}

	ImCallback(ContactList list, byte unused) {
		this(list);
	}

	@Override
	public final void onContactsAdded(List jids) {
		AppLogger.logVerbose("ContactList", "onContactsAdded()");
		// A new RosterRefresh is posted for each event, so several quick events each cause a full
		// reload.
		list.handler.post(new RosterRefresh(list));
	}

	@Override
	public final void onContactsUpdated(List jids) {
		AppLogger.logVerbose("ContactList", "onContactsUpdated()");
		list.handler.post(new RosterRefresh(list));
	}

	@Override
	public final void onContactsRemoved(List jids) {
		AppLogger.logVerbose("ContactList", "onContactsRemoved()");
		list.handler.post(new RosterRefresh(list));
	}

	@Override
	public final void onPresenceChanged2(PresenceAdapter presence) {
		AppLogger.logVerbose("ContactList", "onPresenceChanged()");
		list.handler.post(new RosterRefresh(list));
	}
}
