/*
 * Sets the chat's pending flag when the contact-status dialog is cancelled, so the dismiss
 * listener skips navigation.
 */
package com.meltaria.roamaside.im.ui;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	final DialogLaunchListener parent;

	DialogCancelListener(DialogLaunchListener parent) {
		this.parent = parent;
	}

	public final void onCancel(DialogInterface dialog) {
		this.parent.chat.pending = true;
	}
}
