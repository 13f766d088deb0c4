/*
 * Seeds the device's content provider with one registered hotspot, then opens the "list" tab
 * through PrefsWifiAddTest.openTab. The test deletes that hotspot through its confirmation dialog.
 * It checks that the tab finishes with a toast and a closed progress dialog, that the server
 * treats the name as new again, and that a freshly opened list no longer shows it.
 */
package com.meltaria.roamaside.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.ValidateApiRequests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Deleting one of my hotspots from the "list" tab of PrefsWifi. */
@RunWith(RobolectricTestRunner.class)
public class PrefsWifiListTest {

    @Before
    public void setUp() throws Exception {
        InfoHotspotTest.signedIn();
        // the device holds alice's hotspot in Lyon as her last registration left it
        ContentValues row = new ContentValues();
        // Every value goes into the myhotspot row as a string, the coordinates included.
        row.put("apiCode", "4");
        row.put("ssid", "AliceOffice");
        row.put("longitude", "4.8357");
        row.put("latitude", "45.764");
        row.put("street", "2 Place Bellecour");
        row.put("city", "Lyon");
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse("content://" + AppConfig.contentProvider + "/myhotspot"), row);
    }

    @Test
    public void deleteAsksFirstThenRemovesTheHotspot() throws Exception {
        PrefsWifiList list = PrefsWifiAddTest.openTab("list", PrefsWifiList.class);
        TableLayout table = (TableLayout) list.findViewById(R.id.tab_wifis);
        // The hotspot's first table row carries the SSID as its tag, and the button in the first
        // cell of the third row is the one pressed to delete it.
        assertEquals("AliceOffice", ((TableRow) table.getChildAt(0)).getTag());
        ((Button) ((TableRow) table.getChildAt(2)).getChildAt(0)).performClick();

        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getString(R.string.wifi_are_you_sure), shadowOf(confirm).getMessage().toString());
        // Confirming starts the deletion, which ends with the tab finishing, hence the wait for
        // isFinishing.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        InfoHotspotTest.waitUntil(list::isFinishing);

        assertEquals(list.getString(R.string.wifi_hotspot_was_deleted), ShadowToast.getTextOfLatestToast());
        assertFalse(list.progressDialog.isShowing());
        // isNewHotspot asks the server with the app's name and secret, so true means the server no
        // longer holds this SSID.
        assertTrue(ValidateApiRequests.isNewHotspot(AppConfig.apiBaseUrl, AppConfig.appName,
                AppConfig.serviceSecret, "AliceOffice"));
        assertFalse(PrefsWifiAddTest.listed().contains("AliceOffice"));
    }
}
