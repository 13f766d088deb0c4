/*
 * Tests IMLogin's login flow. IMLogin launches IMLoginAttempt for a result, and the attempt tries
 * the stored credentials and finishes. Its result goes back to IMLogin, which either opens
 * ContactList and finishes or stays and shows the failure. attempt() replays that round trip by
 * hand, in the order a device runs it. One test closes the live socket and waits for Smack's own
 * reconnect. tearDown stops the service and starts the IM server again, because the failure test
 * stops it.
 */
package com.meltaria.roamaside.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.TribApp;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.Xmpp;

/** IM login from IMLogin, against the IM server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImContextShadow.class)
public class IMLoginTest {

	@After
	public void tearDown() {
		ImHost.stop();
		// The failure test stops the IM server; starting it here lets the next test find it up.
		Xmpp.start();
	}

	/** Runs IMLogin's login attempt to its end and hands its result back to IMLogin. */
	private static IMLogin attempt() {
		ActivityController<IMLogin> controller = Robolectric.buildActivity(IMLogin.class).setup();
		IMLogin login = controller.get();
		// IMLogin starts the attempt during setup; without that start this returns null and
		// .intent fails.
		Intent attemptIntent = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(IMLoginAttempt.class.getName(), attemptIntent.getComponent().getClassName());
		IMLoginAttempt attempt = Robolectric.buildActivity(IMLoginAttempt.class, attemptIntent).setup().get();
		// The attempt finishes once its login has succeeded or failed; waitFor runs the main
		// looper meanwhile, for up to 15 s.
		ImHost.waitFor(attempt::isFinishing);
		ShadowActivity shadow = shadowOf(attempt);
		// back from the attempt as the device runs it: restart and start, the result, resume
		controller.pause().stop().restart();
		shadowOf(login).receiveResult(attemptIntent, shadow.getResultCode(), shadow.getResultIntent());
		controller.resume();
		return login;
	}

	@Test
	public void logsInTheStoredUserAndOpensTheContactList() {
		ImHost.start("alice", "password");
		IMLogin login = attempt();
		assertEquals(ContactList.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertTrue(((TribApp) RuntimeEnvironment.getApplication()).isConnected());
	}

	@Test
	public void aDroppedConnectionThatSmackReconnectsIsConnectedAgain() throws Exception {
		ImHost.login("alice", "password");
		TribApp app = (TribApp) RuntimeEnvironment.getApplication();
		XMPPConnection connection = ImHost.drop();
		ImHost.waitFor(() -> !app.isConnected());
		// Smack waits 5 to 15 s before it reconnects and logs in again
		ImHost.waitFor(() -> connection.isAuthenticated() && app.isConnected(), 50000);
		assertTrue(connection.isAuthenticated());
		assertTrue(app.isConnected());
	}

	@Test
	public void aWrongPasswordOrNoServerShowsTheFailure() {
		ImHost.start("alice", "wrong");
		IMLogin login = attempt();
		String failed = login.getString(R.string.logattempt_login_failed);
		assertEquals(failed, ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertEquals(failed, ((TextView) login.findViewById(R.id.log_as_msg)).getText().toString());
		// After a failure, IMLogin does not launch another attempt by itself.
		assertNull(shadowOf(login).getNextStartedActivityForResult());
		ImHost.stop();

		ImHost.start("alice", "password");
		// Now the credentials are right but the IM server is down, which must give the same
		// failure text and leave the app disconnected.
		Xmpp.stop();
		login = attempt();
		assertEquals(failed, ShadowToast.getTextOfLatestToast());
		assertFalse(((TribApp) RuntimeEnvironment.getApplication()).isConnected());
	}
}
