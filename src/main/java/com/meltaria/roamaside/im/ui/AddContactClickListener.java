package com.meltaria.roamaside.im.ui;

import android.content.Intent;
import android.os.RemoteException;
import android.view.View;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.im.service.Contact;
import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * Add-contact clicks. On ContactList it opens AddContact; on AddContact's OK button it adds the
 * login typed (a user of the IM server, or a full JID) to the roster, which asks for their
 * presence, and closes the screen.
 */
final class AddContactClickListener implements View.OnClickListener {
	final ContactList list;
	final AddContact addContact;

	AddContactClickListener(ContactList list) {
		this.list = list;
		this.addContact = null;
	}

	AddContactClickListener(AddContact addContact) {
		this.list = null;
		this.addContact = addContact;
	}

	@Override
	public final void onClick(View v) {
		if (list != null) {
			list.startActivity(new Intent(list, AddContact.class));
			return;
		}
		String login = addContact.getWidgetText();
		AppLogger.logVerbose("AddContact", "add " + login);
		if ("".equals(login) || addContact.imService == null) {
			return;
		}
		String jid = login.contains("@") ? login : login + "@" + AppConfig.imServerHost;
		try {
			addContact.imService.getRoster().addContact(new Contact(jid));
			addContact.pendingContacts.add(jid);
		} catch (RemoteException e) {
			AppLogger.logError("AddContact", "can't add contact");
		}
		addContact.finish();
	}
}
