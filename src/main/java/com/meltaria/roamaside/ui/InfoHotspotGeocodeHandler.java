/*
 * Runs on the UI thread once the geocoding thread posts its message, and turns the outcome into
 * screen changes. If the connection check passed and a match was found, it centres the map on the
 * first match and starts loading hotspots around it. If the check passed but nothing was found, it
 * shows an alert. Otherwise it shows a no-connection toast. In each case the search dialog is
 * dismissed afterwards.
 */
package com.meltaria.roamaside.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.meltaria.roamaside.R;

final class InfoHotspotGeocodeHandler extends Handler {
	final InfoHotspot parent;
	
	InfoHotspotGeocodeHandler(InfoHotspot parent) {
		this.parent = parent;
	}
	
	public void handleMessage(Message msg) {
		// searchPending was set by the geocode thread, and it is false when the server was
		// unreachable or the lookup threw.
		if (parent.searchPending) {
			if (parent.hotspotList != null && parent.hotspotList.size() > 0) {
				parent.centerLatitude = (float)parent.hotspotList.get(0).getLatitude();
				parent.centerLongitude = (float)parent.hotspotList.get(0).getLongitude();
				// GeoPoint takes microdegrees, so 45.5 becomes 45500000.
				int lat = (int) (parent.centerLatitude * 1e6);
				int lon = (int) (parent.centerLongitude * 1e6);
				GeoPoint point = new GeoPoint(lat, lon);
				MapController mapController = parent.mapView.getController();
				mapController.setCenter(point);
				parent.lastCenter = point;
				
				// The progress dialog comes up before loading starts, because the progress handler
				// advances and dismisses parent.progressDialog as the loader reports each
				// quadrant.
				parent.showProgressDialog();
				parent.loadHotspots();
			} else {
				new AlertDialog.Builder(parent)
	            .setIcon(0)
	            .setTitle(parent.getResources().getString(R.string.failed_to_find_address))
	            .setPositiveButton(R.string.OkButton, null)
	            .setMessage(parent.getResources().getString(R.string.address_not_found_try_again))
	            .create()
	            .show();
			}
		} else {
			Toast.makeText(parent, parent.getResources().getString(R.string.no_internet_connection).toString(), Toast.LENGTH_LONG).show();
		}
		// Dismisses the progress dialog
        parent.searchDialog.dismiss();
	}
}
