package com.meltaria.roamaside.sms;

/**
 * Shows the stored messages of the chat. Posted to the UI thread by SMSChat.reloadMessages, since
 * the list may only be touched there.
 */
final class HistoryLoader implements Runnable {
	final SMSChat chat;

	HistoryLoader(SMSChat chat) {
		this.chat = chat;
	}

	public final void run() {
		SMSChat.loadMessageHistory(chat);
	}
}
