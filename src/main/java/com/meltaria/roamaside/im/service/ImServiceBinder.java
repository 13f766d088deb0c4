/*
 * Exposes one XmppConnectionAdapter to binder clients as three parts: the connection itself, its
 * roster and its chat manager. Each part is fetched from the connection on every call.
 */
package com.meltaria.roamaside.im.service;

import com.meltaria.roamaside.im.service.aidl.ChatManager2;
import com.meltaria.roamaside.im.service.aidl.ChatService;
import com.meltaria.roamaside.im.service.aidl.ImServiceStub;
import com.meltaria.roamaside.im.service.aidl.Roster2;

/**
 * The binder TribMService hands to its clients: the connection with its roster and chats.
 */
public final class ImServiceBinder extends ImServiceStub {

	private final XmppConnectionAdapter connection;

	public ImServiceBinder(XmppConnectionAdapter connection) {
		this.connection = connection;
	}

	@Override
	public ChatService getConnection() {
		return connection;
	}

	@Override
	public Roster2 getRoster() {
		return connection.getRoster();
	}

	@Override
	public ChatManager2 getChatManager() {
		// The chat manager is the connection's session object.
		return connection.getSession();
	}
}
