/*
 * Stand-in (stubs/): the Google Maps v1 add-on (com.google.android.maps) is served by no registry.
 * This is a plain replacement holding only the members the app calls. It draws no map: it holds
 * the centre, zoom level and overlays the app gives it, pans on a drag and hands a tap to its
 * overlays, placing points with the Web Mercator projection of 256-pixel tiles.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ZoomButtonsController;

import java.util.ArrayList;
import java.util.List;

/** A map view: centre, zoom level and overlays. */
public class MapView extends View {

    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 1;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private ZoomButtons zoomButtons;
    private boolean builtInZoomControls;
    private float downX, downY;
    private double downCenterX, downCenterY;
    private boolean dragging;

    /** The constructor a layout uses. */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** The controller that moves this map. */
    public MapController getController() {
        return controller;
    }

    /** The overlays, drawn and tapped in order. */
    public List<Overlay> getOverlays() {
        return overlays;
    }

    /** The point at the centre of the view. */
    public GeoPoint getMapCenter() {
        return center;
    }

    /** The zoom level, 1 (whole world) to 21. */
    public int getZoomLevel() {
        return zoom;
    }

    /** Whether the built-in zoom buttons show. */
    public void setBuiltInZoomControls(boolean on) {
        builtInZoomControls = on;
    }

    /** The built-in zoom buttons. */
    public ZoomButtonsController getZoomButtonsController() {
        if (zoomButtons == null) {
            zoomButtons = new ZoomButtons(this);
        }
        return zoomButtons;
    }

    /** The built-in zoom buttons, which show nothing here: they hold whether zooming out is on. */
    private static final class ZoomButtons extends ZoomButtonsController {
        boolean zoomOutEnabled = true;

        ZoomButtons(View ownerView) {
            super(ownerView);
        }

        @Override
        public void setZoomOutEnabled(boolean enabled) {
            zoomOutEnabled = enabled;
        }
    }

    /** Pans the map while a finger drags it; a touch that lifts where it went down is a tap. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            downCenterX = worldX(center);
            downCenterY = worldY(center);
            dragging = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (dragging || dx * dx + dy * dy > slop * slop) {
                dragging = true;
                center = fromWorld(downCenterX - dx, downCenterY - dy);
                invalidate();
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (!dragging) {
                GeoPoint tapped = fromPixels((int) event.getX(), (int) event.getY());
                for (int i = overlays.size() - 1; i >= 0; i--) {
                    if (overlays.get(i).onTap(tapped, this)) {
                        break;
                    }
                }
            }
            dragging = false;
            return true;
        default:
            return true;
        }
    }

    /** The view pixel of a point at the current centre and zoom level. */
    Point toPixels(GeoPoint point) {
        return new Point((int) Math.round(worldX(point) - worldX(center) + getWidth() / 2.0),
                (int) Math.round(worldY(point) - worldY(center) + getHeight() / 2.0));
    }

    /** The point under a view pixel. */
    GeoPoint fromPixels(int x, int y) {
        return fromWorld(worldX(center) + x - getWidth() / 2.0, worldY(center) + y - getHeight() / 2.0);
    }

    private double worldSize() {
        return 256.0 * (1 << zoom);
    }

    private double worldX(GeoPoint point) {
        return (point.getLongitudeE6() / 1E6 + 180.0) / 360.0 * worldSize();
    }

    private double worldY(GeoPoint point) {
        double lat = Math.toRadians(point.getLatitudeE6() / 1E6);
        return (1.0 - Math.log(Math.tan(lat) + 1.0 / Math.cos(lat)) / Math.PI) / 2.0 * worldSize();
    }

    private GeoPoint fromWorld(double x, double y) {
        double lon = x / worldSize() * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y / worldSize()))));
        return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
    }
}
