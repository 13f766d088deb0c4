package com.meltaria.roamaside.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Sends connectivity broadcasts to the app and checks after each one whether SipService was
 * started. A start needs three things: trib_start_with_wifi set, Wi-Fi rather than mobile data,
 * and tribapp_fexited not set. The preferences change between broadcasts within the one test, so
 * each step builds on the state the steps before it left.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStatusChangedReceiverTest {

    /**
     * Builds the broadcast for a connected network of the given type, with its NetworkInfo under
     * the "networkInfo" extra.
     */
    private static Intent connected(int type) {
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.putExtra("networkInfo", ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        return intent;
    }

    @Test
    public void wifiStartsTheSipServiceOnlyWhenSetToAndNotExited() {
        Application app = RuntimeEnvironment.getApplication();
        // Not set: nothing starts.
        app.sendBroadcast(connected(ConnectivityManager.TYPE_WIFI));
        // Idling the main looper lets the receiver handle the broadcast before the check.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());

        app.getSharedPreferences("tribapp_nb_launches", 0).edit().putBoolean("trib_start_with_wifi", true).commit();
        // Mobile data without use_data: nothing starts.
        app.sendBroadcast(connected(ConnectivityManager.TYPE_MOBILE));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());

        app.sendBroadcast(connected(ConnectivityManager.TYPE_WIFI));
        ShadowLooper.idleMainLooper();
        // getNextStartedService also removes the start it returns, so the next check sees only
        // starts made after this one.
        assertEquals(SipService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // After the user left through Exit, nothing starts.
        app.getSharedPreferences("tribapp_nb_launches", 0).edit().putBoolean("tribapp_fexited", true).commit();
        app.sendBroadcast(connected(ConnectivityManager.TYPE_WIFI));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
