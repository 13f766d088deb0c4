package com.meltaria.roamaside.im.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.meltaria.roamaside.im.service.Contact;
import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * Opens the chat with the contact clicked in the list; the intent's data is "xmpp:" and the
 * contact's JID with its resource.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
	final ContactList list;

	private ItemClickListener(ContactList list) {
		this.list = list;
	}

	ItemClickListener(ContactList list, byte unused) {
		this(list);
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Contact contact = (Contact) list.contacts.get(position);
		AppLogger.logVerbose("ContactList", "open chat with " + contact.getFullJid());
		Intent intent = new Intent(list, Chat.class);
		intent.setData(Uri.parse("xmpp:" + contact.getFullJid()));
		list.startActivity(intent);
	}
}
