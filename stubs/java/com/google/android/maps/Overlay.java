/*
 * Stand-in (stubs/): the Google Maps v1 add-on (com.google.android.maps) is served by no registry.
 * This is a plain replacement holding only the members the app calls: a layer over the map that
 * draws nothing and is handed the map's taps.
 */
package com.google.android.maps;

/** A layer over a {@link MapView}. */
public abstract class Overlay {

    /** Handles a tap on the map at the point; true when this layer took it. */
    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
