/*
 * Handles the two buttons of ChatStatusDialog, using the roster and contact the dialog stored.
 */
package com.meltaria.roamaside.im.ui;

import android.content.DialogInterface;
import android.os.RemoteException;

import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * Buttons of ChatStatusDialog: yes removes the contact from the roster, cancel cancels.
 */
final class ChatStatusListener implements DialogInterface.OnClickListener {

	final ChatStatusDialog dialog;

	ChatStatusListener(final ChatStatusDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface, final int which) {
		AppLogger.logVerbose("DeleteContact", "onClick()");
		// Any other which value falls through with no action.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			try {
				// Removal is by JID; a RemoteException is only logged, and the dialog still
				// closes, as AlertDialog buttons do.
				dialog.roster.removeContact(dialog.contact.getJid());
			} catch (RemoteException e) {
				AppLogger.logError("DeleteContact", "can't delete contact");
			}
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			dialogInterface.cancel();
			break;
		}
	}
}
