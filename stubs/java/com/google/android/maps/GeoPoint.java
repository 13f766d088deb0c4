/*
 * Stand-in (stubs/): the Google Maps v1 add-on (com.google.android.maps) is served by no registry.
 * This is a plain replacement holding only the members the app calls: a point in microdegrees.
 */
package com.google.android.maps;

/** A geographic point in microdegrees (degrees * 1E6). */
public class GeoPoint {

    private final int latitudeE6;
    private final int longitudeE6;

    /** Builds the point from its latitude and longitude in microdegrees. */
    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    /** The latitude in microdegrees. */
    public int getLatitudeE6() {
        return latitudeE6;
    }

    /** The longitude in microdegrees. */
    public int getLongitudeE6() {
        return longitudeE6;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof GeoPoint && ((GeoPoint) other).latitudeE6 == latitudeE6
                && ((GeoPoint) other).longitudeE6 == longitudeE6;
    }

    @Override
    public int hashCode() {
        return 31 * latitudeE6 + longitudeE6;
    }

    @Override
    public String toString() {
        return latitudeE6 + "," + longitudeE6;
    }
}
