/*
 * Opens the close-chat dialog for the current chat when its view is clicked. Before showing the
 * dialog, it wires the cancel and dismiss listeners, which talk to each other through the chat's
 * pending flag.
 */
package com.meltaria.roamaside.im.ui;

import static com.meltaria.roamaside.toolbox.AppLogger.logVerbose;

import android.app.Dialog;
import android.view.View;

final class AltDialogLaunchListener implements View.OnClickListener {
    final Chat chat;

    AltDialogLaunchListener(Chat chat) {
	this.chat = chat;
    }

    public final void onClick(View v) {
	logVerbose("Chat", "onClick() (3)");

	Dialog closeChat = new CloseChatDialog(this.chat,
		this.chat.chatManager,
		this.chat.currentChat).create();

	// Cleared before show() so that a true value left by an earlier cancel cannot block the
	// contact-list launch for this dialog.
	this.chat.pending = false;

	closeChat.setOnCancelListener(new AltDialogCancelListener(this));
	closeChat.setOnDismissListener(new AltDialogDismissListener(this));
	closeChat.show();
    }
}
