package com.meltaria.roamaside.im.ui;

import static com.meltaria.roamaside.toolbox.AppLogger.logVerbose;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.meltaria.roamaside.api.RemoteApiStub;

/**
 * Connects the Chat UI to the remote API service. sipService is non-null only between connect and
 * disconnect, so users of it must allow for null.
 */
final class RemoteServiceConnection implements ServiceConnection {
    /** Our companion {@link Chat} UI instance. */
    final Chat chat;

    /**
     * Constructs a new {@link RemoteServiceConnection} and associates it with
     * the given chat UI.
     * 
     * @param chat
     *            The chat UI associated with this connection.
     */
    RemoteServiceConnection(Chat chat) {
	this.chat = chat;
    }

    @Override
    public final void onServiceConnected(ComponentName className,
	    IBinder service) {
	logVerbose("Chat", "onServiceConnected()");
	this.chat.sipService = RemoteApiStub.asInterface(service);
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
	logVerbose("Chat", "onServiceDisconnected()");
	// Cleared so no further calls go to a binder that is gone.
	this.chat.sipService = null;
    }
}
