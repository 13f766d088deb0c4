package com.meltaria.roamaside.sms;

/**
 * One row of the SMS contact list: the smscontacts columns ctcName, ctcNo, didNo and newMsg.
 */
final class ContactEntry {
	final String name;
	final String number;
	/** The virtual number the server assigned to this contact. */
	final String did;
	/** "1" while the contact has unread messages. */
	final String hasNewMessage;

	ContactEntry(String name, String number, String did, String hasNewMessage) {
		this.name = name;
		this.number = number;
		this.did = did;
		this.hasNewMessage = hasNewMessage;
	}
}
