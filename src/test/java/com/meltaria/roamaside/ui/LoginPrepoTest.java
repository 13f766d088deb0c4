/*
 * Checks the login screen for a device the server already knows. The screen is opened with the
 * nickname, email and country code that the start screen received, and it must show the nickname
 * locked and the country's name. Submitting a password must attach the device to the server's
 * account, store the account's details in default preferences and start the terms screen. The
 * backend replacement from TestHost answers the requests, and the test reads its accounts table
 * directly to confirm that the device was added.
 */
package com.meltaria.roamaside.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginPrepoTest {

    @Test
    public void knownDeviceLogsInWithTheServersAccountThenTheTerms() throws Exception {
        Backend backend = TestHost.start();
        new AppConfig(); // as the start does
        // The screen sends the device id from default preferences when it logs in, and the backend
        // account is expected to list this id afterwards.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("deviceid", "17_prepo-test").commit();
        // as Splash opens it with what /getDeviceInfo tells of the device
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LoginPrepo.class)
                .putExtra("nickName", "alice").putExtra("email", "alice@mail.example").putExtra("isocountry", "CA");
        LoginPrepo prepo = Robolectric.buildActivity(LoginPrepo.class, start).setup().get();
        EditText nickname = (EditText) prepo.findViewById(R.id.edi_login_nickname);
        assertEquals("alice", nickname.getText().toString());
        // The nickname comes from the server, so the field is disabled and the user only supplies
        // the password.
        assertFalse(nickname.isEnabled());
        assertEquals("Canada", ((TextView) prepo.findViewById(R.id.tx_ctryname)).getText().toString());

        ((EditText) prepo.findViewById(R.id.edi_login_password)).setText("password");
        prepo.findViewById(R.id.but_login).performClick();
        // The login runs off the main thread, so RegisterTest.await polls until the screen
        // finishes itself, which marks the end of the login.
        RegisterTest.await(() -> prepo.isFinishing());

        Intent terms = shadowOf(prepo).getNextStartedActivity();
        assertEquals(AcceptTerms.class.getName(), terms.getComponent().getClassName());
        // The default of false makes the assertion fail when the extra is missing, not only when
        // it is false.
        assertTrue(terms.getBooleanExtra("from_register", false));
        assertTrue(backend.accounts.get("alice").devices.contains("17_prepo-test"));
        // These are the same keys that the other tests seed to simulate a signed-in user, so later
        // screens find the account here.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(prepo);
        assertEquals("alice", prefs.getString("username", ""));
        assertEquals("alice@mail.example", prefs.getString("email", ""));
        assertEquals("CA", prefs.getString("isoctry", ""));
    }
}
