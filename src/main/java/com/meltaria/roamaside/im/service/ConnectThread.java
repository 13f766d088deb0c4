package com.meltaria.roamaside.im.service;

/**
 * Connects and logs in the connection off the caller's thread.
 */
final class ConnectThread extends Thread {

	private final XmppConnectionAdapter owner;

	ConnectThread(XmppConnectionAdapter owner) {
		super("xmpp-connect");
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.connectSync();
	}
}
