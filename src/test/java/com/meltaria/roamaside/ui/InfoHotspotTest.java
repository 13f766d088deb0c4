package com.meltaria.roamaside.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.TestHost;
import com.meltaria.roamaside.toolbox.AssetExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class InfoHotspotTest {

    /** Signs alice in on this device as the sign-up leaves it: credentials and the bundled database. */
    static void signedIn() throws Exception {
        TestHost.start();
        new AppConfig();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("username", "alice")
                .putString("password", "password").commit();
        AssetExtractor.extractGzipAsset(app, "zipPrepoDB", app.getDatabasePath("meltaria.db").getParent(),
                "meltaria.db");
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Opens the connection settings (Main's Config menu) and taps the row: what it starts. */
    static Intent fromSettings(int row) {
        PrefsNetwork settings = Robolectric.buildActivity(PrefsNetwork.class).setup().get();
        settings.getListView().performItemClick(null, row, row);
        return shadowOf(settings).getNextStartedActivity();
    }

    /** Opens the hotspot map from the settings and waits for its first load. */
    private static InfoHotspot openMap() throws Exception {
        InfoHotspot map = Robolectric.buildActivity(InfoHotspot.class, fromSettings(4)).setup().get();
        waitUntil(() -> !map.progressDialog.isShowing());
        return map;
    }

    @Before
    public void setUp() throws Exception {
        signedIn();
    }

    @Test
    public void mapPinsTheHotspotsAroundAndATappedOneJoinsTheWifiList() throws Exception {
        // no location fix: the map opens on New York, where bob's two hotspots are (alice's is in Paris)
        InfoHotspot map = openMap();
        assertEquals(new HashSet<String>(Arrays.asList("CafeLiberty", "ParkPlaza")), pinned(map));
        assertEquals(1, map.mapView.getOverlays().size()); // one overlay for all the boxes

        // CafeLiberty stands a few pixels from the centre (the database gives its coordinates back
        // with six digits): a tap on its marker, drawn above its point, opens its dialog
        MapView view = map.mapView;
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f - 24;
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("CafeLiberty\n"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent add = shadowOf(map).getNextStartedActivity();
        assertEquals("12 Liberty St, New York, NY\n", add.getStringExtra("address"));
        AddFriendWifi friend = Robolectric.buildActivity(AddFriendWifi.class, add).setup().get();
        friend.findViewById(R.id.but_confirm).performClick();
        WifiManager wifi = (WifiManager) friend.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"CafeLiberty\"", added.SSID);
        assertEquals(WifiConfiguration.Status.DISABLED, added.status);
        assertTrue(friend.isFinishing());
    }

    /** The titles of the pins on the map. */
    private static Set<String> pinned(InfoHotspot map) {
        HotspotOverlay pins = (HotspotOverlay) map.mapView.getOverlays().get(0);
        Set<String> ssids = new HashSet<String>();
        for (int i = 0; i < pins.size(); i++) {
            ssids.add(pins.createItem(i).getTitle());
        }
        return ssids;
    }

    @Test
    public void searchMovesTheMapToTheAddressAndPinsItsHotspots() throws Exception {
        InfoHotspot map = openMap();
        map.searchField.setText("paris");
        map.findViewById(R.id.but_search).performClick();
        waitUntil(() -> !map.searchDialog.isShowing() && !map.progressDialog.isShowing());
        // centred as the handler computes it, from the coordinates as floats
        assertEquals(new GeoPoint((int) (48.8566f * 1e6), (int) (2.3522f * 1e6)), map.mapView.getMapCenter());
        assertEquals(Collections.singleton("AliceHome"), pinned(map));
    }

    @Test
    public void unavailableNoticeShowsTheLogoOnTheAppsBackground() {
        InfoHotspotUnavail notice = Robolectric.buildActivity(InfoHotspotUnavail.class).setup().get();
        assertEquals(R.drawable.bg_roamaside, shadowOf(notice.findViewById(R.id.lin_main).getBackground()).getCreatedFromResId());
        assertEquals(AppConfig.logoResId, shadowOf(((android.widget.ImageView) notice.findViewById(R.id.account_logo))
                .getDrawable()).getCreatedFromResId());
    }
}
