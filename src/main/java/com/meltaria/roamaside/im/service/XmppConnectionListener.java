package com.meltaria.roamaside.im.service;

import com.meltaria.roamaside.toolbox.AppLogger;

import org.jivesoftware.smack.ConnectionListener;

/**
 * Hears Smack close, lose and reconnect the connection, and tells its owner.
 */
final class XmppConnectionListener implements ConnectionListener {

	private final XmppConnectionAdapter owner;

	XmppConnectionListener(XmppConnectionAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void connectionClosed() {
		AppLogger.logDebug("XmppConnection", "connectionClosed()");
		owner.closed();
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		AppLogger.logDebug("XmppConnection", "connectionClosedOnError(): " + e);
		owner.closed();
	}

	@Override
	public void reconnectingIn(int seconds) {
		owner.reconnecting = true;
	}

	@Override
	public void reconnectionSuccessful() {
		owner.reconnecting = false;
		// Smack has logged in again on the same connection, roster and chats
		owner.setAppConnected(true);
		owner.tellListeners(true);
	}

	@Override
	public void reconnectionFailed(Exception e) {
		owner.reconnecting = false;
	}
}
