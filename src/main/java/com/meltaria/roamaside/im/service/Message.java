package com.meltaria.roamaside.im.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltaria.roamaside.toolbox.AppLogger;

import java.util.Date;

import org.jivesoftware.smackx.packet.DelayInformation;

/**
 * A chat message that can cross the service binder: its type (200 chat, 400 error), addresses,
 * body, subject, thread and time.
 */
public class Message implements Parcelable {

	/** The type of a chat message. */
	public static final int TYPE_CHAT = 200;
	/** The type of an error reply. */
	public static final int TYPE_ERROR = 400;

	static String logTag = "Message";

	public static final Parcelable.Creator<Message> CREATOR = new MessageCreator();

	private int type;
	private String to;
	private String from;
	private String body;
	private String subject;
	private String thread;
	private Date timestamp;

	/**
	 * A new chat message to the given address, from this side (no sender), sent now.
	 */
	public Message(String to) {
		AppLogger.logVerbose(logTag, "Message(String)");
		this.type = TYPE_CHAT;
		this.to = to;
		this.timestamp = new Date();
	}

	/**
	 * A received message. An error keeps its body, or gets the error text when it has none; the
	 * time is the delay stamp the server put on it, else now.
	 */
	public Message(org.jivesoftware.smack.packet.Message smackMessage) {
		AppLogger.logVerbose(logTag, "Message(smack Message)");
		this.to = smackMessage.getTo();
		this.from = smackMessage.getFrom();
		this.body = smackMessage.getBody();
		this.subject = smackMessage.getSubject();
		this.thread = smackMessage.getThread();
		if (smackMessage.getType() == org.jivesoftware.smack.packet.Message.Type.error) {
			this.type = TYPE_ERROR;
			if (this.body == null && smackMessage.getError() != null) {
				this.body = smackMessage.getError().toString();
			}
		} else {
			this.type = TYPE_CHAT;
		}
		DelayInformation delay = (DelayInformation) smackMessage.getExtension("delay", "urn:xmpp:delay");
		if (delay == null) {
			delay = (DelayInformation) smackMessage.getExtension("x", "jabber:x:delay");
		}
		this.timestamp = (delay != null) ? delay.getStamp() : new Date();
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	Message(Parcel source, byte unused) {
		type = source.readInt();
		to = source.readString();
		from = source.readString();
		body = source.readString();
		subject = source.readString();
		thread = source.readString();
		timestamp = new Date(source.readLong());
	}

	/** 200 for a chat message, 400 for an error. */
	public int getType() {
		return type;
	}

	public String getTo() {
		return to;
	}

	/** The sender's full address, or null for a message of this side. */
	public String getFrom() {
		return from;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getSubject() {
		return subject;
	}

	public String getThread() {
		return thread;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(to);
		dest.writeString(from);
		dest.writeString(body);
		dest.writeString(subject);
		dest.writeString(thread);
		dest.writeLong(timestamp.getTime());
	}
}
