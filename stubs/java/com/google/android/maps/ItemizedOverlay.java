/*
 * Stand-in (stubs/): the Google Maps v1 add-on (com.google.android.maps) is served by no registry.
 * This is a plain replacement holding only the members the app calls: an overlay of markers that
 * finds the marker under a tap and hands its index to onTap(int).
 */
package com.google.android.maps;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** An overlay of markers, each drawn with one marker image. */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable marker;
    private final List<Item> items = new ArrayList<Item>();

    /** Builds the overlay with the marker image whose bounds anchor it on each point. */
    public ItemizedOverlay(Drawable defaultMarker) {
        marker = defaultMarker;
    }

    /** Sets the marker's bounds so that its bottom centre lies on the point; returns it. */
    protected static Drawable boundCenterBottom(Drawable balloon) {
        int width = Math.max(1, balloon.getIntrinsicWidth());
        int height = Math.max(1, balloon.getIntrinsicHeight());
        balloon.setBounds(-width / 2, -height, width - width / 2, 0);
        return balloon;
    }

    /** Reads the items again through size() and createItem(int). */
    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    /** The item at the index, built by the subclass. */
    protected abstract Item createItem(int i);

    /** The number of items. */
    public abstract int size();

    /** Handles a tap on the item at the index; true when taken. */
    protected boolean onTap(int index) {
        return false;
    }

    /** Hands a tap to the last populated item whose marker covers the tapped point. */
    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        Point tap = mapView.toPixels(point);
        Rect bounds = marker.getBounds();
        for (int i = items.size() - 1; i >= 0; i--) {
            Point at = mapView.toPixels(items.get(i).getPoint());
            if (bounds.contains(tap.x - at.x, tap.y - at.y)) {
                return onTap(i);
            }
        }
        return false;
    }
}
