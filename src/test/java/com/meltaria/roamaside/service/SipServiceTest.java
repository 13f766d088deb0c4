package com.meltaria.roamaside.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.preference.PreferenceManager;

import com.meltaria.roamaside.toolbox.CredentialsFromPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Tests SipService's account registration through SipHost. For a known gateway the stored account
 * registers with status 200. New credentials with an empty gateway name are registered again by
 * the next start and refused with 400. With no registered account, a call on either account index
 * is not made.
 */
@RunWith(RobolectricTestRunner.class)
public class SipServiceTest {

    private ServiceController<SipService> controller;

    @After
    public void tearDown() throws Exception {
        // Null when SipHost.start threw before returning, leaving no service to destroy.
        if (controller != null) {
            controller.destroy();
        }
        SipHost.settle();
    }

    @Test
    public void registersTheStoredAccountAndReRegistersItWhenItChanged() throws Exception {
        controller = SipHost.start("yul.service.example");
        final SipService service = controller.get();
        SipHost.waitFor(() -> service.getSipProfileState(0) != null
                && service.getSipProfileState(0).getStatusCode() == 200);

        // New credentials for a gateway known only as an empty name: the start that follows
        // (Main.onResume's) registers the new account, which is refused.
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("tribapp_satellite", "")
                .putBoolean("info_just_changed", true).commit();
        CredentialsFromPreferences.saveCredentials2(app);
        // Start id 2 follows SipHost's 1, as a second start of the service that is already
        // running.
        controller.startCommand(0, 2);
        SipHost.waitFor(() -> service.getSipProfileState(0) != null
                && service.getSipProfileState(0).getStatusCode() == 400);
    }

    @Test
    public void noCallWithoutARegisteredAccount() throws Exception {
        controller = SipHost.start("");
        final SipService service = controller.get();
        SipHost.waitFor(() -> service.getSipProfileState(0).getStatusCode() == 400);
        service.makeCall("5145551234-17_known-device", 0);
        service.makeCall("5145551234-17_known-device", 1);
        // Gives any call that was made time to show up before the count is read.
        Thread.sleep(300);
        assertEquals(0, service.getCalls().length);
        // Only account 0 exists, so index 1 has no profile state at all.
        assertNull(service.getSipProfileState(1));
    }
}
