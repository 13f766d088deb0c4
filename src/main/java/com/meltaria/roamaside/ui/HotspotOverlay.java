/*
 * Map overlay of hotspot markers. Items are added with addItem, and the base ItemizedOverlay reads
 * them back through size and createItem after populate. Tapping a marker looks up a street address
 * for its position when a network is connected. It then shows a dialog whose Yes button passes the
 * marker title and that address to AddWifiNetworkListener.
 */
package com.meltaria.roamaside.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.GeoAddress;

import java.util.ArrayList;
import java.util.List;

public final class HotspotOverlay extends ItemizedOverlay {
    final Context context;
    /**
     * Holds OverlayItem objects; the index the base class passes to createItem and onTap is an
     * index into this list.
     */
    private final ArrayList items = new ArrayList();
    private final String logTag = "HotspotOverlay";

    public HotspotOverlay(Drawable drawable, Context context) {
        // boundCenterBottom sets the marker bounds so the bottom centre of the drawable sits on
        // the map point.
        super(boundCenterBottom(drawable));
        this.context = context;
    }

    public final void addItem(OverlayItem item) {
        items.add(item);
        // populate must run after each add so the base class reads size and createItem again;
        // otherwise the new marker is neither drawn nor tappable.
        populate();
    }

    protected final OverlayItem createItem(int i) {
        return (OverlayItem) items.get(i);
    }

    protected final boolean onTap(int i) {
        OverlayItem spot = (OverlayItem) items.get(i);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        GeoPoint point = spot.getPoint();
        try {
            // Stays empty when offline or when no address comes back, and is then shown and passed
            // on as empty.
            String address = "";
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                try {
                    // GeoPoint stores microdegrees, so dividing by 1E6 gives degrees: for example,
                    // 48856613 becomes 48.856613.
                    List addrList = GeoAddress.getAddressesFromLocation(context,point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6, 200);
                    if (addrList == null) {
                        AppLogger.logWarning(logTag, "unable to get the address");
                    }
                    else if (addrList.size() > 0) {
                        // a failing line stops the address here, keeping the lines read so far
                        try {
                            // Lines 0 to getMaxAddressLineIndex() are joined, each ending in a newline.
                            for (int j = 0; j <= ((Address) addrList.get(0)).getMaxAddressLineIndex(); j++) {
                                address += ((Address) addrList.get(0)).getAddressLine(j) + "\n";
                            }
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception exception) {
                }
            } else {
                AppLogger.logWarning(logTag, "No internet connection");
            }
            // The marker title is used as the network ssid.
            final String ssid = spot.getTitle();
            builder.setTitle(R.string.add_to_wifi_network_list);
            builder.setMessage(spot.getTitle() + "\n" + spot.getSnippet() + "\n" + address);
            builder.setIcon(0);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.yes, new AddWifiNetworkListener(this, ssid, address));
            builder.setNegativeButton(R.string.cancel, new CancelDialogListener2(this));
            builder.show();
        } catch (Exception exception) {
            AppLogger.logError(logTag, "Exception onTap()");
        }
        // Returning true marks the tap as handled, even when building the dialog threw.
        return true;
    }

    public final int size() {
        return items.size();
    }
}
