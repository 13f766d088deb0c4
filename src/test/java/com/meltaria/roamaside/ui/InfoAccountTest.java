/*
 * Drives the My account screens under Robolectric against the in-process backend that
 * TestHost.start returns, reaching each tab through MenuInfo's first row. Each test signs a user
 * in, builds the tab's activity from the content intent of its TabHost spec, acts on its views,
 * and then checks the screen, the default shared preferences and the backend's account record. The
 * submit helper fills the form, clicks Update, accepts the confirmation dialog and idles the main
 * looper, so callers wait only for work done off the main thread.
 */
package com.meltaria.roamaside.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Account;
import backend.Backend;

/** My account (MenuInfo's first row): the account, plan and pay-as-you-go tabs. */
@RunWith(RobolectricTestRunner.class)
public class InfoAccountTest {

    /**
     * Kept from setUp so tests can read the server-side account records directly, next to what the
     * screens show.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = TestHost.start();
        new AppConfig();
    }

    /** MenuInfo's "My account" row, then the InfoAccount tab of the given tag. */
    private static Intent tab(String tag) {
        // Row 0 of MenuInfo must start InfoAccount; the assertion fails early if the rows are
        // reordered.
        Intent intent = MenuInfoTest.openRow(0);
        assertEquals(InfoAccount.class.getName(), intent.getComponent().getClassName());
        InfoAccount account = Robolectric.buildActivity(InfoAccount.class, intent).setup().get();
        // The tab host does not run the tab's activity here, so the spec's content intent is
        // returned for the caller to build the activity itself.
        return shadowOf(shadowOf(account.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
    }

    /** Types the login and password, taps Update and confirms the dialog. */
    private static InfoMyAccount submit(String login, String password, String email) {
        // A new InfoMyAccount is built on each call, so two submits in one test act on separate
        // screens.
        InfoMyAccount screen = Robolectric.buildActivity(InfoMyAccount.class, tab("myaccount")).setup().get();
        ((EditText) screen.findViewById(R.id.edi_accountname)).setText(login);
        ((EditText) screen.findViewById(R.id.edi_accountpwd)).setText(password);
        ((EditText) screen.findViewById(R.id.edi_accountemail)).setText(email);
        screen.findViewById(R.id.but_update).performClick();
        // Update only asks for confirmation; the change is sent once the positive button is
        // clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks posted to the main looper by the click, such as a toast or help text set
        // on the spot.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void changesPasswordAndEmailOnTheServerAndInThePreferences() throws Exception {
        MenuInfoTest.signIn("henri", "CA");
        final InfoMyAccount screen = submit("henri", "secret7", "henri@new.example");
        // Main being queued to start marks the end of the background update, and the asserts below
        // rely on it.
        MenuInfoTest.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Account henri = backend.accounts.get("henri");
        // The server keeps the hashed password, while the preferences keep the plain text.
        assertEquals(PasswordHasher.hashPassword("secret7"), henri.md5Password);
        assertEquals("henri@new.example", henri.email);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("secret7", prefs.getString("password", ""));
        assertEquals("henri@new.example", prefs.getString("email", ""));
        assertTrue(prefs.getBoolean("info_just_changed", false));
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        // Masking the flags keeps only the CLEAR_TOP bit, so other flags on the intent do not
        // affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals(screen.getString(R.string.update_info_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesALoginEqualToThePasswordAndShowsTheServersRefusal() throws Exception {
        MenuInfoTest.signIn("mira", "MX");
        // The login equals the password here, and the refusal is checked without any wait.
        InfoMyAccount same = submit("mira1", "mira1", "mira@mail.example");
        TextView help = (TextView) same.findViewById(R.id.tex_reset_info_help);
        assertEquals(same.getString(R.string.choosepwd), help.getText().toString());
        assertEquals(same.getString(R.string.psw_invalid), ShadowToast.getTextOfLatestToast());

        // alice already exists, so the server refuses this nickname; the wait covers the round
        // trip.
        final InfoMyAccount taken = submit("alice", "password", "mira@mail.example");
        final TextView message = (TextView) taken.findViewById(R.id.tex_reset_info_help);
        MenuInfoTest.waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(taken.getString(R.string.nickname_already_taken), message.getText().toString());
        // After the refusal, neither mira's email on the server nor the stored username has
        // changed.
        assertEquals("mira@mail.example", backend.accounts.get("mira").email);
        assertEquals("mira", PreferenceManager.getDefaultSharedPreferences(taken).getString("username", ""));
    }

    @Test
    public void planAndPayAsYouGoShowTheServersPlanAndTheConvertedBalance() throws Exception {
        MenuInfoTest.signIn("mira", "MX");
        // The display currency is set before either tab is built, so the balance appears in euros.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("zecurrency", "Euro").commit();

        InfoPlan plan = Robolectric.buildActivity(InfoPlan.class, tab("myplan")).setup().get();
        // The plan name and the used minutes, out and in, come from the server's record for mira.
        assertEquals("Travel 60", ((TextView) plan.findViewById(R.id.txt_planname)).getText().toString());
        assertEquals("30 min", ((TextView) plan.findViewById(R.id.txt_planused_out)).getText().toString());
        assertEquals("15 min", ((TextView) plan.findViewById(R.id.txt_planused_in)).getText().toString());

        InfoPayAsYouGo pag = Robolectric.buildActivity(InfoPayAsYouGo.class, tab("pag")).setup().get();
        assertEquals("3.20 EUR", ((TextView) pag.findViewById(R.id.tex_balance)).getText().toString());
        // The refill button is shown for this account.
        assertEquals(View.VISIBLE, pag.findViewById(R.id.but_refill).getVisibility());
    }
}
