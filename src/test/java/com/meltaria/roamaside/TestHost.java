package com.meltaria.roamaside;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.Backend;

/** The host's part of every run: the backend replacement up and the device on Wi-Fi. */
public final class TestHost {

    private TestHost() {
    }

    /** Starts the backend replacement (once per JVM) and puts the device on Wi-Fi, mobile off. */
    public static Backend start() {
        Backend backend = Backend.start();
        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        return backend;
    }

    /** Connects only the given network type (TYPE_MOBILE with a subtype, or TYPE_WIFI). */
    public static void setNetwork(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type,
                subtype, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(type, info);
        shadowOf(cm).setActiveNetworkInfo(info);
    }
}
