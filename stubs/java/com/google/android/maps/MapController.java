/*
 * Stand-in (stubs/): the Google Maps v1 add-on (com.google.android.maps) is served by no registry.
 * This is a plain replacement holding only the members the app calls: it moves its map view.
 */
package com.google.android.maps;

/** Moves and zooms the {@link MapView} it belongs to. */
public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    /** Centres the map on the point. */
    public void setCenter(GeoPoint point) {
        mapView.center = point;
        mapView.invalidate();
    }

    /** Sets the zoom level, kept between 1 and 21; returns the level that was set. */
    public int setZoom(int zoomLevel) {
        mapView.zoom = Math.max(1, Math.min(21, zoomLevel));
        mapView.invalidate();
        return mapView.zoom;
    }
}
