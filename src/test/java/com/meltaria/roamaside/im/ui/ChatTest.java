/*
 * Tests the IM chat screen under Robolectric against ImHost's servers. alice is logged in through
 * the app's service, while the other party is an ImHost.Peer client whose received messages the
 * tests check. The helpers log in, build Chat and wait for its chat manager, type and send, and
 * scan the shown rows. tearDown closes the peer and stops ImHost after every test.
 */
package com.meltaria.roamaside.im.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.im.service.aidl.LoginParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.packet.ChatStateExtension;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Account;
import backend.Backend;

/** Chat between the app's user and another user of the IM server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImContextShadow.class)
public class ChatTest {

	/**
	 * Stays null in the test that fails before creating a peer, hence the null check in tearDown.
	 */
	private ImHost.Peer peer;

	@After
	public void tearDown() {
		// The peer is closed first, while the server it is connected to still runs.
		if (peer != null) {
			peer.close();
		}
		ImHost.stop();
	}

	/** alice logged in with bob online and in her roster. */
	private void aliceWithBob() throws Exception {
		ImHost.login("alice", "password");
		peer = new ImHost.Peer("bob", ContactListTest.BOB_PASSWORD);
		((LoginParams) ImHost.service.get().getBinder()).getRoster().subscribe("bob@im.service.example", "bob");
	}

	private static Chat openChat(Intent intent) {
		Chat chat = Robolectric.buildActivity(Chat.class, intent).setup().get();
		// Tests act on the screen only once it has a chat manager.
		ImHost.waitFor(() -> chat.chatManager != null);
		return chat;
	}

	private static boolean shows(Chat chat, String text) {
		for (ChatEntry entry : chat.messages) {
			if (entry.text.contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static void send(Chat chat, String text) {
		((EditText) chat.findViewById(R.id.chat_input)).setText(text);
		chat.findViewById(R.id.chat_send_message).performClick();
	}

	@Test
	public void chatsWithAContactOfTheListThenClosesTheChat() throws Exception {
		aliceWithBob();
		ContactList list = Robolectric.buildActivity(ContactList.class).setup().get();
		// Waits for exactly one contact whose resource is not empty, which means bob's presence
		// has arrived, before tapping row 0.
		ImHost.waitFor(() -> list.contacts.size() == 1 && !"".equals(((com.meltaria.roamaside.im.service.Contact)
				list.contacts.get(0)).getResource()));
		ListView contacts = (ListView) list.findViewById(R.id.contactlist);
		shadowOf(contacts).performItemClick(0);
		// The intent the list's tap started is used to build Chat, as the system would.
		Chat chat = openChat(shadowOf(list).getNextStartedActivity());

		send(chat, "hello bob");
		// The sent text shows at once, before bob receives it.
		assertTrue(shows(chat, "hello bob"));
		ImHost.waitFor(() -> peer.hasReceived("hello bob"));
		// a chat state alone (bob typing) adds no row
		Message typing = new Message("alice@im.service.example", Message.Type.chat);
		typing.setThread(peer.lastChat.getThreadID());
		typing.addExtension(new ChatStateExtension(ChatState.composing));
		peer.lastChat.sendMessage(typing);
		peer.lastChat.sendMessage("hi alice");
		ImHost.waitFor(() -> shows(chat, "hi alice"));
		assertEquals(2, chat.messages.size());

		chat.findViewById(R.id.chat_delchat).performClick();
		AlertDialog close = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming closes the chat. After the dialog goes, the screen must have started
		// ContactList and left no chats.
		close.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ImHost.waitFor(() -> !close.isShowing());
		assertEquals(ContactList.class.getName(),
				shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, chat.chatManager.getChats().size());
	}

	@Test
	public void aMessageSentAsTheConnectionDropsStaysInTheInput() throws Exception {
		aliceWithBob();
		Chat chat = openChat(new Intent(ImHost.service.get(), Chat.class).setData(Uri.parse("xmpp:bob@im.service.example")));
		// The connection drops before the send, so the text must stay in the input and no row be
		// added.
		ImHost.drop();
		send(chat, "lost?");
		assertEquals("lost?", ((EditText) chat.findViewById(R.id.chat_input)).getText().toString());
		assertEquals(0, chat.messages.size());
	}

	@Test
	public void notifiesAMessageOfAChatNotOnScreenWithoutThe990Prefix() throws Exception {
		Backend backend = ImHost.startServers();
		// A backend account whose name has the 990 prefix. The ticker must show "555", the name
		// with that prefix removed.
		backend.accounts.put("990555", new Account("990555", "5f933566e6a228758725650790720349", "c@example.org", "CA"));
		ImHost.login("alice", "password");
		peer = new ImHost.Peer("990555", ContactListTest.BOB_PASSWORD);
		peer.connection.getChatManager().createChat("alice@im.service.example", null).sendMessage("are you there?");

		NotificationManager notifications = (NotificationManager) ImHost.service.get()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// One notification is expected, and its content intent opens ContactList rather than Chat.
		ImHost.waitFor(() -> shadowOf(notifications).size() == 1);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("New message from 555", notification.tickerText.toString());
		assertEquals(ContactList.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void sendsAPhotoAsTheLinkOfItsUpload() throws Exception {
		aliceWithBob();
		Intent open = new Intent(ImHost.service.get(), Chat.class).setData(Uri.parse("xmpp:bob@im.service.example"));
		Chat chat = openChat(open);

		// Registers the media provider host before the photo button is tapped.
		Robolectric.setupContentProvider(MediaScannerHost.class, "media");
		chat.findViewById(R.id.chat_send_pix).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", capture.intent.getAction());
		// No camera runs: the test writes a small byte array to the output path the app put in the
		// capture intent, then returns RESULT_OK.
		File photo = new File(((Uri) capture.intent.getParcelableExtra("output")).getPath());
		photo.getParentFile().mkdirs();
		byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(jpeg);
		}
		shadowOf(chat).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertEquals(UploadAnim.class.getName(),
				shadowOf(chat).getNextStartedActivityForResult().intent.getComponent().getClassName());

		String link = ((EditText) chat.findViewById(R.id.chat_input)).getText().toString();
		String name = photo.getName();
		// The upload's path uses the first three characters of the file name as directories. For
		// example, "abc.jpg" gives /u/a/b/c/abc.jpg.
		assertEquals("http://www.service.example/u/" + name.charAt(0) + "/" + name.charAt(1) + "/"
				+ name.charAt(2) + "/" + name, link);
		// The upload runs in the background, so the test waits until the link serves bytes and
		// then compares them with those written.
		ImHost.waitFor(() -> download(link) != null);
		assertArrayEquals(jpeg, download(link));

		chat.findViewById(R.id.chat_send_message).performClick();
		ImHost.waitFor(() -> peer.hasReceived(link));
		ListView rows = (ListView) chat.findViewById(R.id.chat_messages);
		// Builds row 0 with no view to reuse; its image view must be visible for a message that is
		// an upload's link.
		View row = chat.messagesAdapter.getView(0, null, rows);
		assertEquals(View.VISIBLE, row.findViewById(R.id.chatrowimg).getVisibility());
	}

	/** The bytes served at the link, or null when there are none yet. */
	private static byte[] download(String link) {
		// Any failure to open or read the link gives null, so the caller can poll until the upload
		// is served.
		try (InputStream in = new URL(link).openStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			return bytes.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}
}
