package com.meltaria.roamaside.im.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.TestHost;
import com.meltaria.roamaside.TribApp;
import com.meltaria.roamaside.TribMService;
import com.meltaria.roamaside.im.service.ImServiceBinder;
import com.meltaria.roamaside.im.service.XmppConnectionAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;
import backend.Xmpp;

/**
 * The host's part of the IM tests: the backend replacement and the IM server up, the user stored
 * as sign-up stores it, and TribMService run as the system runs it: created for the app's binds,
 * and started (see ImContextShadow) when the app starts it.
 */
final class ImHost {

	static ServiceController<TribMService> service;

	private ImHost() {
	}

	/** The backend replacement and the IM server up, the device on Wi-Fi. */
	static Backend startServers() {
		Backend backend = TestHost.start();
		Xmpp.start();
		return backend;
	}

	/** Brings the servers up and stores the user; TribMService is created, not started. */
	static void start(String user, String password) {
		startServers();
		// Splash and Main build the configuration before any IM screen opens.
		new AppConfig();
		Application app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("username", user)
				.putString("password", password).commit();
		service = Robolectric.buildService(TribMService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TribMService.class),
				service.get().onBind(new Intent()));
	}

	/** As start, then the service started and logged in, as after IMLogin. */
	static void login(String user, String password) {
		start(user, password);
		service.startCommand(0, 1);
		waitFor(() -> ((TribApp) RuntimeEnvironment.getApplication()).isConnected());
	}

	/** Destroys the service, which logs out. */
	static void stop() {
		if (service != null) {
			service.destroy();
			service = null;
		}
	}

	/**
	 * The user's connection drops as a lost network drops it: its socket closes under Smack. Returns
	 * once Smack has seen it, before the main looper runs again.
	 */
	static XMPPConnection drop() throws Exception {
		XMPPConnection connection = ((XmppConnectionAdapter) ((ImServiceBinder) service.get().getBinder())
				.getConnection()).getConnection();
		java.lang.reflect.Field socket = XMPPConnection.class.getDeclaredField("socket");
		socket.setAccessible(true);
		((java.net.Socket) socket.get(connection)).close();
		while (connection.isConnected()) {
			Thread.sleep(20);
		}
		return connection;
	}

	/** Runs the main looper until the condition holds; fails after 15 s. */
	static void waitFor(BooleanSupplier condition) {
		waitFor(condition, 15000);
	}

	/** Runs the main looper until the condition holds; fails after the given milliseconds. */
	static void waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		ShadowLooper.idleMainLooper();
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * Another user of the IM server, on a plain Smack client: logged in, with the bodies of the
	 * messages it receives.
	 */
	static final class Peer implements ChatManagerListener, MessageListener {
		final XMPPConnection connection;
		final List<String> received = new ArrayList<String>();
		volatile Chat lastChat;

		Peer(String user, String password) throws Exception {
			ConnectionConfiguration config = new ConnectionConfiguration(Xmpp.DOMAIN, 5222);
			connection = new XMPPConnection(config);
			connection.connect();
			connection.login(user, password);
			connection.getChatManager().addChatListener(this);
		}

		@Override
		public void chatCreated(Chat chat, boolean createdLocally) {
			lastChat = chat;
			chat.addMessageListener(this);
		}

		@Override
		public void processMessage(Chat chat, Message message) {
			if (message.getBody() != null) {
				synchronized (received) {
					received.add(message.getBody());
				}
			}
		}

		boolean hasReceived(String body) {
			synchronized (received) {
				return received.contains(body);
			}
		}

		/**
		 * Smack's disconnect waits on its reader, which the server can leave blocked in a read: it
		 * gets two seconds on a thread of its own.
		 */
		void close() {
			Thread closing = new Thread(connection::disconnect);
			closing.setDaemon(true);
			closing.start();
			try {
				closing.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
