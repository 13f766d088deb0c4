/*
 * Reloads the chat's messages off the UI thread, then posts an empty message to contactHandler
 * whether or not reloading failed.
 */
package com.meltaria.roamaside.sms;

final class ChatLoadThread extends Thread {
	final SMSChat chat;

	ChatLoadThread (SMSChat chat) {
		super();
		this.chat = chat;
		return;
	}

	@Override
	public final void run()	{
		try {
			chat.reloadMessages();
			chat.contactHandler.sendEmptyMessage(0);
		} catch (Exception ex) {
			chat.contactHandler.sendEmptyMessage(0);
		}
		return;
	}
}
