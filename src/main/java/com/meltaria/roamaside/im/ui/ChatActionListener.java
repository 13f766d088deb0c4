/*
 * Sends the chat's current message when its view is clicked, logging the click first.
 */
package com.meltaria.roamaside.im.ui;

import static com.meltaria.roamaside.toolbox.AppLogger.logVerbose;

import android.view.View;

final class ChatActionListener implements View.OnClickListener {
	final Chat chat;

	ChatActionListener(Chat chat) {
		this.chat = chat;
	}

	public final void onClick(View v) {
		logVerbose("Chat", "onClick()");
		this.chat.sendMessage();
	}
}
