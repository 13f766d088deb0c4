/*
 * Drives the contact list screens against the IM server that ImHost brings up. Each test logs
 * alice in and opens ContactList. It then builds the next screen from the intent ContactList
 * started and checks the outcome through a second Smack client, bob. The first test adds bob and
 * follows his presence changes into the list's single row. The second changes alice's status and
 * mood, then reads them back from bob's roster and from the stored preferences. tearDown closes
 * bob before stopping the service.
 */
package com.meltaria.roamaside.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.im.service.Contact;

import org.jivesoftware.smack.packet.Presence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The contact list: adding a contact, its presence, and my own status and mood. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImContextShadow.class)
public class ContactListTest {

	/** bob's IM password: the upper-case MD5 of "password", as the app sends it. */
	static final String BOB_PASSWORD = "5F9706BFAF87B74CDA08AE7B830DC6D0";

	/**
	 * Set only once a test has logged bob in; it stays null when a test fails earlier, which is
	 * why tearDown checks it.
	 */
	private ImHost.Peer bob;

	@After
	public void tearDown() {
		if (bob != null) {
			bob.close();
		}
		ImHost.stop();
	}

	/**
	 * setup() runs the lifecycle, but the service binding reaches the activity through the main
	 * looper, so the looper is run until imService is set; every later call on the list relies on
	 * it.
	 */
	private static ContactList openContactList() {
		ContactList list = Robolectric.buildActivity(ContactList.class).setup().get();
		ImHost.waitFor(() -> list.imService != null);
		return list;
	}

	/**
	 * True only when the list holds exactly one contact, bob, with the given status code and
	 * message; it is polled, so it is checked again after each looper run.
	 */
	private static boolean shows(ContactList list, int status, String text) {
		if (list.contacts.size() != 1) {
			return false;
		}
		Contact contact = (Contact) list.contacts.get(0);
		return contact.getJid().equals("bob@im.service.example") && contact.getStatus() == status
				&& contact.getStatusMessage().equals(text);
	}

	@Test
	public void addsAContactAndShowsItsPresenceAsItChanges() throws Exception {
		ImHost.login("alice", "password");
		bob = new ImHost.Peer("bob", BOB_PASSWORD);
		ContactList list = openContactList();

		list.findViewById(R.id.tx_addcontact).performClick();
		Intent addIntent = shadowOf(list).getNextStartedActivity();
		AddContact add = Robolectric.buildActivity(AddContact.class, addIntent).setup().get();
		ImHost.waitFor(() -> add.imService != null);
		((EditText) add.findViewById(R.id.addc_login)).setText("bob");
		add.findViewById(R.id.addc_ok).performClick();
		// The add screen closes itself right after OK, before bob has shown up in the list.
		assertTrue(add.isFinishing());

		ImHost.waitFor(() -> shows(list, 500, "Available"));
		// Mode dnd with a status text: the row should go from status 500 and "Available" for the
		// plain available presence to 400 and this text.
		bob.connection.sendPacket(new Presence(Presence.Type.available, "in a meeting", 0, Presence.Mode.dnd));
		ImHost.waitFor(() -> shows(list, 400, "in a meeting"));
	}

	@Test
	public void changesMyStatusAndMood() throws Exception {
		ImHost.login("alice", "password");
		bob = new ImHost.Peer("bob", BOB_PASSWORD);
		// bob puts alice in his roster so that his roster later carries alice's presence, which
		// the test reads back.
		bob.connection.getRoster().createEntry("alice@im.service.example", "alice", null);
		ContactList list = openContactList();

		shadowOf(list).clickMenuItem(R.id.menu_change_status);
		Intent statusIntent = shadowOf(list).getNextStartedActivity();
		ChangeStatus change = Robolectric.buildActivity(ChangeStatus.class, statusIntent).setup().get();
		ImHost.waitFor(() -> change.imService != null);
		// Index 1 of the spinner is what reaches bob as mode dnd, and 1 is also the value stored
		// under im_last_status.
		change.statusSpinner.setSelection(1);
		change.moodMessage.setText("at work");
		change.okButton.performClick();

		ImHost.waitFor(() -> {
			Presence alice = bob.connection.getRoster().getPresence("alice@im.service.example");
			return alice.getMode() == Presence.Mode.dnd && "at work".equals(alice.getStatus());
		});
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(change);
		assertEquals(1, prefs.getInt("im_last_status", 0));
		assertEquals("at work", prefs.getString("im_last_mood", ""));
		assertTrue(change.isFinishing());
	}
}
