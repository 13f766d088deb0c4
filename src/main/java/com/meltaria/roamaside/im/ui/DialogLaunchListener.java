/*
 * Opens a status dialog built from the chat's roster and contact on click. It attaches paired
 * cancel and dismiss listeners that share the chat's pending flag.
 */
package com.meltaria.roamaside.im.ui;

import static com.meltaria.roamaside.toolbox.AppLogger.logVerbose;

import android.app.Dialog;
import android.view.View;

final class DialogLaunchListener implements View.OnClickListener {
	final Chat chat;

	DialogLaunchListener(Chat chat) {
		this.chat = chat;
	}

	public final void onClick(View v) {
		logVerbose("Chat", "onClick() (2)");

		Dialog newChat = new ChatStatusDialog(this.chat, this.chat.roster,
				this.chat.contact).create();

		// Reset before show() so that a cancel from an earlier dialog cannot suppress navigation
		// for this one.
		this.chat.pending = false;

		newChat.setOnCancelListener(new DialogCancelListener(this));
		newChat.setOnDismissListener(new DialogDismissListener(this));
		newChat.show();
	}
}
