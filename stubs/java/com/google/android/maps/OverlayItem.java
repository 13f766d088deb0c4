/*
 * Stand-in (stubs/): the Google Maps v1 add-on (com.google.android.maps) is served by no registry.
 * This is a plain replacement holding only the members the app calls: one marker of an overlay.
 */
package com.google.android.maps;

/** One marker: its point, title and snippet. */
public class OverlayItem {

    private final GeoPoint point;
    private final String title;
    private final String snippet;

    /** Builds the marker at the point with its title and snippet. */
    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    /** The marker's point. */
    public GeoPoint getPoint() {
        return point;
    }

    /** The marker's title. */
    public String getTitle() {
        return title;
    }

    /** The marker's snippet. */
    public String getSnippet() {
        return snippet;
    }
}
