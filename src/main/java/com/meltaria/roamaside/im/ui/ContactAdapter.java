/*
 * Adapts ContactList's contact list to contact rows, reading list.contacts afresh on each call
 * rather than keeping a copy.
 */
package com.meltaria.roamaside.im.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.im.service.Contact;

/**
 * List adapter over ContactList.contacts: each row shows the contact's name (without the "990"
 * prefix), status text and status icon.
 */
final class ContactAdapter extends BaseAdapter {
	final ContactList list;

	ContactAdapter(ContactList list) {
		this.list = list;
	}

	@Override
	public final int getCount() {
		// A null list counts as empty, so no rows show before the roster loads; getItem and
		// getView assume a non-null list.
		return list.contacts == null ? 0 : list.contacts.size();
	}

	@Override
	public final Object getItem(int position) {
		return list.contacts.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View v, ViewGroup parent) {
		// Reuses a recycled row when one is given; inflating with attachToRoot false leaves adding
		// the row to the list view.
		if (v == null) {
			v = list.getLayoutInflater().inflate(R.layout.contactlist_row, parent, false);
		}
		Contact contact = (Contact) list.contacts.get(position);
		String name = contact.getName();
		// Drops the three-character prefix, so "990123" shows as "123"; a null name is shown as it
		// is.
		if (name != null && name.startsWith("990")) {
			name = name.substring(3);
		}
		((TextView) v.findViewById(R.id.contactlist_name)).setText(name);
		((TextView) v.findViewById(R.id.contactlist_status_msg)).setText(contact.getStatusMessage());
		((ImageView) v.findViewById(R.id.contactlist_status_icon)).setImageLevel(contact.getStatus());
		return v;
	}
}
