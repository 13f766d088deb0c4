package com.meltaria.roamaside.im.service;

import android.app.Application;
import android.content.Intent;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.meltaria.roamaside.TribApp;
import com.meltaria.roamaside.TribMService;
import com.meltaria.roamaside.im.service.aidl.ChatManager2;
import com.meltaria.roamaside.im.service.aidl.ChatServiceStub;
import com.meltaria.roamaside.im.service.aidl.ConnectionListener;
import com.meltaria.roamaside.im.service.aidl.Roster2;
import com.meltaria.roamaside.im.util.PresenceStatusMapper;
import com.meltaria.roamaside.toolbox.AppLogger;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

/**
 * The XMPP connection of TribMService as a ChatService: connects and logs in the stored user, then
 * holds the chat manager and roster of the session, and tells the screens when it closes.
 */
public final class XmppConnectionAdapter extends ChatServiceStub {

	private final XMPPConnection connection;
	private final String login;
	private final String password;
	final TribMService service;
	private final RemoteCallbackList connectionListeners = new RemoteCallbackList();
	private final XmppConnectionListener closeListener = new XmppConnectionListener(this);
	private ChatManagerAdapter chatManager;
	private RosterAdapter roster;
	private Thread connectThread;
	/** Set while Smack is reconnecting a dropped connection. */
	volatile boolean reconnecting;

	public XmppConnectionAdapter(ConnectionConfiguration config, String login, String password,
			TribMService service) {
		AppLogger.logVerbose("XmppConnection", "XmppConnectionAdapter()");
		this.connection = new XMPPConnection(config);
		this.login = login;
		this.password = password;
		this.service = service;
	}

	/**
	 * Connects and logs in on a thread of its own, unless an attempt is running.
	 */
	public synchronized void connectAsync() throws RemoteException {
		AppLogger.logVerbose("XmppConnection", "+connectAsync");
		if (connectThread == null || !connectThread.isAlive()) {
			connectThread = new ConnectThread(this);
			connectThread.start();
		}
		AppLogger.logVerbose("XmppConnection", "-connectAsync");
	}

	/**
	 * Connects and logs in, blocking; on login it sets up the session and marks the app
	 * connected. Returns whether the user is logged in.
	 */
	final boolean connectSync() {
		AppLogger.logVerbose("XmppConnection", "+connectSync");
		try {
			if (!connection.isConnected()) {
				connection.connect();
				// Smack takes listeners only on a connected connection; a listener is added once.
				connection.addConnectionListener(closeListener);
			}
			if (!connection.isAuthenticated()) {
				connection.login(login, password);
				chatManager = new ChatManagerAdapter(connection.getChatManager(), service);
				roster = new RosterAdapter(connection, service);
				setAppConnected(true);
				tellListeners(true);
			}
		} catch (XMPPException e) {
			AppLogger.logWarning("XmppConnection", "connect failed: " + e.getMessage());
		}
		AppLogger.logVerbose("XmppConnection", "-connectSync " + connection.isAuthenticated());
		return connection.isAuthenticated();
	}

	/**
	 * The connection closed: the app is no longer connected, the screens are told by the
	 * "TribMConnectionClosed" broadcast and the listeners by onDisconnected.
	 */
	final void closed() {
		AppLogger.logVerbose("XmppConnection", "closed()");
		setAppConnected(false);
		service.sendBroadcast(new Intent("TribMConnectionClosed"));
		tellListeners(false);
	}

	void setAppConnected(boolean connected) {
		Application app = service.getApplication();
		if (app instanceof TribApp) {
			((TribApp) app).setConnected(connected);
		}
	}

	/** Calls onAuthenticated (true) or onDisconnected (false) on each connection listener. */
	void tellListeners(boolean authenticated) {
		synchronized (connectionListeners) {
			int n = connectionListeners.beginBroadcast();
			for (int i = 0; i < n; i++) {
				ConnectionListener listener = (ConnectionListener) connectionListeners.getBroadcastItem(i);
				try {
					if (authenticated) {
						listener.onAuthenticated();
					} else {
						listener.onDisconnected();
					}
				} catch (RemoteException e) {
					AppLogger.logError("XmppConnection", "can't tell listener");
				}
			}
			connectionListeners.finishBroadcast();
		}
	}

	/** The Smack connection. */
	public XMPPConnection getConnection() {
		return connection;
	}

	/**
	 * Whether the connection to the server is up, once a connection attempt in progress has
	 * ended.
	 */
	@Override
	public boolean isConnected() {
		Thread attempt;
		synchronized (this) {
			attempt = connectThread;
		}
		if (attempt != null && attempt != Thread.currentThread()) {
			try {
				attempt.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return connection.isConnected();
	}

	@Override
	public boolean isLoggedIn() {
		return connection.isAuthenticated();
	}

	@Override
	public boolean isAuthenticated() {
		return connection.isAuthenticated();
	}

	/** Whether a connection attempt is in progress. */
	@Override
	public synchronized boolean isRunning() {
		return connectThread != null && connectThread.isAlive();
	}

	@Override
	public boolean isReconnecting() {
		return reconnecting;
	}

	@Override
	public void setStatus(int presenceMode, String status) {
		setStatusWithPriority(presenceMode, status, 0);
	}

	/**
	 * Sends the presence of the status code (see PresenceStatusMapper) with the text, once logged
	 * in.
	 */
	@Override
	public void setStatusWithPriority(int presenceMode, String status, int priority) {
		AppLogger.logVerbose("XmppConnection", "setStatus(): " + presenceMode);
		if (connection.isAuthenticated()) {
			Presence presence = PresenceStatusMapper.toPresence(presenceMode, status);
			presence.setPriority(priority);
			connection.sendPacket(presence);
		}
	}

	@Override
	public void disconnect() {
		AppLogger.logVerbose("XmppConnection", "disconnect()");
		if (connection.isConnected()) {
			connection.disconnect();
		}
	}

	@Override
	public void addConnectionListener(ConnectionListener listener) {
		if (listener != null) {
			connectionListeners.register(listener);
		}
	}

	@Override
	public void removeConnectionListener(ConnectionListener listener) {
		if (listener != null) {
			connectionListeners.unregister(listener);
		}
	}

	/** The stored user name this connection logs in with. */
	@Override
	public String getUsername() {
		return login;
	}

	/** The chat manager, null before login. */
	@Override
	public ChatManager2 getSession() {
		return chatManager;
	}

	/** The roster, null before login. */
	@Override
	public Roster2 getRoster() {
		return roster;
	}
}
