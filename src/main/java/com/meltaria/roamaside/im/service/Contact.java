package com.meltaria.roamaside.im.service;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.meltaria.roamaside.im.util.PresenceStatusMapper;
import com.meltaria.roamaside.toolbox.AppLogger;

import org.jivesoftware.smack.util.StringUtils;

/**
 * A contact of the roster: its bare JID, the resource it is reached on, its name and its presence
 * status (a PresenceStatusMapper code) with the status text.
 */
public class Contact implements Parcelable {

	static String logTag = "Contact";

	public static final Parcelable.Creator<Contact> CREATOR = new ContactCreator();

	private final String jid;
	private String resource;
	private String name;
	private int status = PresenceStatusMapper.OFFLINE;
	private String statusMessage = "";

	/**
	 * A contact from a JID, bare or with a resource; its name is the bare JID.
	 */
	public Contact(String jid) {
		AppLogger.logVerbose(logTag, "Contact(String)");
		this.jid = StringUtils.parseBareAddress(jid);
		this.resource = StringUtils.parseResource(jid);
		this.name = this.jid;
	}

	/**
	 * A contact from an "xmpp:" Uri holding its JID, e.g. xmpp:bob@host/phone.
	 */
	public Contact(Uri uri) {
		this(uri.getSchemeSpecificPart());
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	Contact(Parcel source, byte unused) {
		AppLogger.logVerbose(logTag, "Contact(Parcel)");
		jid = source.readString();
		resource = source.readString();
		name = source.readString();
		status = source.readInt();
		statusMessage = source.readString();
	}

	/** The bare JID. */
	public String getJid() {
		return jid;
	}

	/** The JID with its resource, or the bare JID when the resource is empty. */
	public String getFullJid() {
		return "".equals(resource) ? jid : jid + "/" + resource;
	}

	/** The resource, "" when none. */
	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = (resource == null) ? "" : resource;
	}

	/** The roster name, or the bare JID when the roster gives none. */
	public String getName() {
		return name;
	}

	/** Sets the name; null keeps the bare JID as the name. */
	void setName(String name) {
		this.name = (name == null) ? jid : name;
	}

	/** The user part of the JID, which is the contact's phone number. */
	public String getNumber() {
		return StringUtils.parseName(jid);
	}

	/** What tells contacts apart: the bare JID. */
	public String getId() {
		return jid;
	}

	/** The presence status code, see PresenceStatusMapper. */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** The status text, "" when none. */
	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusText(String statusText) {
		this.statusMessage = (statusText == null) ? "" : statusText;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(jid);
		dest.writeString(resource);
		dest.writeString(name);
		dest.writeInt(status);
		dest.writeString(statusMessage);
	}
}
