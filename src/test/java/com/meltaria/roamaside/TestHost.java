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

    /**
     * Starts the backend replacement (once per JVM), grants the manifest's permissions as a device
     * does at install for this target SDK, and puts the device on Wi-Fi, mobile off.
     */
    public static Backend start() {
        Backend backend = Backend.start();
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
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
