/*
 * Runs when the close-chat dialog is cancelled and sets the chat's pending flag, which its dismiss
 * listener checks.
 */
package com.meltaria.roamaside.im.ui;

import android.content.DialogInterface;

final class AltDialogCancelListener implements DialogInterface.OnCancelListener {
    final AltDialogLaunchListener parent;

    AltDialogCancelListener(AltDialogLaunchListener parent) {
	this.parent = parent;
    }

    public final void onCancel(DialogInterface dialog) {
	this.parent.chat.pending = true;
    }
}
