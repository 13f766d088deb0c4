package com.meltaria.roamaside.sms;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * Opens the address book to pick a contact. The pick returns to SMSContactList.onActivityResult
 * with request code 199.
 */
final class PickContactClickListener implements View.OnClickListener {
	final SMSContactList list;

	PickContactClickListener(SMSContactList list) {
		this.list = list;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		list.startActivityForResult(intent, 199);
	}
}
