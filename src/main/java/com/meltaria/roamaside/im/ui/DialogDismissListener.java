/*
 * Reacts to the contact-status dialog closing. A cancel also dismisses the dialog, so this runs in
 * both cases, and the pending flag set by the cancel listener stops the contact-list launch.
 */
package com.meltaria.roamaside.im.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final DialogLaunchListener parent;

    DialogDismissListener(DialogLaunchListener parent) {
	this.parent = parent;
    }

    public final void onDismiss(DialogInterface dialog) {
	// Go to the contact list unless the dialog was cancelled.
        if (!this.parent.chat.pending) {
	    this.parent.chat.startActivity(new Intent(this.parent.chat,
		    ContactList.class));
	}
    }
}
