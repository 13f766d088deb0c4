/*
 * Holds one message's parties, body, MIME type, date and type, plus a mutable status and read
 * flag, and turns them into ContentValues keyed by the shared column names. The
 * participantSelection string takes two placeholders: the first is bound to a sender and the
 * second to a receiver. It matches type 1 messages by sender, or types 6, 5 and 2 by receiver. A
 * record starts with status -1 and unread, and markRead must run before toContentValues for the
 * flag to be stored.
 */
package com.meltaria.roamaside.models;

import android.content.ContentValues;

import lombok.Getter;

public final class MessageRecord
{

    /**
     * These names double as the keys that toContentValues writes; columnId is the only one it
     * never puts.
     */
    public static String columnId = "id";
    public static String columnSender = "sender";
    public static String columnReceiver = "receiver";
    public static String columnContact = "contact";
    public static String columnBody = "body";
    public static String columnMimeType = "mime_type";
    public static String columnType = "type";
    public static String columnDate = "date";
    public static String columnStatus = "status";
    public static String columnRead = "read";

    // Matches messages by sender (type 1) or by receiver (types 6, 5, 2)
    public static final String participantSelection = "(" + columnSender + "=? AND " + columnType + " IN (" +
                                                      Integer.toString(1) + ") ) OR (" + columnReceiver +
                                                      "=? AND " + columnType + " IN (" + Integer.toString(6) +
                                                      ", " + Integer.toString(5) + ", " +
                                                      Integer.toString(2) + ") )";

    //@formatter:off
    @Getter private final String sender;
    @Getter private final String receiver;
            private final String contact;
    @Getter private final String body;
            private final String mimeType;
            private final long date;
            private final int type;
            private int status;
            private boolean read;
    //@formatter:on

    public MessageRecord(String sender, String receiver, String contact, String body, String mimeType, long date, int type)
    {
        this.status = -1;
        this.read = false;
        this.sender = sender;
        this.receiver = receiver;
        this.contact = contact;
        this.body = body;
        this.mimeType = mimeType;
        this.date = date;
        this.type = type;
    }

    /**
     * Builds a fresh ContentValues on each call, so a later markRead needs another call to show
     * up.
     */
    public final ContentValues toContentValues()
    {
        final ContentValues o = new ContentValues();
        o.put(columnSender, this.sender);
        o.put(columnReceiver, this.receiver);
        o.put(columnContact, this.contact);
        o.put(columnBody, this.body);
        o.put(columnMimeType, this.mimeType);
        o.put(columnType, this.type);
        o.put(columnDate, this.date);
        o.put(columnStatus, this.status);
        o.put(columnRead, this.read);
        return o;
    }

    public final void markRead()
    {
        this.read = true;
    }

}
