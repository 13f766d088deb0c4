package com.meltaria.roamaside.im.ui;

import static com.meltaria.roamaside.toolbox.AppLogger.logError;
import static com.meltaria.roamaside.toolbox.AppLogger.logVerbose;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.meltaria.roamaside.im.service.aidl.ImServiceStub;

/**
 * On connect, gets the roster and chat manager and registers the Chat listeners. On disconnect, it
 * unregisters them.
 */
final class ImServiceConnection implements ServiceConnection {
    /** The chat UI associated with this connection. */
    final Chat chat;

    /**
     * Constructs a new {@link ImServiceConnection} and associates it with the
     * given {@link Chat} UI.
     * 
     * @param chat
     *            The chat UI associated with this connection.
     */
    ImServiceConnection(Chat chat) {
	this.chat = chat;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
	logVerbose("Chat", "onServiceConnected()");

	this.chat.imService = ImServiceStub.asInterface(service);
	try {
	    // If either remote call throws, every later step is skipped, including loading the chat.
	    this.chat.roster = this.chat.imService.getRoster();
	    if (this.chat.roster != null) {
		this.chat.roster.addListener(this.chat.contactListener);
	    }

	    // The chat is loaded only when a chat manager is available. Without one, the screen has no
	    // current chat.
	    this.chat.chatManager = this.chat.imService.getChatManager();
	    if (this.chat.chatManager != null) {
		this.chat.chatManager.addManagerListener(this.chat.rosterListener);

		// Load the chat for the current contact.
		this.chat.changeCurrentChat(this.chat.contact);
	    }
	} catch (RemoteException e) {
	    logError("Chat", e.getMessage());
	}
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onServiceDisconnected(ComponentName className) {
	logVerbose("Chat", "onServiceDisconnected()");
	// Cleared first so nothing else uses the lost service while the listeners are removed.
	this.chat.imService = null;
	try {
	    // Uses the roster and chat manager from the last connect; this method does not clear them.
	    if (this.chat.roster != null) {
		this.chat.roster.removeListener(this.chat.contactListener);
	    }
	    if (this.chat.chatManager != null) {
		this.chat.chatManager.removeManagerListener(this.chat.rosterListener);
	    }
	} catch (RemoteException e) {
	    logError("Chat", e.getMessage());
	}
    }
}
