/*
 * Rebuilds ContactList's single group from the roster; it is run directly on connect and posted by
 * ImCallback when the roster changes.
 */
package com.meltaria.roamaside.im.ui;

import android.os.RemoteException;

import com.meltaria.roamaside.toolbox.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the roster's contacts again and shows them: all contacts stand in the one group "".
 */
final class RosterRefresh implements Runnable {
	final ContactList list;

	RosterRefresh(ContactList list) {
		this.list = list;
	}

	@Override
	public final void run() {
		AppLogger.logVerbose("ContactList", "refresh roster");
		// Starting with an empty list means a missing roster or a RemoteException shows an empty
		// list rather than stale contacts.
		List contacts = new ArrayList();
		try {
			if (list.imCallbackRegistry != null) {
				contacts = list.imCallbackRegistry.getContacts();
			}
		} catch (RemoteException e) {
			AppLogger.logError("ContactList", "can't get contacts");
		}
		list.contactsByGroup.put("", contacts);
		ContactList.buildContactList(list, "");
	}
}
