/*
 * Checks the Info menu screen against the TestHost backend: its nine rows with the server's
 * balance, the payment dialog behind the balance row, and the About, Terms, Legal and Other apps
 * screens that the rows open. The static helpers are package-private so other tests in the package
 * can call them. signIn prepares preferences and the database as after a login, openRow builds
 * MenuInfo and returns the intent its row starts, offline drops every network, and waitFor polls
 * with the main looper. setUp builds an AppConfig before any screen is created.
 */
package com.meltaria.roamaside.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.TestHost;
import com.meltaria.roamaside.service.LoginManager;
import com.meltaria.roamaside.toolbox.AssetExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The Info menu: its rows, the balance and payment menu, and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class MenuInfoTest {

    @Before
    public void setUp() {
        TestHost.start();
        new AppConfig(); // as Main does when it loads
    }

    /**
     * The device as after a login and Main's refresh: the user's credentials and country, the
     * bundled database, and the tables refreshed from the server (Main's ServiceInitThread).
     */
    static void signIn(String user, String country) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("username", user)
                .putString("password", "password").putString("isoctry", country).commit();
        AssetExtractor.extractGzipAsset(app, "zipPrepoDB", app.getDatabasePath("meltaria.db").getParent(), "meltaria.db");
        // Refreshes the tables from the backend for the stored user, and the balance row is
        // expected to show the value obtained here.
        new LoginManager(app).updateUserDbInfo();
    }

    /** Opens MenuInfo, taps its row and returns the activity that the row started. */
    static Intent openRow(int row) {
        MenuInfo menu = Robolectric.buildActivity(MenuInfo.class).setup().get();
        // Rows are tapped by position in the order the first test asserts: 5 is Other apps, 6
        // About, 7 Terms and 8 Legal.
        shadowOf(menu.getListView()).performItemClick(row);
        return shadowOf(menu).getNextStartedActivity();
    }

    /** Takes the device off every network. */
    static void offline() {
        // A null active network is how the device reports that it has no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds or 10 s pass (for the screens' threads). */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // 200 rounds of 50 ms give the 10 s limit; on timeout the loop just returns, and the
        // caller's assertion reports the failure.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void listsTheNineRowsWithTheServersBalanceAndOpensThePaymentMenu() throws Exception {
        signIn("mira", "MX");
        MenuInfo menu = Robolectric.buildActivity(MenuInfo.class).setup().get();
        ListView list = menu.getListView();
        // Row 1 shows the balance from the server for this user in dollars with two decimals.
        String[] rows = { "My account", "Balance: $4.00", "Call history", "Rates", "How it works", "Other apps",
                "About", "Terms of use", "Legal information" };
        assertEquals(rows.length, list.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            TextView label = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.label);
            assertEquals(rows[i], label.getText().toString());
        }

        // Tapping the balance row opens a list dialog of payment choices, whose first item must
        // match the first payment string resource.
        shadowOf(list).performItemClick(1);
        AlertDialog payment = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(payment);
        assertEquals(menu.getString(R.string.with_visa_mc), payment.getListView().getAdapter().getItem(0).toString());
    }

    @Test
    public void aboutOpensTheLocalisedHomepageOnlyOnline() {
        Intent intent = openRow(6);
        assertEquals(InfoAbout.class.getName(), intent.getComponent().getClassName());
        InfoAbout about = Robolectric.buildActivity(InfoAbout.class, intent).setup().get();
        Button homepage = (Button) about.findViewById(R.id.but_homepage);

        // While offline, the homepage button only shows a toast and starts nothing; once wifi
        // returns it opens a browser and the screen finishes.
        offline();
        homepage.performClick();
        assertEquals(about.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(about).getNextStartedActivity());

        TestHost.setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        homepage.performClick();
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The address ends with the language, en under the test's default locale.
        assertEquals("http://www.brand.example/index.rhtml?l=en", browser.getDataString());
        assertTrue(about.isFinishing());
    }

    @Test
    public void termsLegalAndOtherAppsShowTheirContent() throws Exception {
        Intent terms = openRow(7);
        Activity screen = Robolectric.buildActivity(InfoTerms.class, terms).setup().get();
        String text = ((TextView) screen.findViewById(R.id.txt_termstext)).getText().toString();
        // Only the opening words are checked, so edits to the rest of the terms do not break the
        // test.
        assertTrue(text.startsWith("RoamAside terms of service"));

        Intent legal = openRow(8);
        InfoLegal legalScreen = Robolectric.buildActivity(InfoLegal.class, legal).setup().get();
        assertEquals("file:///android_asset/legal.html",
                shadowOf((android.webkit.WebView) legalScreen.findViewById(R.id.webview)).getLastLoadedUrl());
        // Opening the asset shows that legal.html is packaged, because the WebView shadow only
        // records the URL and loads nothing.
        legalScreen.getAssets().open("legal.html").close();

        Intent other = openRow(5);
        OtherApps apps = Robolectric.buildActivity(OtherApps.class, other).setup().get();
        // The SIM button starts a view intent, and only its action is checked.
        apps.findViewById(R.id.but_sim).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(apps).getNextStartedActivity().getAction());
    }
}
