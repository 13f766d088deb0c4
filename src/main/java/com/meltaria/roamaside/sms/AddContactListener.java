/*
 * Opens an AddContactDialog2 owned by the SMSContactList it was built with, and swallows any
 * exception raised while showing it.
 */
package com.meltaria.roamaside.sms;

import android.view.View;

final class AddContactListener implements View.OnClickListener {
	final SMSContactList list;

	AddContactListener(SMSContactList list) {
		this.list = list;
	}
	public final void onClick(View v) {
		try {

			AddContactDialog2 addContact2 = new AddContactDialog2 (list);
			addContact2.setOwnerActivity(list);
			addContact2.show();
		} catch (final Exception e) {
		}
	}
}
