/*
 * Drives the "add" tab of PrefsWifi under Robolectric, with the HostGeocoder shadow configured for
 * the whole class. onWifi fakes the connected network through the WifiManager shadow, opens the
 * tab through openTab and then feeds the tab a GPS fix. Each test presses the tab's buttons and
 * checks the toasts and which buttons are visible. The success test also reads, through listed,
 * the rows that a freshly opened "list" tab shows. setUp signs a user in before every test, and
 * the other test classes of this package reuse openTab and listed.
 */
package com.meltaria.roamaside.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.meltaria.roamaside.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

/** Registering the Wi-Fi the device is on, from the "add" tab of PrefsWifi. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class PrefsWifiAddTest {

    @Before
    public void setUp() throws Exception {
        InfoHotspotTest.signedIn();
    }

    /** Opens my hotspots from the settings and starts the screen of the tab of the tag. */
    static <T extends Activity> T openTab(String tag, Class<T> type) {
        PrefsWifi wifi = Robolectric.buildActivity(PrefsWifi.class, InfoHotspotTest.fromSettings(5))
                .setup().get();
        // Building PrefsWifi does not hand back the tab's own activity. The tab spec with this tag
        // holds the content intent, which is read out and started as its own activity, so the
        // caller gets the tab screen started with the intent PrefsWifi gave it.
        Intent tab = shadowOf(shadowOf(wifi.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
        return Robolectric.buildActivity(type, tab).setup().get();
    }

    /** The texts of the rows of the "list" tab. */
    static List<String> listed() {
        // A new list tab is opened on each call, so the rows reflect what is stored at that
        // moment, not what an earlier screen showed.
        TableLayout table = (TableLayout) openTab("list", PrefsWifiList.class).findViewById(R.id.tab_wifis);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < table.getChildCount(); i++) {
            // Only the first cell of each row is read, and rows whose first cell isn't a TextView
            // are skipped. A Button is a TextView, so the label of a button in that cell is
            // collected too.
            View cell = ((TableRow) table.getChildAt(i)).getChildAt(0);
            if (cell instanceof TextView) {
                texts.add(((TextView) cell).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Puts the device on the Wi-Fi network (none for null), opens the "add" tab and gives it a GPS
     * fix in Montreal.
     */
    private static PrefsWifiAdd onWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo on = ShadowWifiInfo.newInstance();
        // With null the SSID is left at the shadow's default, which is how the off-Wi-Fi test
        // models having no network.
        if (ssid != null) {
            shadowOf(on).setSSID(ssid);
        }
        shadowOf(on).setMacAddress("02:00:00:12:34:56");
        // The connection info is set before openTab, so the tab sees this network from its first
        // read.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(on);
        PrefsWifiAdd add = openTab("add", PrefsWifiAdd.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.5017);
        fix.setLongitude(-73.5673);
        // The fix is simulated only once the tab is open, when the tab can already be listening to
        // the LocationManager.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        return add;
    }

    @Test
    public void registersTheCurrentWifiAtTheGpsFix() throws Exception {
        PrefsWifiAdd add = onWifi("AliceCafe");
        add.nextButton.performClick();
        // Pressing next only starts the check. The register button becomes visible after that work
        // ends, so clicking it before the wait would press a hidden button.
        InfoHotspotTest.waitUntil(() -> add.registerButton.getVisibility() == View.VISIBLE);
        add.registerButton.performClick();
        InfoHotspotTest.waitUntil(add::isFinishing);
        // A successful registration shows this toast, finishes the tab and starts PrefsWifi again.
        assertEquals(add.getString(R.string.wifi_hotspot_was_registered), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(PrefsWifi.class.getName(), next.getComponent().getClassName());
        // the list tab shows it as the server's /getMyHotspots gave it back
        List<String> rows = listed();
        assertTrue(rows.toString(), rows.contains("AliceCafe"));
        // The expected address row is the address string resource, a space, then the street and
        // city, and it ends with a comma and a space.
        String address = add.getString(R.string.address) + " 1 Place Ville Marie, Montreal, ";
        assertTrue(rows.toString(), rows.contains(address));
    }

    @Test
    public void aNameAlreadyRegisteredAsksForAnotherOne() throws Exception {
        // bob registered CafeLiberty before; the host gives the name in quotes
        PrefsWifiAdd add = onWifi("CafeLiberty");
        // A name already registered makes the tab show the SSID input for another name, while the
        // register button stays hidden.
        add.nextButton.performClick();
        InfoHotspotTest.waitUntil(() -> add.ssidInput.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, add.registerButton.getVisibility());

        // Pressing next again with the typed name reruns the check. A free name then shows the
        // register button, and both its tag and the SSID label hold the typed name rather than the
        // network's SSID.
        add.ssidInput.setText("CafeLiberty upstairs");
        add.nextButton.performClick();
        InfoHotspotTest.waitUntil(() -> add.registerButton.getVisibility() == View.VISIBLE);
        assertEquals("CafeLiberty upstairs", add.registerButton.getTag());
        assertEquals("CafeLiberty upstairs", add.ssidLabel.getText().toString());
    }

    @Test
    public void offWifiAsksToConnectFirst() {
        PrefsWifiAdd add = onWifi(null);
        // Off Wi-Fi, the refusal happens within the click itself, so the toast and the hidden
        // button are checked without waiting.
        add.nextButton.performClick();
        assertEquals(add.getString(R.string.reg_nowifi), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, add.registerButton.getVisibility());
    }
}
