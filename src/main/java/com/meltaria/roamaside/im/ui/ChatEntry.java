/*
 * Holds one row of the chat history shown by the row adapter. The isError and isSelf flags choose
 * which row layout is used. The text and time fields stay mutable so that a message from the same
 * sender within a minute can be merged into the last entry.
 */
package com.meltaria.roamaside.im.ui;

import static com.meltaria.roamaside.toolbox.AppLogger.logVerbose;

import java.util.Date;

final class ChatEntry {
	final Chat chat;

	final String address;

	final String number;

	String text;

	final boolean isError;

	Date time;

	final boolean isSelf;

	public ChatEntry(final Chat chat, final String address,
			final String number, final String text, final boolean isError,
			final Date time, final boolean isSelf) {
		this.chat = chat;
    	logVerbose("Chat", "addChatCreationListener()");

		this.address = address;
		this.number = number;
		this.text = text;
		this.isError = isError;
		this.time = time;
		this.isSelf = isSelf;
	}
}
