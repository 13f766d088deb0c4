/*
 * Follows the settings screens the way the user reaches them from Main's Config menu: the
 * connection screen, the menu of further settings, the account screen and the exit screen. Each
 * test builds Main, picks menu item 3 and opens the PrefsNetwork it starts. Taps on list rows then
 * return intents, which the open helper turns into the next screen. setUp seeds credentials, a
 * device id and the bundled database, and resets Main's static login error code.
 */
package com.meltaria.roamaside.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.TestHost;
import com.meltaria.roamaside.service.SipHost;
import com.meltaria.roamaside.splash.Splash;
import com.meltaria.roamaside.toolbox.AssetExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The settings screens, from Main's Config menu: connection, menu, account and exit. */
@RunWith(RobolectricTestRunner.class)
public class PrefsNetworkTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        app = RuntimeEnvironment.getApplication();
        AssetExtractor.extractGzipAsset(app, "zipPrepoDB", app.getDatabasePath("meltaria.db").getParent(),
                "meltaria.db");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("username", "alice")
                .putString("password", "password").putString("deviceid", "17_known-device").commit();
        Main.loginErrorCode = 0;
    }

    /** Starts the screen of the intent, as Android would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // The class is taken from the intent's component name, so the helper opens whatever an
        // earlier tap started; a caller expecting another type gets a ClassCastException at the
        // assignment.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling runs the work that the new screen posts during setup before the caller reads it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Clicks the preference row at the position, as a tap on the list does. */
    private static Intent tap(PreferenceActivity screen, int position) {
        // Uses the list's own click path, with the position also as the id, which
        // PreferenceActivity maps to the preference in that row; a row that starts nothing returns
        // null.
        screen.getListView().performItemClick(null, position, position);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Opens the connection settings as the user does: Main's Config menu. */
    private static PrefsNetwork network() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(main).clickMenuItem(3);
        return open(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void configOpensTheConnectionSettingsAndTheOtherScreens() throws Exception {
        PrefsNetwork network = network();
        // Row 0 is the use_data switch, and one tap turns it on from its unset default of false.
        tap(network, 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("use_data", false));
        MenuPrefs menu = open(tap(network, 1));
        // Row 1 of the menu screen opens the advanced settings.
        menu.getListView().performItemClick(null, 1, 1);
        assertEquals(PrefsAdvanced.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedAccountReappliesTheCredentialsAndReturnsToMain() throws Exception {
        PrefsAccount account = open(tap(network(), 2));
        ((EditTextPreference) account.findPreference("username")).setText("bob ");
        Intent back = tap(account, 2);
        // The save returns to Main with CLEAR_TOP, which drops the settings screens above it, and
        // sets info_just_changed.
        assertEquals(Main.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("info_just_changed", false));
        // the gateway search gives up on unanswered probes after 5 s
        for (int i = 0; i < 200 && PreferenceManager.getDefaultSharedPreferences(app)
                .getString("tribapp_satellite", "").equals(""); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The satellite key stays empty until a gateway is chosen; the loop above waits up to 10
        // s, and the chosen host must end with the test's service domain.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("tribapp_satellite", "")
                .endsWith(".service.example"));
    }

    @Test
    public void exitStopsTheServicesAndGoesBackToSplash() throws Exception {
        // Row 3 of the connection screen opens the exit screen.
        PrefsExit exit = open(tap(network(), 3));
        exit.findViewById(R.id.exit_confirm).performClick();
        // The services are stopped on other threads, so the wait peeks until a start is queued and
        // leaves the intent for the next line to consume.
        SipHost.waitFor(() -> shadowOf(exit).peekNextStartedActivity() != null);
        assertEquals(Splash.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        // tribapp_fexited, kept in the launch-count file, records that the user exited.
        assertTrue(app.getSharedPreferences("tribapp_nb_launches", 0).getBoolean("tribapp_fexited", false));
    }
}
