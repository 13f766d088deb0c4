package com.meltaria.roamaside.im.ui;

import android.view.View;

/**
 * Invite button of ContactList: emails an invitation to the phone's contacts.
 */
final class InviteClickListener implements View.OnClickListener {
	final ContactList list;

	InviteClickListener(ContactList list) {
		this.list = list;
	}

	@Override
	public final void onClick(View v) {
		ContactList.emailAll(list);
	}
}
