/*
 * Runs on the UI thread for each message from the hotspot loader and drives the progress dialog.
 * While searchPending holds, it adds one step per message. When the bar reaches its maximum, it
 * places location markers, centres the map and closes the dialog. If the flag has been cleared, it
 * closes the dialog and shows a no-connection toast.
 */
package com.meltaria.roamaside.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

final class InfoHotspotProgressHandler extends Handler {
	final InfoHotspot parent;
	
	InfoHotspotProgressHandler(InfoHotspot parent) {
		this.parent = parent;
	}
	
	public void handleMessage(Message msg) {
		try {
			if (parent.searchPending) {
				parent.progressDialog.incrementProgressBy(1);
				// Progress counts messages, so markers appear only once the bar's maximum number
				// of messages has arrived.
				if (parent.progressDialog.getProgress() == parent.progressDialog.getMax() ||
					!parent.searchPending) {
		        	parent.addLocationMarkers(parent.centerLongitude, parent.centerLatitude);
		        	int lat = (int) (parent.centerLatitude * 1e6);
					int lon = (int) (parent.centerLongitude * 1e6);
					GeoPoint point = new GeoPoint(lat, lon);
					MapController mapController = parent.mapView.getController();
					// if zoom < 15, we set the zoom to 15 and disable zooming out
					if (parent.mapView.getZoomLevel() < 15) {
						mapController.setZoom(15);
						Toast.makeText(parent, parent.getString(R.string.accurate_address_plz_choose_lower_zoom), Toast.LENGTH_LONG).show();
						parent.mapView.getZoomButtonsController().setZoomOutEnabled(false);
						AppLogger.logDebug("InfoHotspot", "zoom out disabled");
					}
					// The map is centred after the zoom change, so the final view is centred on
					// the loaded point.
					mapController.setCenter(point);
			        // Dismisses the progress dialog
					parent.progressDialog.dismiss();
		        }
				
			} else {
				// Dismisses the progress dialog
		        parent.progressDialog.dismiss();
		        Toast.makeText(parent, parent.getResources().getString(R.string.no_internet_connection).toString(), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Any failure here is only logged, and the dialog is left as it is.
			AppLogger.logError("InfoHotspot", "progress update failed: " + e);
		}
	}
}
