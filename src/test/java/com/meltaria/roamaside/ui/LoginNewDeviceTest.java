/*
 * Covers signing in to an existing account from a device id the server has not yet recorded for
 * it, against the TestHost backend. setUp stores a device id in the preferences before building
 * LoginNewDevice. The submit helper fills in the nickname and password and clicks Login, and the
 * tests then wait with RegisterTest.await for the background request to end. A good password must
 * add the device id to alice's devices on the server, store the credentials and start Main, while
 * a wrong one only shows the server's refusal.
 */
package com.meltaria.roamaside.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginNewDeviceTest {

    /**
     * The server side, read to check which devices alice has.
     */
    private Backend backend;
    private LoginNewDevice login;

    @Before
    public void setUp() {
        backend = TestHost.start();
        new AppConfig(); // as the start does
        // Written before the activity is built; the first test checks for this exact id on the
        // server.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("deviceid", "17_new-device-test").commit();
        login = Robolectric.buildActivity(LoginNewDevice.class).setup().get();
    }

    /** Enters the nickname and password on the screen and taps Login. */
    static void submit(LoginNewDevice login, String nickname, String password) {
        ((EditText) login.findViewById(R.id.edi_login_nickname)).setText(nickname);
        ((EditText) login.findViewById(R.id.edi_login_password)).setText(password);
        login.findViewById(R.id.but_login).performClick();
    }

    @Test
    public void accountLogsInOnThisDeviceAndOpensMain() throws Exception {
        submit(login, "alice", "password");
        // Finishing marks the end of the request; only then are the started activity and the
        // stored preferences read.
        RegisterTest.await(() -> login.isFinishing());
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        assertTrue(backend.accounts.get("alice").devices.contains("17_new-device-test"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(login);
        assertEquals("alice", prefs.getString("username", ""));
        assertEquals("password", prefs.getString("password", ""));
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() throws Exception {
        submit(login, "alice", "wrongpass");
        // A toast appearing marks the end of the refused request.
        RegisterTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.invalid_login_info), ShadowToast.getTextOfLatestToast());
        // No activity was started, and the screen stays open for another try.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
