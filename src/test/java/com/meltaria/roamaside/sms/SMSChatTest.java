/*
 * Runs the SMS chat screen against the API that TestHost starts, with alice signed in for Canada
 * before each test. Contacts and messages are written and read straight through the smscontacts
 * and smsmessages tables. ValidateApiRequests calls the server directly to prepare or check the
 * screen's work, such as the DID given to a contact. Results show as the next activity the chat
 * starts: SMSChat after a send or rename, SMSContactList after deletes and invites. Texts and
 * numbers carry System.nanoTime so they don't collide with earlier runs.
 */
package com.meltaria.roamaside.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.TestHost;
import com.meltaria.roamaside.toolbox.DbUpdater;
import com.meltaria.roamaside.toolbox.ValidateApiRequests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** The chat with one contact: send, receive, delete the messages, invite, rename, delete. */
@RunWith(RobolectricTestRunner.class)
public class SMSChatTest {

    /** The phone numbers of the seeded accounts alice and bob (seed.json "sms"). */
    static final String ALICE = "15145550100";
    static final String BOB = "33612345678";
    /**
     * Passed wherever the API calls take the user's password, for alice and bob alike.
     */
    static final String MD5 = "5f4dcc3b5aa765d61d8327deb882cf99";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    private final Uri contacts = Uri.parse("content://" + AppConfig.contentProvider + "/smscontacts");
    private final Uri messages = Uri.parse("content://" + AppConfig.contentProvider + "/smsmessages");

    @Before
    public void setUp() {
        TestHost.start();
        new AppConfig(); // as the start's first screen does
        signIn("alice", "CA");
    }

    /**
     * Stores the user the app signs in with; the country is stored under isoctry, CA for alice and
     * FR for bob in these tests.
     */
    static void signIn(String user, String country) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("username", user).putString("password", "password")
                .putString("isoctry", country).commit();
    }

    /** Polls the condition, running the main looper, for up to 15 seconds. */
    public static void await(Callable<Boolean> done) throws Exception {
        // Unlike ImHost.waitFor, this does not run the looper before the first check.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Inserts an SMS contact row, isSMS 1, straight into the provider with the given name, number
     * and DID.
     */
    private void addContact(String name, String number, String did) {
        resolver.insert(contacts, DbUpdater.toContentValues(new String[] {"ctcName", "ctcNo", "didNo", "isSMS"},
                new String[] {name, number, did, "1"}));
    }

    /**
     * Returns one array per row matching the contact number, its values in the order of columns.
     */
    private String[][] rows(Uri table, String[] columns, String number) {
        Cursor c = resolver.query(table, columns, "ctcNo =?", new String[] {number}, null);
        return DbUpdater.cursorToArray(c, columns);
    }

    /**
     * Opens SMSChat through its full setup with the contact's name, number and DID as the extras
     * it reads.
     */
    private SMSChat open(String name, String number, String did) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SMSChat.class)
                .putExtra("ctcname", name).putExtra("ctcnumber", number).putExtra("ctcdid", did);
        return Robolectric.buildActivity(SMSChat.class, intent).setup().get();
    }

    /**
     * Waits until the chat has started an activity, then takes that start off the queue, so a
     * later check sees only newer starts.
     */
    private static Intent awaitStarted(final Activity activity) throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The body texts the chat's list shows. */
    private static String shown(SMSChat chat) {
        ListView list = (ListView) chat.findViewById(R.id.sms_messages);
        StringBuilder texts = new StringBuilder();
        // The adapter can be null before the chat has loaded anything; the loop then adds nothing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView received = (TextView) row.findViewById(R.id.chatrowmsg_b);
            TextView sent = (TextView) row.findViewById(R.id.chatrowmsg_a);
            // A received row shows chatrowmsg_b and is written "<text"; any other row is written
            // ">text" from chatrowmsg_a.
            texts.append(received.getVisibility() == View.VISIBLE ? "<" + received.getText() : ">" + sent.getText());
            texts.append('\n');
        }
        return texts.toString();
    }

    @Test
    public void messageSentToAnotherAccountGetsItsDidAndArrivesInThatAccountsChat() throws Exception {
        String text = "Hello Bob " + System.nanoTime();
        addContact("Bob", BOB, "000");
        SMSChat chat = open("Bob", BOB, "000");
        ((EditText) chat.findViewById(R.id.edt_input)).setText(text);
        chat.findViewById(R.id.chat_send_message).performClick();

        // A successful send ends with the chat reopening itself for bob's number.
        Intent reload = awaitStarted(chat);
        assertEquals(SMSChat.class.getName(), reload.getComponent().getClassName());
        assertEquals(BOB, reload.getStringExtra("ctcnumber"));
        String[][] sent = rows(messages, new String[] {"apiCode", "message"}, BOB);
        assertEquals(1, sent.length);
        // The stored row has an empty apiCode and the text exactly as typed.
        assertEquals("", sent[0][0]);
        assertEquals(text, sent[0][1]);
        // the DID the server assigned to alice's contact bob
        String did = ValidateApiRequests.getDidNewContact(AppConfig.apiBaseUrl, AppConfig.appName,
                AppConfig.serviceSecret, "alice", MD5, "CA", BOB, "FR")[1];
        // Index 1 of the reply is the DID. Asking again for the same contact must give the one the
        // send already stored, replacing the "000" the contact started with.
        assertTrue(did.length() > 7);
        assertEquals(did, rows(contacts, new String[] {"didNo"}, BOB)[0][0]);

        // bob opens his chat with alice on his own device: the message comes from /updatereceivesms
        resolver.delete(messages, null, null);
        // The same device now signs in as bob from France; the contact rows already stored stay in
        // place.
        signIn("bob", "FR");
        addContact("Alice", ALICE, "000");
        final SMSChat bobsChat = open("Alice", ALICE, "000");
        await(() -> shown(bobsChat).contains("<" + text));
    }

    @Test
    public void messageOverTheSmsLimitIsNotSent() throws Exception {
        addContact("Bob", BOB, "000");
        SMSChat chat = open("Bob", BOB, "000");
        EditText input = (EditText) chat.findViewById(R.id.edt_input);
        TextView counter = (TextView) chat.findViewById(R.id.tex_charct);
        // 161 ASCII letters are one over the 160 limit, and 71 'é' are one over the 70 limit for
        // other text.
        String[] tooLong = {new String(new char[161]).replace('\0', 'a'), // ASCII: 160
                new String(new char[71]).replace('\0', 'é')}; // other: 70
        for (String text : tooLong) {
            input.setText(text);
            chat.findViewById(R.id.chat_send_message).performClick();
            assertEquals(Color.RED, counter.getCurrentTextColor());
            // The chat selects only the excess: for 161 letters, from 160 to 161.
            assertEquals(text.length() - 1, input.getSelectionStart()); // only what is over the limit
            assertEquals(text.length(), input.getSelectionEnd());
        }
        // Gives any send that had started time to write its row before the table is read.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(0, rows(messages, new String[] {"message"}, BOB).length);
        assertEquals(null, shadowOf(chat).peekNextStartedActivity());
    }

    @Test
    public void deletingTheMessagesRemovesThemHereAndOnTheServer() throws Exception {
        String text = "to delete " + System.nanoTime();
        // bob sends alice a message through the server directly; the chat brings it down when
        // opened.
        ValidateApiRequests.sendSms(AppConfig.apiBaseUrl, "", AppConfig.appName, AppConfig.serviceSecret,
                "bob", MD5, "FR", ALICE, "CA", text, "");
        addContact("Bob", BOB, "000");
        final SMSChat chat = open("Bob", BOB, "000");
        await(() -> shown(chat).contains("<" + text));

        // The delete-messages icon asks first; the positive button confirms the delete.
        chat.findViewById(R.id.img_delsms).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(SMSContactList.class.getName(), awaitStarted(chat).getComponent().getClassName());
        assertEquals(0, rows(messages, new String[] {"message"}, BOB).length);

        // the server now returns it deleted, so the next sync doesn't bring it back
        new DbUpdater(chat).syncReceivedSms(AppConfig.apiBaseUrl, AppConfig.appName, AppConfig.serviceSecret,
                "alice", MD5, 0);
        assertEquals(0, rows(messages, new String[] {"message"}, BOB).length);
    }

    @Test
    public void aMessageDeletedOnTheServerLeavesThisDeviceOnTheNextSync() throws Exception {
        String text = "deleted elsewhere " + System.nanoTime();
        ValidateApiRequests.sendSms(AppConfig.apiBaseUrl, "", AppConfig.appName, AppConfig.serviceSecret,
                "bob", MD5, "FR", ALICE, "CA", text, "");
        DbUpdater db = new DbUpdater(RuntimeEnvironment.getApplication());
        // The first sync brings bob's message down from the server to the local table.
        db.syncReceivedSms(AppConfig.apiBaseUrl, AppConfig.appName, AppConfig.serviceSecret, "alice", MD5, 0);
        assertTrue(Arrays.deepToString(rows(messages, new String[] {"message"}, BOB)).contains(text));

        Thread.sleep(1000); // the deletion is dated a later second than the message
        // The server deletes alice's messages with bob; the next sync must drop the local copy as
        // well.
        ValidateApiRequests.deleteContactSms(AppConfig.apiBaseUrl, AppConfig.appName, AppConfig.serviceSecret,
                "alice", MD5, BOB);
        db.syncReceivedSms(AppConfig.apiBaseUrl, AppConfig.appName, AppConfig.serviceSecret, "alice", MD5, 0);
        assertFalse(Arrays.deepToString(rows(messages, new String[] {"message"}, BOB)).contains(text));
    }

    @Test
    public void inviteGoesOutAsAnSmsAndGivesTheContactADid() throws Exception {
        // The suffix from System.nanoTime varies the number between runs, so the invited contact
        // is new to the server.
        String carol = "4420712345" + (System.nanoTime() % 900 + 100);
        addContact("Carol", carol, "000");
        SMSChat chat = open("Carol", carol, "000");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.bt_invite).getVisibility());

        chat.findViewById(R.id.bt_invite).performClick();
        Dialog invite = ShadowDialog.getLatestDialog();
        // The invite dialog fills its greeting with the contact's name and its signature with the
        // user's name.
        assertEquals("Carol", ((EditText) invite.findViewById(R.id.etx_hello)).getText().toString());
        assertEquals("alice", ((EditText) invite.findViewById(R.id.etx_signature)).getText().toString());
        invite.findViewById(R.id.butsend).performClick();

        assertEquals(SMSContactList.class.getName(), awaitStarted(chat).getComponent().getClassName());
        // The invite gave the contact a DID from the server in place of "000".
        assertTrue(rows(contacts, new String[] {"didNo"}, carol)[0][0].length() > 7);
        String[][] sent = rows(messages, new String[] {"message"}, carol);
        assertEquals(1, sent.length);
        // The stored invite starts with the greeting line and ends with the signature.
        assertTrue(sent[0][0].startsWith("Carol, join me on RoamAside"));
        assertTrue(sent[0][0].endsWith("alice"));
    }

    @Test
    public void editingTheNameStoresItAndReopensTheChat() throws Exception {
        addContact("Bob", BOB, "000");
        SMSChat chat = open("Bob", BOB, "000");
        chat.findViewById(R.id.img_editctc).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals(BOB, ((TextView) edit.findViewById(R.id.tex_phone)).getText().toString());
        ((EditText) edit.findViewById(R.id.etx_name)).setText("Robert");
        edit.findViewById(R.id.butsave).performClick();

        assertEquals("Robert", rows(contacts, new String[] {"ctcName"}, BOB)[0][0]);
        // The chat restarts itself with the new name in its extras and finishes the old screen.
        Intent reopened = shadowOf(chat).getNextStartedActivity();
        assertEquals(SMSChat.class.getName(), reopened.getComponent().getClassName());
        assertEquals("Robert", reopened.getStringExtra("ctcname"));
        assertTrue(chat.isFinishing());
    }

    @Test
    public void deletingTheContactMarksItDeletedAndReleasesItsDid() throws Exception {
        String dave = "4915112345" + (System.nanoTime() % 900 + 100);
        // The server assigns dave a DID before the contact is added, so the chat opens with that
        // real DID.
        String did = ValidateApiRequests.getDidNewContact(AppConfig.apiBaseUrl, AppConfig.appName,
                AppConfig.serviceSecret, "alice", MD5, "CA", dave, "DE")[1];
        addContact("Dave", dave, did);
        SMSChat chat = open("Dave", dave, did);
        chat.findViewById(R.id.img_delctc).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals(SMSContactList.class.getName(), awaitStarted(chat).getComponent().getClassName());
        // The contact row stays in the table, marked isDel 1, instead of being removed.
        assertEquals("1", rows(contacts, new String[] {"isDel"}, dave)[0][0]);
        // Asking for dave's DID again after the delete gives a different one, which shows the old
        // one was released.
        assertNotEquals(did, ValidateApiRequests.getDidNewContact(AppConfig.apiBaseUrl, AppConfig.appName,
                AppConfig.serviceSecret, "alice", MD5, "CA", dave, "DE")[1]);
    }
}
