package com.meltaria.roamaside.im.ui;

import static com.meltaria.roamaside.toolbox.AppLogger.logVerbose;

import com.meltaria.roamaside.im.service.Message;

final class ChatMessageRunnable implements Runnable {
    /** The ChatMessageCallback instance we belong to. */
    final ChatMessageCallback listener;

    private final Message message;

    private final String address;

    /**
     * Constructs a new {@link ChatMessageRunnable} and associates it with the
     * given {@link ChatMessageCallback} and {@link Message} instances.
     * 
     * @param listener
     *            The callback with which this run
     *            call will be associated.
     * @param message
     *            The chat message to process.
     * @param address
     *            The bare address of the sender.
     */
    ChatMessageRunnable(ChatMessageCallback listener, Message message,
	    String address) {
	this.listener = listener;
	this.message = message;
	this.address = address;
    }

    /**
     * {@inheritDoc}
     */
    public final void run() {
	logVerbose("Chat", "run()");
	// Type 400 entries always get their own error row and are never merged.
	if (this.message.getType() == 400) {
	    logVerbose("Chat", "error msg");
	    this.listener.chat.messages.add(new ChatEntry(this.listener.chat,
		    this.address, this.listener.chat.contact.getNumber(),
		    this.message.getBody(), true, this.message
			    .getTimestamp(), false));
	} else {
		// A non-error message with no body is dropped, and the list is not refreshed.
		if (this.message.getBody() == null)
			return;
	    logVerbose("Chat", "not error msg");
	    ChatEntry chatEntry = null;

	    // Messages from the same sender within this many ms are merged.
	    int diff = 60000;

	    if (this.listener.chat.messages.size() != 0) {
		chatEntry = this.listener.chat.messages.get(this.listener.chat.messages
			.size() - 1);
	    }
	    
	    // Merge when the sender matches and the message came within 60000 ms of the last entry.
	    // For example, 45 s later it is appended on a new line. Time moves forward, so a steady
	    // stream keeps merging.
	    if ((chatEntry != null) && (chatEntry.text != null)
		    && chatEntry.address.equals(this.address)
		    && (this.message.getTimestamp().getTime()
		    - chatEntry.time.getTime() < diff)) {
		chatEntry.text = chatEntry.text.concat("\n" + this.message.getBody());
		chatEntry.time = this.message.getTimestamp();
		this.listener.chat.messages.set(this.listener.chat.messages.size() - 1,
			chatEntry);
	    } else if (this.message.getBody() != null) {
		this.listener.chat.messages.add(new ChatEntry(this.listener.chat,
			this.address, this.listener.chat.contact
				.getNumber(), this.message.getBody(), false, this.message
				.getTimestamp(), false));
	    }
	}
	// Runs on every path except the dropped-body return.
	this.listener.chat.messagesAdapter.notifyDataSetChanged();
    }
}
