/*
 * Exercises Main's screen against the TestHost backend replacement; no SIP service is bound unless
 * a test starts one. The tests cover login results and errors, the keypad and number checks,
 * contacts and favourites, the menus, the launch-count popups and the hidden dial codes. setUp
 * extracts the bundled database, registers a one-row contacts provider, seeds a signed-in user and
 * resets Main's static fields so that the tests do not see each other's state. The helpers start
 * Main, dial through the display field and dial button, find a shown dialog by its title and read
 * the class of the next started activity.
 */
package com.meltaria.roamaside.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.ReadOnlyProvider;
import com.meltaria.roamaside.TestHost;
import com.meltaria.roamaside.service.SipHost;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.AssetExtractor;
import com.meltaria.roamaside.toolbox.DbUpdater;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Account;
import backend.Backend;
import backend.MainData;

/** The main screen's jobs, from Main, against the backend replacement, with no SIP service bound. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Returned by TestHost.start; tests add accounts to it and switch its reachability.
     */
    private Backend backend;
    private Application app;

    /** The device's address book: one contact with one mobile number. */
    public static final class Contacts extends ReadOnlyProvider {
        /**
         * Serves the same single row for any URI or selection. With no projection it returns all
         * five columns; otherwise it returns a new cursor holding only the requested columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = { "_id", "contact_id", "display_name", "data1", "data2" };
            MatrixCursor all = new MatrixCursor(columns);
            // Contact id 1 is the one the pick test returns, and data1 holds the number as
            // formatted, which Main shows and uploads as 15145550177.
            all.addRow(new Object[] { 1, 1, "Carl", "+1 514-555-0177", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE });
            if (projection == null) {
                return all;
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            // A new cursor sits before its first row, so without this move getString would have no
            // row to read.
            all.moveToFirst();
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Every value is copied as a string, so the numeric id and phone type come back as
                // text in the projected cursor.
                row[i] = all.getString(all.getColumnIndex(projection[i]));
            }
            cursor.addRow(row);
            return cursor;
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = TestHost.start();
        app = RuntimeEnvironment.getApplication();
        // Unpacks the bundled database into the folder where Main and DbUpdater open meltaria.db.
        AssetExtractor.extractGzipAsset(app, "zipPrepoDB", app.getDatabasePath("meltaria.db").getParent(),
                "meltaria.db");
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // Registering under the contacts authority sends every ContactsContract query from Main to
        // the Contacts class above.
        Robolectric.buildContentProvider(Contacts.class).create(info);
        user("alice", "FR");
        launches(1);
        // These static fields survive from one test to the next, so each is reset to keep one
        // test's login result or pending number from leaking into another.
        Main.loginErrorCode = 0;
        Main.lastStatus = "";
        Main.predialNumber = null;
    }

    /** Main's own threads end with the test, as they would with its process. */
    @After
    public void tearDown() throws Exception {
        SipHost.settle();
    }

    private void user(String name, String country) {
        // Seeds the credentials, device id and ISO country code that Main logs in with; the
        // country also decides the flag and how national numbers are corrected.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("username", name)
                .putString("password", "password").putString("deviceid", "17_known-device")
                .putString("isoctry", country).commit();
    }

    private void launches(int count) {
        // Main chooses its rating and offer popups from this counter, which lives in its own
        // preferences file and not the default one.
        app.getSharedPreferences("tribapp_nb_launches", 0).edit().putInt("tribapp_nb_launches", count).commit();
    }

    private static Main start() {
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    private static void dial(Main main, String number) {
        main.displayField.setText(number);
        main.findViewById(R.id.but_dial).performClick();
        // The result of dialling, whether a toast or a dialog, is posted, so idling the looper
        // makes it visible before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** The shown dialog with the given title. */
    private static AlertDialog dialog(String title) {
        // Searches every dialog shown so far, not only the latest, because Main can show several
        // at start; the first AlertDialog whose title matches is returned.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) shown).getTitle()))) {
                return (AlertDialog) shown;
            }
        }
        throw new AssertionError("no dialog " + title);
    }

    private static String started(Activity activity) {
        // getNextStartedActivity consumes the intent, so two calls in a row read two different
        // starts.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signInShowsBalanceUploadsContactsOnceAndRefreshesTables() throws Exception {
        Account erin = new Account("erin", "5f4dcc3b5aa765d61d8327deb882cf99", "erin@mail.example", "CA");
        // prepaid 4250 must appear as $4.25, so the value is divided by 1000 for display.
        erin.prepaid = 4250;
        backend.accounts.put("erin", erin);
        user("erin", "CA");
        // signed in on this device through LoginNewDevice, which adds the device to the account
        LoginNewDevice login = Robolectric.buildActivity(LoginNewDevice.class).setup().get();
        // The helper fills and sends the login form, and the wait ends when that screen finishes.
        LoginNewDeviceTest.submit(login, "erin", "password");
        SipHost.waitFor(login::isFinishing);
        assertTrue(erin.devices.contains("17_known-device"));
        final Main main = start();
        // Both conditions are filled by Main's start threads: the contacts upload fills MainData's
        // phone list, and the login fills the balance.
        SipHost.waitFor(() -> !MainData.phones("erin").isEmpty()
                && ((TextView) main.findViewById(R.id.tex_balance)).getText().toString().equals("$4.25"));
        assertEquals(0, Main.loginErrorCode);
        // The contact's +1 514-555-0177 is uploaded with digits only, as 15145550177.
        assertTrue(MainData.phones("erin").contains("15145550177"));
        // the countries and area codes the server added since the prepopulated database
        assertEquals("AR", new DbUpdater(app).queryStringAt("country", new String[] { "ISOCode" }, "uid=?",
                new String[] { "39" }, null, 0));
        assertEquals("4", new DbUpdater(app).queryStringAt("countryareacode", new String[] { "country_uid" },
                "completeAreaCode=?", new String[] { "1438" }, null, 0));

        // the next start is not asked for the contacts again
        SipHost.settle();
        // The first Main's threads are settled before this second start, so the state checked
        // afterwards comes from this start.
        Main again = start();
        SipHost.settle();
        assertEquals(0, Main.loginErrorCode);
        assertFalse(again.loginManager.voipEnabled);
    }

    @Test
    public void theAccountsMessageIsShownAfterTheLogin() throws Exception {
        user("bob", "FR");
        // A different device id, with an account whose data on the backend carries a message that
        // Main shows in a dialog titled menu_info.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("deviceid", "17_bob-device").commit();
        Main main = start();
        SipHost.settle();
        // settle lets the login thread end, and idling runs the dialog that it posts.
        ShadowLooper.idleMainLooper();
        assertEquals("Calls to France are half price this week.",
                shadowOf(dialog(main.getString(R.string.menu_info))).getMessage().toString());
    }

    @Test
    public void wrongPasswordShowsTheLoginErrorAndStartsNoService() throws Exception {
        // Only the password is changed; the stored user name and device id stay as seeded.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("password", "wrong").commit();
        Main main = start();
        SipHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith(main.getString(R.string.invalid_login_info)));
        // Counts bound connections before and after a second Main is built with the same wrong
        // password; an unchanged count means the second start bound no service.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        Robolectric.buildActivity(Main.class).setup();
        assertEquals(bound, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void unreachableServerShowsTheTimeoutWithoutSupportHint() throws Exception {
        // The try/finally restores reachability even when an assertion fails, so the backend is
        // not left unreachable.
        backend.setReachable(false);
        try {
            Main main = start();
            SipHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // The timeout message must equal the string exactly, with nothing appended, while the
            // wrong-password test matches its message only by how it starts.
            assertEquals(main.getString(R.string.remote_server_timeout),
                    shadowOf(dialog(main.getString(R.string.login_error))).getMessage().toString());
        } finally {
            backend.setReachable(true);
        }
    }

    @Test
    public void keypadBuildsTheNumberTheFlagFollowsAndRedialClears() throws Exception {
        Main main = start();
        // 3, 3, 1 and 4 build 3314; with 33 at the front the flag becomes the French one.
        int[] keys = { R.id.but_3, R.id.but_3, R.id.but_1, R.id.but_4 };
        for (int key : keys) {
            main.findViewById(key).performClick();
        }
        EditText display = (EditText) main.findViewById(R.id.etx_display);
        assertEquals("3314", display.getText().toString());
        ImageView flag = (ImageView) main.findViewById(R.id.img_flag);
        assertEquals(R.drawable.flag_fr48, shadowOf(flag.getDrawable()).getCreatedFromResId());
        // A long press on delete clears the whole display, and the flag goes back to the plain
        // default.
        main.findViewById(R.id.but_delete).performLongClick();
        assertEquals("", display.getText().toString());
        assertEquals(R.drawable.flag, shadowOf(flag.getDrawable()).getCreatedFromResId());
        // Redial copies the stored lastdialed value into the display, and that value is written
        // straight to preferences here.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lastdialed", "33142685300").commit();
        main.findViewById(R.id.but_redial).performClick();
        assertEquals("33142685300", display.getText().toString());
    }

    @Test
    public void nationalNumberIsCorrectedAfterConfirmAndMalformedOneIsRefused() throws Exception {
        // A bound service lets Main get past its readiness checks and reach the number checks.
        SipHost.start("yul.service.example");
        user("alice", "FR");
        Main main = start();
        SipHost.waitFor(() -> main.sipService != null);
        // This number is refused with the malformed toast.
        dial(main, "999999");
        assertEquals(main.getString(R.string.malformed), ShadowToast.getTextOfLatestToast());
        // With country FR, 0142685300 brings up a confirm dialog naming France, and confirming
        // stores 33142685300: the leading 0 is dropped and 33 is put in front.
        dial(main, "0142685300");
        AlertDialog confirm = dialog(main.getString(R.string.calling));
        assertTrue(shadowOf(confirm).getMessage().toString().startsWith("France\n\n"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("33142685300", PreferenceManager.getDefaultSharedPreferences(app).getString("lastdialed", ""));
        // the test-call number has no country, yet is placed as it is
        ShadowToast.reset();
        // partnerId is dialled without a country prefix and draws no toast; the call target starts
        // with it followed by a hyphen.
        dial(main, AppConfig.partnerId);
        assertEquals(null, ShadowToast.getLatestToast());
        assertTrue(main.callTarget.startsWith(AppConfig.partnerId + "-"));
    }

    @Test
    public void pickedContactAndFavouritesFillTheNumber() throws Exception {
        // The controller is kept because the picked contact only reaches the display after a pause
        // and resume.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        main.findViewById(R.id.img_ctc).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands back contact 1 of the provider above, whose phone Main must show as 15145550177.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
        controller.pause().resume();
        assertEquals("15145550177", main.displayField.getText().toString());

        main.findViewById(R.id.but_fav).performClick();
        Intent favourites = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoCDR.class.getName(), favourites.getComponent().getClassName());
        assertEquals("cdrfav", favourites.getStringExtra("tabtag"));
        // predialNumber is static, and a newly started Main puts it in the display.
        Main.predialNumber = AppConfig.partnerId;
        assertEquals(AppConfig.partnerId, start().displayField.getText().toString());
    }

    @Test
    public void menusShareAndSupportMail() throws Exception {
        Main main = start();
        // Menu item 5 starts a pick, item 2 starts MenuInfo and item 3 starts PrefsNetwork; each
        // read consumes one started intent.
        shadowOf(main).clickMenuItem(5);
        assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        shadowOf(main).clickMenuItem(2);
        assertEquals(MenuInfo.class.getName(), started(main));
        shadowOf(main).clickMenuItem(3);
        assertEquals(PrefsNetwork.class.getName(), started(main));
        main.findViewById(R.id.img_bw_partner).performClick();
        assertEquals(MenuInfo.class.getName(), started(main));
        main.findViewById(R.id.but_bottomleft).performClick();
        assertEquals(MenuInfo.class.getName(), started(main));

        // The two share buttons open the share URLs held in AppConfig.
        main.findViewById(R.id.but_twitter).performClick();
        assertEquals(AppConfig.twitterShareUrl, shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.but_facebook).performClick();
        assertEquals(AppConfig.facebookShareUrl, shadowOf(main).getNextStartedActivity().getDataString());

        RoboMenuItem contactUs = new RoboMenuItem(R.id.but_howto);
        contactUs.setOrder(6003);
        main.onContextItemSelected(contactUs);
        // The mail intent is wrapped under EXTRA_INTENT, so the inner intent is unpacked before
        // its address and text are checked; the text must include the user name.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppConfig.supportEmail, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("alice"));
    }

    @Test
    public void ratingAndSimOfferPopupsComeOnTheirLaunchCounts() throws Exception {
        // At 10 launches the rating dialog appears; its positive button opens the store page and
        // writes stop to ratestatus.
        launches(10);
        Main main = start();
        AlertDialog rating = dialog(main.getString(R.string.rate_title));
        rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=com.meltaria.roamaside", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals("stop", PreferenceManager.getDefaultSharedPreferences(app).getString("ratestatus", ""));

        // At 13 launches the SIM offer dialog appears; accepting it opens OtherApps and writes
        // stop to simpub.
        launches(13);
        main = start();
        AlertDialog offer = dialog(main.getString(R.string.tribsim));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(OtherApps.class.getName(), started(main));
        assertEquals("stop", PreferenceManager.getDefaultSharedPreferences(app).getString("simpub", ""));
    }

    @Test
    public void hiddenDialCodesFlipTestModeAndCaptureTheLog() throws Exception {
        Main main = start();
        // AppLogger's buffer takes no lock: let the start's own threads end before capturing
        SipHost.settle();
        // testMode is a static field, so the test saves it and restores it after the toggle to
        // keep other tests unaffected.
        boolean testMode = AppConfig.testMode;
        // Three hidden codes in turn: the first toggles test mode, the second starts log
        // recording, and the third stops it and starts a mail of the captured log.
        dial(main, "12345678958272");
        assertEquals(!testMode, AppConfig.testMode);
        AppConfig.testMode = testMode;
        dial(main, "12345678954851");
        assertTrue(AppLogger.recording);
        AppLogger.logError("MainTest", "captured line");
        dial(main, "12345678954298");
        assertFalse(AppLogger.recording);
        Intent mail = shadowOf(main).getNextStartedActivity();
        // The log mail may come bare or wrapped under EXTRA_INTENT, so both shapes are handled.
        mail = mail.hasExtra(Intent.EXTRA_INTENT) ? (Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT) : mail;
        assertEquals(AppConfig.supportEmail, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("captured line"));
    }
}
