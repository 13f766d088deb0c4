/*
 * Tests the SMS contact list screen through the app's content provider. Each test first writes
 * smscontacts rows, then builds the activity and drives its list, its add dialog or its
 * address-book pick. Afterwards, contact() reads the stored rows back. Before each test, setUp
 * starts the test host, builds AppConfig and signs in as alice in CA. The three tests that save a
 * contact first unpack the bundled database. AddressBook serves the contacts authority with one
 * fixed contact and one fixed mobile number.
 */
package com.meltaria.roamaside.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.ReadOnlyProvider;
import com.meltaria.roamaside.TestHost;
import com.meltaria.roamaside.toolbox.AssetExtractor;
import com.meltaria.roamaside.toolbox.DbUpdater;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The SMS contact list: its rows, adding a contact by hand or from the address book. */
@RunWith(RobolectricTestRunner.class)
public class SMSContactListTest {

    /**
     * The resolver comes from the Robolectric application, and both helpers share it, so inserts
     * and queries reach the same registered provider.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * This is the smscontacts table under the provider authority that AppConfig holds, and both
     * addContact and contact() address it.
     */
    private final Uri contacts = Uri.parse("content://" + AppConfig.contentProvider + "/smscontacts");

    @Before
    public void setUp() throws Exception {
        // The host is started before anything else in the setup; its return value is not kept
        // here.
        TestHost.start();
        new AppConfig(); // as the start's first screen does
        // Signing in uses SMSChatTest's helper, so each screen below runs for alice with country
        // CA.
        SMSChatTest.signIn("alice", "CA");
    }

    /** Installs the bundled database with the country tables, as Main does on its first start. */
    private static void installCountryTables() throws Exception {
        // Only the parent directory of this path is used, as the place the database is unpacked
        // to.
        File db = RuntimeEnvironment.getApplication().getDatabasePath("meltaria.db");
        // This unpacks the gzip asset zipPrepoDB into the app's database directory as meltaria.db,
        // so later provider queries find its tables.
        AssetExtractor.extractGzipAsset(RuntimeEnvironment.getApplication(), "zipPrepoDB", db.getParent(), "meltaria.db");
    }

    /**
     * The helper inserts one row with isSMS fixed to "1" and didNo fixed to "000". The list test
     * shows that newMsg "1" shows the new-message mark and isDel "1" keeps the row out of the
     * list.
     */
    private void addContact(String name, String number, String newMsg, String isDel) {
        resolver.insert(contacts, DbUpdater.toContentValues(new String[] {"ctcName", "ctcNo", "didNo", "newMsg", "isSMS", "isDel"},
                new String[] {name, number, "000", newMsg, "1", isDel}));
    }

    /**
     * It returns ctcName, isSMS and isDel, in that order, for every row with this number, one
     * array per row. An empty array means no such row.
     */
    private String[][] contact(String number) {
        String[] columns = {"ctcName", "isSMS", "isDel"};
        return DbUpdater.cursorToArray(resolver.query(contacts, columns, "ctcNo =?", new String[] {number}, null), columns);
    }

    @Test
    public void listsTheContactsWithTheirNewMessageMarksAndOpensTheChat() {
        // There are three rows: Carol with no new message, Bob with one, and Dave marked deleted.
        addContact("Carol", "4420712345678", "0", "0");
        addContact("Bob", SMSChatTest.BOB, "1", "0");
        addContact("Dave", "4915112345678", "0", "1");
        // setup() takes the activity through creation and resume, so the list is filled from the
        // rows just inserted.
        SMSContactList list = Robolectric.buildActivity(SMSContactList.class).setup().get();

        ListView rows = (ListView) list.findViewById(R.id.smscontactlist);
        // Only two rows show, because Dave is marked deleted.
        assertEquals(2, rows.getAdapter().getCount());
        // Bob is at position 0 and Carol at position 1, although Carol was inserted first.
        View bob = rows.getAdapter().getView(0, null, rows);
        View carol = rows.getAdapter().getView(1, null, rows);
        assertEquals("Bob", ((TextView) bob.findViewById(R.id.pseudo)).getText().toString());
        assertEquals(View.VISIBLE, bob.findViewById(R.id.img_newmsg).getVisibility());
        assertEquals(View.GONE, carol.findViewById(R.id.img_newmsg).getVisibility());
        // While rows are present, the empty-list image stays gone.
        assertEquals(View.GONE, list.findViewById(R.id.im_nocontact).getVisibility());

        // Clicking Carol's row starts SMSChat, with her name and number in the ctcname and
        // ctcnumber extras.
        rows.performItemClick(carol, 1, 1);
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(SMSChat.class.getName(), chat.getComponent().getClassName());
        assertEquals("Carol", chat.getStringExtra("ctcname"));
        assertEquals("4420712345678", chat.getStringExtra("ctcnumber"));
    }

    @Test
    public void addsAContactByHand() throws Exception {
        installCountryTables();
        SMSContactList list = Robolectric.buildActivity(SMSContactList.class).setup().get();
        // With no contact rows, the empty-list image is visible.
        assertEquals(View.VISIBLE, list.findViewById(R.id.im_nocontact).getVisibility());
        // The add link opens a dialog, and the most recently shown dialog is taken as that dialog.
        list.findViewById(R.id.tx_addcontact).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.etx_name)).setText("Bob");
        ((EditText) add.findViewById(R.id.etx_phone)).setText("011" + SMSChatTest.BOB);
        add.findViewById(R.id.butsave).performClick();

        String[][] saved = contact(SMSChatTest.BOB);
        // Exactly one row is stored, holding the typed name, with isSMS "1".
        assertEquals(1, saved.length);
        assertEquals("Bob", saved[0][0]);
        assertEquals("1", saved[0][1]);
        // After saving, the screen starts a new SMSContactList and finishes itself.
        assertEquals(SMSContactList.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void refusesAShortNumberAndTheNumberOfADeletedContact() throws Exception {
        installCountryTables();
        // A contact marked deleted already holds this number.
        addContact("Dave", "4915112345678", "0", "1");
        SMSContactList list = Robolectric.buildActivity(SMSContactList.class).setup().get();
        // This time the dialog is opened from the image button rather than the text link.
        list.findViewById(R.id.img_addctc).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        TextView error = (TextView) add.findViewById(R.id.tex_msg);
        ((EditText) add.findViewById(R.id.etx_phone)).setText("1234567");
        add.findViewById(R.id.butsave).performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(list.getString(R.string.malformed_number), error.getText().toString());
        assertEquals(0, contact("1234567").length);

        ((EditText) add.findViewById(R.id.etx_phone)).setText("4915112345678");
        // Retyping the deleted contact's number keeps the error shown. Its row stays marked
        // deleted (index 2 is isDel), and no activity is started.
        add.findViewById(R.id.butsave).performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("1", contact("4915112345678")[0][2]);
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void addsAContactPickedFromTheAddressBook() throws Exception {
        installCountryTables();
        // AddressBook is registered under the contacts authority, so the pick result below
        // resolves to its rows.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        SMSContactList list = Robolectric.buildActivity(SMSContactList.class).setup().get();
        list.findViewById(R.id.img_addctcbook).performClick();
        // The address-book button starts an ACTION_PICK for a result.
        ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The result carries contact id 7, matching the _ID that AddressBook serves. The add
        // dialog then opens with that contact's display name.
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        Dialog add = ShadowDialog.getLatestDialog();
        assertEquals("Bob Martin", ((EditText) add.findViewById(R.id.etx_name)).getText().toString());
        add.findViewById(R.id.butsave).performClick();
        // The saved row is found under SMSChatTest.BOB, so the spaced, plus-prefixed address-book
        // number is stored in that form.
        assertEquals("Bob Martin", contact(SMSChatTest.BOB)[0][0]);
    }

    /** The device's address book, holding one contact with one mobile number. */
    public static final class AddressBook extends ReadOnlyProvider {
        /**
         * Rows are chosen by URI prefix alone. The Phone content URI gets one mobile number, and
         * any other URI gets the single contact with _ID 7. The projection, selection, arguments
         * and order are all ignored.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.TYPE});
                // The type is TYPE_MOBILE, so the number is marked as a mobile one.
                phones.addRow(new Object[] {"+33 6 12 34 56 78", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE});
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME});
            contact.addRow(new Object[] {"7", "Bob Martin"});
            return contact;
        }
    }
}
