package com.meltaria.roamaside.sms;

/**
 * One stored message of a chat, from the smsmessages columns apiCode, ctcNo, msgDate, isRead and
 * message. The sender is the server's apiCode of a received message, empty for a message the user
 * sent. The list doesn't show the read flag.
 */
final class MessageItem {
	final String sender;
	/** The number of the contact, shown above a received message. */
	final String senderName;
	/** Seconds since the epoch. */
	final String timestamp;
	final String body;

	MessageItem(String sender, String senderName, String timestamp, String isRead, String body) {
		this.sender = sender;
		this.senderName = senderName;
		this.timestamp = timestamp;
		this.body = body;
	}
}
