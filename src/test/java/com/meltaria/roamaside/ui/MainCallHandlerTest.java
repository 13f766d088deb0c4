/*
 * Drives an outgoing call from Main's dial pad into a running SipService, and checks the
 * conditions Main tests before calling: an unregistered account and mobile data that the settings
 * do not allow. The dial helper starts the SIP service through SipHost against a named gateway and
 * builds Main so that it binds to that service. It then waits until the account has a registration
 * status, fills the display and taps dial. The service controller is kept in a field so that
 * tearDown can destroy it and let SipHost settle the remaining threads before the next test.
 */
package com.meltaria.roamaside.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.TestHost;
import com.meltaria.roamaside.service.SipHost;
import com.meltaria.roamaside.service.SipService;
import com.meltaria.roamaside.splash.Splash;
import com.meltaria.roamaside.toolbox.PasswordHasher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua.pjsua;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Placing a call from Main's dial pad through SipService, and the readiness checks before it. */
@RunWith(RobolectricTestRunner.class)
public class MainCallHandlerTest {

    private Application app;
    /**
     * Every test assigns this, either through dial or directly, because tearDown destroys whatever
     * it holds.
     */
    private ServiceController<SipService> controller;

    @Before
    public void setUp() {
        TestHost.start();
        app = RuntimeEnvironment.getApplication();
        // Seeds the launch counter, kept in its own preferences file, as after one earlier launch,
        // which is also the value MainTest starts from.
        app.getSharedPreferences("tribapp_nb_launches", 0).edit().putInt("tribapp_nb_launches", 1).commit();
        // The field is static, so a value left by an earlier test would carry into Main's checks
        // unless it is reset here.
        Main.loginErrorCode = 0;
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        SipHost.settle();
    }

    /** Starts SIP with the gateway, then Main bound to it, and dials the number. */
    private Main dial(String gateway, String number) throws Exception {
        controller = SipHost.start(gateway);
        final SipService service = controller.get();
        // showclid holds the caller ID that Main adds to the dialled target, and the first test
        // expects it after the '#' in the remote URI.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("isoctry", "CA")
                .putString("showclid", AppConfig.supportPhone).commit();
        final Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The wait ends on any nonzero status, so both a successful registration and a failed one
        // let the dial proceed; the unregistered test relies on the failed case.
        SipHost.waitFor(() -> main.sipService != null && service.getSipProfileState(0).getStatusCode() != 0);
        main.displayField.setText(number);
        main.findViewById(R.id.but_dial).performClick();
        return main;
    }

    @Test
    public void dialledNumberIsCalledWithTheDeviceAndCallerId() throws Exception {
        dial("yul.service.example", "15145551234");
        final SipService service = controller.get();
        SipHost.waitFor(() -> service.getCalls().length == 1);
        // The expected URI is the number, a hyphen, the device id, '#', the caller ID, then the
        // gateway with port 5060; for 15145551234 this gives the string below.
        assertEquals("sip:15145551234-17_known-device#" + AppConfig.supportPhone + "@yul.service.example:5060",
                service.getCalls()[0].getRemoteUri());
    }

    @Test
    public void unregisteredAccountOffersToReconnect() throws Exception {
        // An empty gateway leaves the account without a registration, so tapping dial leads to the
        // login-failed dialog and no call is placed.
        final Main main = dial("", "15145551234");
        SipHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.logattempt_login_failed), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's action is posted to the main looper, and idling it runs that action before
        // the started activity is read.
        ShadowLooper.idleMainLooper();
        assertEquals(Splash.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, controller.get().getCalls().length);
    }

    @Test
    public void mobileDataWithoutUseDataIsRefused() throws Exception {
        // With a UMTS mobile connection and use_data never set, Main must answer with the
        // allow3gplease toast and place no call.
        TestHost.setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        final Main main = dial("yul.service.example", "15145551234");
        SipHost.waitFor(() -> main.getString(R.string.allow3gplease).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, controller.get().getCalls().length);
    }

    @Test
    public void aNewPasswordSavedInTheSettingsIsRegisteredBackOnMain() throws Exception {
        controller = SipHost.start("yul.service.example");
        final SipService service = controller.get();
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        // Unlike dial, this waits for status 200, a successful registration, before the password
        // is changed, so the final wait checks a real re-registration.
        SipHost.waitFor(() -> main.get().sipService != null && service.getSipProfileState(0).getStatusCode() == 200);

        // Main → Settings → the account screen: a new password, saved
        main.get().onOptionsItemSelected(new RoboMenuItem(3));
        // Main is paused and stopped while the account screen is in front, then restarted and
        // resumed, which is when it must register the new password.
        main.pause().stop();
        PrefsAccount account = Robolectric.buildActivity(PrefsAccount.class).setup().get();
        account.passwordPref.setText("newpassword");
        // The save row's listener is called directly with null, so that listener must not use its
        // argument.
        account.findPreference("customPref").getOnPreferenceClickListener().onPreferenceClick(null);
        main.restart().resume();
        // The SIP stack must hold the upper-case form of PasswordHasher's hash, and the wait
        // requires both this hash and a 200 registration at the same time.
        String md5 = PasswordHasher.hashPassword("newpassword").toUpperCase();
        SipHost.waitFor(() -> md5.equals(pjsua.acc_get_md5_password(0))
                && service.getSipProfileState(0).getStatusCode() == 200);
    }
}
