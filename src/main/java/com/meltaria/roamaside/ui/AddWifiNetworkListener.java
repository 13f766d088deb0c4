/*
 * Positive-button handler for the hotspot dialog: it opens AddFriendWifi with the tapped hotspot's
 * ssid and address as extras, started from the overlay's context.
 */
package com.meltaria.roamaside.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class AddWifiNetworkListener implements DialogInterface.OnClickListener {
    private final String address;
    final HotspotOverlay overlay;
    private final String ssid;

    /**
     * data1 is stored as the ssid and data2 as the address; HotspotOverlay passes the marker title
     * and the looked-up address, which may be empty.
     */
    AddWifiNetworkListener(HotspotOverlay overlay, String data1, String data2) {
        this.overlay = overlay;
        ssid = data1;
        address = data2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        Intent request = new Intent(overlay.context, AddFriendWifi.class);
        request.putExtra("ssid", ssid);
        request.putExtra("address", address);
        try {
            overlay.context.startActivity(request);
        } catch (Exception exception) {
        }
    }
}
