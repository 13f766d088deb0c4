package com.meltaria.roamaside.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.meltaria.roamaside.toolbox.AccountsTable;
import com.meltaria.roamaside.toolbox.AssetExtractor;
import com.meltaria.roamaside.toolbox.CredentialsFromPreferences;
import com.meltaria.roamaside.toolbox.DatabaseCProvider;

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
        // A service or thread an earlier test left running ends with its process, as on a device.
        settle();
        pjsua.destroy();
        Application app = RuntimeEnvironment.getApplication();
        // The installed database, unless the test installed it already. An earlier test's leftover
        // work may have made this test's file without it: then a fresh copy, opened afresh.
        Cursor accounts = app.getDatabasePath("meltaria.db").exists() ? app.getContentResolver().query(
                AccountsTable.contentUri, new String[] { "id" }, null, null, null) : null;
        if (accounts != null) {
            accounts.close();
        } else {
            AssetExtractor.extractGzipAsset(app, "zipPrepoDB", app.getDatabasePath("meltaria.db").getParent(),
                    "meltaria.db");
            Robolectric.buildContentProvider(DatabaseCProvider.class).create(AccountsTable.contentUri.getAuthority());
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

    /**
     * Waits up to 10 s for the app's background threads (not the idle timers) to end, so that
     * none of them reaches the next test's database.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 200 && appThreadRunning(); i++) {
            Thread.sleep(50);
        }
    }

    private static boolean appThreadRunning() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.meltaria.roamaside.")) {
                    return true;
                }
            }
        }
        return false;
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
