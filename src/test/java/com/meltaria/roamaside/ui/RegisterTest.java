/*
 * Runs Register against an in-process backend from TestHost. setUp starts the backend, loads
 * AppConfig, stores a device id and builds the screen. submit fills the login, password and e-mail
 * fields and presses OK. await idles the main looper until the background registration has had its
 * effect. The tests read the outcome from toasts, dialogs, the started activity and the backend's
 * accounts map, covering a new account, a taken login and input refused on the device before
 * anything is sent.
 */
package com.meltaria.roamaside.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.TestHost;
import com.meltaria.roamaside.toolbox.PasswordHasher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.Account;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * The backend is kept from TestHost.start() so tests can read and check the accounts that
     * registration creates or leaves alone.
     */
    private Backend backend;
    private Register register;

    @Before
    public void setUp() {
        backend = TestHost.start();
        new AppConfig(); // as the start does
        // The device id is stored before Register is built, and the new-account test expects
        // exactly this id in the created account's device list.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("deviceid", "17_register-test").commit();
        register = Robolectric.buildActivity(Register.class).setup().get();
    }

    /** Types the three fields and presses OK. */
    private void submit(String login, String password, String email) {
        ((EditText) register.findViewById(R.id.edi_register_login)).setText(login);
        ((EditText) register.findViewById(R.id.edi_register_password)).setText(password);
        ((EditText) register.findViewById(R.id.edi_register_email)).setText(email);
        register.findViewById(R.id.but_register_ok).performClick();
    }

    /** Runs the main looper until the condition holds (the registration runs on its own thread). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about 5 s. Each round idles the main looper, so work the
        // registration thread posts back to the UI gets to run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // A condition still false after the last round fails the test here, unlike waitFor in the
        // buy tests, which only waits.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void newAccountGetsItsFreeCreditThenTheTerms() throws Exception {
        // the country comes from the prepopulated database, US when the device has no location
        assertEquals("United States", ((TextView) register.findViewById(R.id.tx_ctryname)).getText().toString());
        submit("erin", "secret1", "erin@mail.example");
        // The progress dialog stays the latest dialog until the server answers. Waiting for any
        // other latest dialog catches the moment the credit dialog replaces it.
        await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        AlertDialog credit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(register.getString(R.string.free_credits), shadowOf(credit).getTitle().toString());
        // The dialog text shows the credit as 0.50, while the backend check below expects 500 in
        // prepaid.
        assertTrue(shadowOf(credit).getMessage().toString().contains("0.50"));
        // AcceptTerms is started only after the credit dialog is accepted. The looper is idled so
        // the click's work runs before the started activity is read.
        credit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent terms = shadowOf(register).getNextStartedActivity();
        assertEquals(AcceptTerms.class.getName(), terms.getComponent().getClassName());
        assertTrue(terms.getBooleanExtra("from_register", false));
        Account erin = backend.accounts.get("erin");
        // The backend stores the password as PasswordHasher's hash, so the expected value hashes
        // the typed password in the same way.
        assertEquals(PasswordHasher.hashPassword("secret1"), erin.md5Password);
        assertEquals("erin@mail.example", erin.email);
        assertEquals("US", erin.country);
        assertEquals(500, erin.prepaid);
        assertTrue(erin.devices.contains("17_register-test"));
        assertEquals("erin", PreferenceManager.getDefaultSharedPreferences(register).getString("username", ""));
    }

    @Test
    public void takenLoginIsRefused() throws Exception {
        // This login already exists on the backend, so the server refuses it. The existing
        // account's stored hash must stay the one for its own password.
        submit("alice", "secret1", "");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(register.getString(R.string.reg_nickunavail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());
        assertEquals(PasswordHasher.hashPassword("password"), backend.accounts.get("alice").md5Password);
    }

    @Test
    public void badInputShowsItsMessageAndSendsNothing() throws Exception {
        TextView help = (TextView) register.findViewById(R.id.tex_register_help);
        // The first four submits are refused on the device. A three-letter login and one with an @
        // sign fail as logins, while a password with a space and one equal to the login fail as
        // passwords. Each toast appears within the click, and the help text switches to the hint
        // for the failing field.
        submit("abc", "secret1", "");
        assertEquals(register.getString(R.string.login_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(register.getString(R.string.choosenick), help.getText().toString());
        submit("fr@nk", "secret1", "");
        assertEquals(register.getString(R.string.login_invalid), ShadowToast.getTextOfLatestToast());
        submit("frank", "fra nk", "");
        assertEquals(register.getString(R.string.psw_invalid), ShadowToast.getTextOfLatestToast());
        submit("frank", "frank", "");
        assertEquals(register.getString(R.string.psw_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(register.getString(R.string.choosepwd), help.getText().toString());
        assertFalse(backend.accounts.containsKey("frank"));

        // a malformed e-mail address is dropped, not refused
        submit("frank", "secret1", "frank@mail");
        // This submit does reach the backend, so unlike the refused ones it has to be awaited.
        await(() -> backend.accounts.containsKey("frank"));
        assertEquals("", backend.accounts.get("frank").email);
    }
}
