package com.meltaria.roamaside.im.ui;

import android.app.AlertDialog;
import android.content.Context;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.im.service.Contact;
import com.meltaria.roamaside.im.service.aidl.Roster2;
import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * Delete contact confirmation dialog: yes removes the contact from the roster.
 */
public final class ChatStatusDialog extends AlertDialog.Builder {

	final Roster2 roster;

	final Contact contact;

	/**
	 * Builds the confirmation; the caller creates and shows it.
	 */
	public ChatStatusDialog(final Context context, final Roster2 roster, final Contact contact) {
		super(context);
		AppLogger.logVerbose("DeleteContact", "DeleteContact()");
		this.roster = roster;
		this.contact = contact;
		setIcon(R.drawable.deluser);
		setTitle(contact.getName());
		setMessage(R.string.are_you_sure);
		final ChatStatusListener listener = new ChatStatusListener(this);
		setPositiveButton(R.string.yes, listener);
		setNegativeButton(R.string.cancel, listener);
	}
}
