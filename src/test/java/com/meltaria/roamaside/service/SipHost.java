package com.meltaria.roamaside.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.preference.PreferenceManager;

import com.meltaria.roamaside.toolbox.AssetExtractor;
import com.meltaria.roamaside.toolbox.CredentialsFromPreferences;

import org.pjsip.pjsua.pjsua;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * The calls tests' device: the app's database, alice's SIP account stored from the preferences as
 * the app stores it, and SipService started and bindable.
 */
public final class SipHost {

    private SipHost() {
    }

    /**
     * Stores the SIP account for the given gateway, starts SipService and makes it the service
     * that bindService connects to. A test that calls this should destroy the service at its end.
     */
    public static ServiceController<SipService> start(String gateway) throws Exception {
        // A service an earlier test left running ends with its process, as on a device.
        pjsua.destroy();
        Application app = RuntimeEnvironment.getApplication();
        if (!app.getDatabasePath("meltaria.db").exists()) {
            AssetExtractor.extractGzipAsset(app, "zipPrepoDB", app.getDatabasePath("meltaria.db").getParent(),
                    "meltaria.db");
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("username", "alice")
                .putString("password", "password").putString("deviceid", "17_known-device")
                .putString("tribapp_satellite", gateway).commit();
        CredentialsFromPreferences.saveCredentials2(app);
        ServiceController<SipService> controller = Robolectric.buildService(SipService.class).create()
                .startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SipService.class),
                controller.get().onBind(null));
        return controller;
    }

    /** Waits up to 5 s for the condition, running the main looper meanwhile. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.call());
    }
}
