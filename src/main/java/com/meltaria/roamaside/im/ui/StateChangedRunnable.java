package com.meltaria.roamaside.im.ui;

import static com.meltaria.roamaside.toolbox.AppLogger.logVerbose;

/**
 * Posted on each chat state change. run only logs, so state changes leave the screen unchanged.
 */
final class StateChangedRunnable implements Runnable {
    /** The ChatMessageCallback instance we belong to. */
    final ChatMessageCallback listener;

    /**
     * Constructs a new {@link StateChangedRunnable} and associates it with
     * the given {@link ChatMessageCallback} instance.
     * 
     * @param listener
     *            The callback with which this run
     *            call will be associated.
     */
    StateChangedRunnable(ChatMessageCallback listener) {
	this.listener = listener;
	
    }

    /**
     * {@inheritDoc}
     */
    public final void run() {
	logVerbose("Chat", "run()");
    }
}
