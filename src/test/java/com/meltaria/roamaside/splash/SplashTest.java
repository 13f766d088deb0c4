/*
 * Checks where the Splash screen leads on start-up against the backend that TestHost.start
 * returns. Depending on stored preferences, the network type and whether the server answers,
 * Splash starts Welcome, LoginPrepo or AcceptTerms, or stops with a message. Splash posts its
 * navigation from a warm-up thread. For that reason, started() and the returning-user test poll in
 * short sleeps while idling the main looper, until a result shows or a limit runs out. Tests that
 * change the backend put it back in a finally block.
 */
package com.meltaria.roamaside.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.TestHost;
import com.meltaria.roamaside.toolbox.AccountsTable;
import com.meltaria.roamaside.toolbox.AssetExtractor;
import com.meltaria.roamaside.ui.AcceptTerms;
import com.meltaria.roamaside.ui.LoginPrepo;
import com.meltaria.roamaside.ui.Welcome;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * The backend is kept so tests can make it unreachable or swap its seeded server list.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestHost.start();
    }

    /** Waits for the warm-up thread to post the navigator, then returns what Splash started. */
    private static Intent started(Splash splash) throws InterruptedException {
        // The loop polls at most 100 times at 50 ms, about five seconds. It stops early once
        // Splash has started something, or once the tex_netinit text turns opaque red (0xffff0000
        // in ARGB).
        for (int i = 0; i < 100 && shadowOf(splash).peekNextStartedActivity() == null
                && ((TextView) splash.findViewById(R.id.tex_netinit)).getCurrentTextColor() != 0xffff0000; i++) {
            Thread.sleep(50);
            // Idling the main looper runs whatever the warm-up thread posted to it.
            ShadowLooper.idleMainLooper();
        }
        // This returns null if nothing was started. It also consumes the intent, so a later call
        // sees only newer starts.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void newDeviceOpensWelcome() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // With no stored device id, Splash starts Welcome.
        assertEquals(Welcome.class.getName(), started(splash).getComponent().getClassName());
    }

    @Test
    public void knownDeviceOpensLoginPrepoWithTheServersAccount() throws Exception {
        // A stored tribapp_id makes the device known. The extras expected below are alice's
        // nickname, email and country.
        RuntimeEnvironment.getApplication().getSharedPreferences("tribapp_id", 0).edit()
                .putString("tribapp_id", "known-device").commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent intent = started(splash);
        assertEquals(LoginPrepo.class.getName(), intent.getComponent().getClassName());
        assertEquals("alice", intent.getStringExtra("nickName"));
        assertEquals("alice@mail.example", intent.getStringExtra("email"));
        assertEquals("CA", intent.getStringExtra("isocountry"));
    }

    @Test
    public void unreachableServerShowsNoNetAndStays() throws Exception {
        backend.setReachable(false);
        try {
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            // Nothing is started while the server cannot be reached, and the status line shows the
            // nonet text.
            assertNull(started(splash));
            assertEquals(splash.getString(R.string.nonet),
                    ((TextView) splash.findViewById(R.id.tex_netinit)).getText().toString());
        } finally {
            // The server is made reachable again even if an assertion failed.
            backend.setReachable(true);
        }
    }

    @Test
    public void edgeOnlyShowsNo3gNoWifiAndGoesNoFurther() throws Exception {
        // Only an EDGE mobile connection is present, and no wifi.
        TestHost.setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Splash shows the no3gnowifi toast, finishes, and starts nothing.
        assertEquals(splash.getString(R.string.no3gnowifi), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertNull(started(splash));
    }

    @Test
    public void edgeWithWifiUpGoesOn() throws Exception {
        TestHost.setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected wifi network next to EDGE lets Splash go on to Welcome, as on a new device.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(Welcome.class.getName(), started(splash).getComponent().getClassName());
    }

    @Test
    public void returningDeviceWithoutTermsGetsAcceptTermsAndNothingAfter() throws Exception {
        // A launch count of 1, with no TERMSOK stored, sends the user to AcceptTerms.
        RuntimeEnvironment.getApplication().getSharedPreferences("tribapp_nb_launches", 0).edit()
                .putInt("tribapp_nb_launches", 1).commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(AcceptTerms.class.getName(), started(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A second look finds nothing more started after AcceptTerms.
        assertNull(started(splash));
    }

    @Test
    public void returningUserGetsTheReachableGatewayAndItsSipAccount() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // a returning user's device holds the database its sign-up installed
        AssetExtractor.extractGzipAsset(app, "zipPrepoDB", app.getDatabasePath("meltaria.db").getParent(), "meltaria.db");
        // TERMSOK 1 records that the terms were accepted, and the stored username and password
        // make this a returning user.
        app.getSharedPreferences("TERMSOK", 0).edit().putInt("TERMSOK", 1).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("username", "alice").putString("password", "password").commit();
        Robolectric.buildActivity(Splash.class).setup();
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The loop waits up to 200 times 50 ms, about ten seconds, for Splash to store the chosen
        // gateway host in tribapp_satellite.
        for (int i = 0; i < 200 && !"sat1.service.example".equals(prefs.getString("tribapp_satellite", "")); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("sat1.service.example", prefs.getString("tribapp_satellite", ""));
        // Anything still queued on the main looper runs before the accounts table is read.
        ShadowLooper.idleMainLooper();
        android.database.Cursor accounts = app.getContentResolver().query(AccountsTable.contentUri,
                null, null, null, null);
        // Exactly one SIP account row is written.
        assertEquals(1, accounts.getCount());
        accounts.close();
    }

    @Test
    public void anUnresolvableGatewayLeavesTheOthersToChooseFrom() throws Exception {
        JSONArray servers = backend.seed.getJSONArray("servers");
        // The first server entry is copied with its ipAddress set to a host under the reserved
        // .invalid domain. That copy is placed ahead of the original entries.
        JSONArray withNowhere = new JSONArray().put(new JSONObject(servers.getJSONObject(0).toString())
                .put("ipAddress", "nowhere.invalid"));
        for (int i = 0; i < servers.length(); i++) {
            withNowhere.put(servers.get(i));
        }
        backend.seed.put("servers", withNowhere);
        try {
            // Rerunning the returning-user test expects the same gateway, so the unresolvable
            // entry at the head of the list must be passed over.
            returningUserGetsTheReachableGatewayAndItsSipAccount();
        } finally {
            // The original server array is restored even if the rerun fails.
            backend.seed.put("servers", servers);
        }
    }
}
