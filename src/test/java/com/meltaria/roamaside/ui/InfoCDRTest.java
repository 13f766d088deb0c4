/*
 * Exercises the call history: which tabs InfoCDR offers, the rows its tab activities draw from the
 * server's call records, redialing a row, deleting the history, and the favourites kept in the
 * shared preferences. Each test starts a fresh TestHost backend and signs a user in where the
 * server is involved. It builds the tab's activity from the TabHost spec's content intent and
 * inspects the TableLayout rows with the cell helper. serverCalls asks the server directly, with
 * the same URL shape the app uses, so a deletion can be checked on both sides.
 */
package com.meltaria.roamaside.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.TestHost;
import com.meltaria.roamaside.toolbox.PasswordHasher;
import com.meltaria.roamaside.toolbox.RestClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/** The call history (MenuInfo's "Call history" row, Main's favourites button). */
@RunWith(RobolectricTestRunner.class)
public class InfoCDRTest {

    @Before
    public void setUp() {
        TestHost.start();
        new AppConfig();
    }

    /** The InfoCDR that the intent opens, and the content intent of its tab of the given tag. */
    private static Intent tab(Intent intent, String tag) {
        InfoCDR history = Robolectric.buildActivity(InfoCDR.class, intent).setup().get();
        android.widget.TabHost.TabSpec spec = shadowOf(history.getTabHost()).getSpecByTag(tag);
        // A tag the host did not add gives a null spec; returning null lets a test assert that a
        // tab is absent.
        return spec == null ? null : shadowOf(spec).getContentAsIntent();
    }

    /** The number of the user's calls that the server holds, asked as the app asks for them. */
    private static int serverCalls(String user) {
        // The user's password is hashed from the literal "password", so the count is right only
        // for accounts with that password; the length is the number of records returned for
        // lastupdate 0, page 0.
        return RestClient.fetchRecords(AppConfig.apiBaseUrl + "/updatecdr?pname=" + AppConfig.appName + "&ppwd="
                + AppConfig.serviceSecret + "&username=" + user + "&userpwd=" + PasswordHasher.hashPassword("password")
                + "&lastupdate=0&page=0", new String[] { "date" }, "CDRCount", "CDRDetails").length;
    }

    /** The text of a view of row r, column c of a call table. */
    private static String cell(TableLayout table, int r, int c) {
        // Throws ClassCastException if row r is not a TableRow or column c is not a TextView.
        return ((TextView) ((TableRow) table.getChildAt(r)).getChildAt(c)).getText().toString();
    }

    @Test
    public void listsTheServersCallsInTheConfiguredTabsAndRedialsOne() throws Exception {
        MenuInfoTest.signIn("alice", "CA");
        // Row 2 of MenuInfo is the call history.
        Intent history = MenuInfoTest.openRow(2);
        assertEquals(InfoCDR.class.getName(), history.getComponent().getClassName());
        assertNull(tab(history, "cdrpag")); // AppConfig.showAbout is off
        assertNotNull(tab(history, "cdrm2m"));

        InfoCDRInbound inbound = Robolectric.buildActivity(InfoCDRInbound.class, tab(history, "cdrinbound")).setup().get();
        TableLayout calls = (TableLayout) inbound.findViewById(R.id.tab_plan);
        // Row 0 of the inbound tab holds the caller's number and then the duration.
        assertEquals("5145550111", cell(calls, 0, 0));
        assertEquals("3 min", cell(calls, 0, 1));

        InfoCDRInbDID did = Robolectric.buildActivity(InfoCDRInbDID.class, tab(history, "cdrinbdid")).setup().get();
        calls = (TableLayout) did.findViewById(R.id.tab_pag);
        // Column 1 of a DID row joins the duration and the cost.
        assertEquals("5 min / $0.500", cell(calls, 0, 1));
        // Tapping a row stores its number in the static Main.predialNumber and starts Main.
        calls.getChildAt(0).performClick();
        assertEquals("33612345678", Main.predialNumber);
        Main.predialNumber = null; // Main's next start would dial it
        assertEquals(Main.class.getName(), shadowOf(did).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletesTheHistoryHereAndOnTheServerOnlyOnline() throws Exception {
        MenuInfoTest.signIn("mira", "MX");
        Context app = RuntimeEnvironment.getApplication();
        // Preset so the test can show that the delete clears it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lastdialed", "5215512345678").commit();
        final InfoCDRInbDID did = Robolectric.buildActivity(InfoCDRInbDID.class,
                tab(MenuInfoTest.openRow(2), "cdrinbdid")).setup().get();
        View delete = did.findViewById(R.id.but_delhist);
        // mira starts with two calls on the server.
        assertEquals(2, serverCalls("mira"));

        MenuInfoTest.offline();
        // Offline, the button shows the no-connection toast and never opens the confirm dialog.
        delete.performClick();
        assertEquals(did.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Back on wifi, the confirmation appears and, once accepted, the deletion runs in the
        // background; waitFor polls the server until mira's count reaches zero.
        TestHost.setNetwork(android.net.ConnectivityManager.TYPE_WIFI, 0);
        delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MenuInfoTest.waitFor(() -> serverCalls("mira") == 0);

        assertEquals(0, serverCalls("mira"));
        // The local copy lives in the app's content provider under /cdr, and it must be empty too.
        Cursor local = app.getContentResolver().query(Uri.parse("content://" + AppConfig.contentProvider + "/cdr"),
                new String[] { "calldate" }, null, null, null);
        assertEquals(0, local.getCount());
        local.close();
        // Deleting the history also clears the last dialed number.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("lastdialed", ""));
        assertEquals(Main.class.getName(), shadowOf(did).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favouritesKeepTheTestCallAndAreAddedAndDeletedThroughTheirDialogs() {
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // fav2 is set beforehand, so the save below can be seen leaving it in place.
        prefs.edit().putString("fav2", "14165550199").commit();
        // Built as Main's favourites button would build it, with a tabtag extra naming the tab to
        // show.
        Intent fromMain = new Intent(RuntimeEnvironment.getApplication(), InfoCDR.class).putExtra("tabtag", "cdrfav");
        InfoCDRfav favourites = Robolectric.buildActivity(InfoCDRfav.class, tab(fromMain, "cdrfav")).setup().get();
        TableLayout rows = (TableLayout) favourites.findViewById(R.id.tab_fav);
        // Row 0 holds the fixed number 101 and row 1 the test call label, and neither offers a
        // delete.
        assertEquals("101", cell(rows, 0, 0));
        assertEquals(1, ((TableRow) rows.getChildAt(0)).getChildCount()); // no delete icon
        assertEquals(favourites.getString(R.string.testcall), cell(rows, 1, 0));

        favourites.findViewById(R.id.but_addctc).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etx_fav1)).setText("33142685300");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etx_fav2)).setText("12345");
        // Save keeps the 11-digit number in fav1 but drops the 5-digit one, so fav2 stays as
        // preset.
        ShadowDialog.getLatestDialog().findViewById(R.id.butsave).performClick();
        assertEquals("33142685300", prefs.getString("fav1", ""));
        assertEquals("14165550199", prefs.getString("fav2", "")); // six digits or fewer are not kept
        // Saving restarts InfoCDR with the favourites tab selected.
        Intent reopened = shadowOf(favourites).getNextStartedActivity();
        assertEquals("cdrfav", reopened.getStringExtra("tabtag"));

        favourites = Robolectric.buildActivity(InfoCDRfav.class, tab(reopened, "cdrfav")).setup().get();
        rows = (TableLayout) favourites.findViewById(R.id.tab_fav);
        // The reopened list shows the new favourite at row 3; column 1 of that row is the view
        // clicked to delete it.
        assertEquals("33142685300", cell(rows, 3, 0));
        ((TableRow) rows.getChildAt(3)).getChildAt(1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The default "x" tells an empty stored value from a missing key: the delete writes fav1
        // as an empty string.
        assertEquals("", prefs.getString("fav1", "x"));
        // Only the deleted entry changes.
        assertEquals("14165550199", prefs.getString("fav2", ""));
    }
}
