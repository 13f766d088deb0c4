/*
 * Builds a two-by-two grid of map boxes around a coordinate, and separately reads the device's
 * last known position as text. getBoundingBox truncates the point to three decimals to form a base
 * box, asks classifyQuadrant which half of that box the point lies in on each axis, then adds
 * three neighbouring boxes on the sides that bring the point toward the grid's centre. Every
 * derived edge passes through roundCoordinate so edges keep at most three decimals.
 */
package com.meltaria.roamaside.toolbox;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import java.text.DecimalFormat;
import java.util.List;

public final class GeoTools {

    public static float gridStep = 0.005F;
    /**
     * Half the box width: getBoundingBox doubles it into the 0.012 step and passes it to
     * classifyQuadrant as the tolerance, which splits each axis of the base box at its midline.
     */
    public static float boundaryTolerance = 0.006F;

    /**
     * Rounds to at most three decimals with DecimalFormat's default half-even mode, then swaps
     * commas for dots because the default locale may print "2,346", which parseFloat rejects;
     * 2.3456 becomes 2.346.
     */
    public static float roundCoordinate(float firstDecimalPlace) {
        DecimalFormat df = new DecimalFormat("#.###");
        return Float.parseFloat(df.format(firstDecimalPlace).replaceAll(",", "."));
    }

    /**
     * An axis counts as near when its offset from the base corner does not exceed the tolerance;
     * result 3 when both are near, 2 when only longitude is, 4 when only latitude is, otherwise 1.
     */
    private static int classifyQuadrant(float baseLongitude, float baseLatitude, float longitude, float latitude, float tolerance) {
        int result = 1;
        try {
            float xDiff = longitude - baseLongitude;
            float yDiff = latitude - baseLatitude;
            if (! (Math.abs(xDiff) > tolerance)) {
                if (Math.abs(yDiff) > tolerance) {
                    result = 2;
                } else {
                    result = 3;
                }
            } else if (! (Math.abs(yDiff) > tolerance)) {
                result = 4;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Uses the provider getBestProvider picks from an empty Criteria, enabled or not, and returns
     * "longitude,latitude" from its stored fix, or an empty string when it has none; no fresh fix
     * is requested.
     */
    public static String getLocationString(Context context) {
        // determine your current coordinate
        AppLogger.logDebug("Tools", "getDeviceLongitudeLatitude starts");

        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = lm.getAllProviders();
        for (String provider : providers) {
            AppLogger.logDebug("Tools", provider);
        }
        Criteria criteria = new Criteria();
        String bestProvider = lm.getBestProvider(criteria, false);
        AppLogger.logDebug("Tools", "BEST Provider:" + bestProvider);
        AppLogger.logDebug("Tools", "last known location:");
        Location location = lm.getLastKnownLocation(bestProvider);
        String result;
        if (location == null) {
            AppLogger.logDebug("Tools", "Unable to get the last known location, so we will take New York");
            result = "";
        } else {
            AppLogger.logDebug("Tools", location.toString());
            result = location.getLongitude() + "," + location.getLatitude();
        }
        AppLogger.logDebug("Tools", "ends");
        return result;
    }

    public static float[] getBoundingBox(float longitude, float latitude) { // current point coordinate at a location

        // four boxes (Q1..Q4), each as: lat top left, lat bottom right, lng top left, lng bottom right
        float[] result = new float[16];

        AppLogger.logDebug("Tools", "latitude and longitude received: " + latitude + ", " + longitude);
        float step = roundCoordinate(2 * boundaryTolerance);
        float lngLeftTop, lngRightBottom, latLeftTop, latRightBottom;
        // Truncating toward zero makes the box grow away from zero: -73.9857 truncates to -73.985,
        // which becomes the right edge with the left at -73.997, while 2.3456 gives left 2.345 and
        // right 2.357.
        if (longitude < 0) {
            lngRightBottom = roundCoordinate((int)longitude + (((int)((longitude - (int)longitude) * 1000)) * 0.001f));
            lngLeftTop = roundCoordinate(lngRightBottom - step);
        } else {
            lngLeftTop = roundCoordinate((int)longitude + (((int)((longitude - (int)longitude) * 1000)) * 0.001f));
            lngRightBottom = roundCoordinate(lngLeftTop + step);
        }
        // Same rule for latitude: 48.8566 gives bottom 48.856 and top 48.868, while a negative
        // value becomes the top edge with the bottom one step below.
        if (latitude < 0) {
            latLeftTop = roundCoordinate((int)latitude + (((int)((latitude - (int)latitude) * 1000)) * 0.001f));
            latRightBottom = roundCoordinate(latLeftTop - step);
        } else {
            latRightBottom = roundCoordinate((int)latitude + (((int)((latitude - (int)latitude) * 1000)) * 0.001f));
            latLeftTop = roundCoordinate(latRightBottom + step);
        }
        AppLogger.logDebug("Tools", "step: " + step + ", lat top left, bottom right: " + latLeftTop + ", " + latRightBottom + ", lng top left, bottom right: " + lngLeftTop + ", " + lngRightBottom);

        // is the current point in a particular quadrant?
        int quadrant = classifyQuadrant(lngLeftTop, latLeftTop, longitude, latitude, boundaryTolerance);

        // Q1 is always top-left, Q2 top-right, Q3 bottom-right and Q4 bottom-left; the base box
        // becomes Q1 in case 1 (grid grows east and south), Q2 in case 2 (west and south), Q3 in
        // case 3 (west and north) and Q4 in case 4 (east and north).
        switch (quadrant) {
        case 1:
            // Q1
            result[0] = latLeftTop;
            result[1] = latRightBottom;
            result[2] = lngLeftTop;
            result[3] = lngRightBottom;
            // Q2
            result[4] = latLeftTop;
            result[5] = latRightBottom;
            result[6] = lngRightBottom;
            result[7] = roundCoordinate(lngRightBottom + step);
            // Q3
            result[8] = latRightBottom;
            result[9] = roundCoordinate(latRightBottom - step);
            result[10] = lngRightBottom;
            result[11] = roundCoordinate(lngRightBottom + step);
            // Q4
            result[12] = latRightBottom;
            result[13] = roundCoordinate(latRightBottom - step);
            result[14] = lngLeftTop;
            result[15] = lngRightBottom;
            break;
        case 2:
            // Q1
            result[0] = latLeftTop;
            result[1] = latRightBottom;
            result[2] = roundCoordinate(lngLeftTop - step);
            result[3] = lngLeftTop;
            // Q2
            result[4] = latLeftTop;
            result[5] = latRightBottom;
            result[6] = lngLeftTop;
            result[7] = lngRightBottom;
            // Q3
            result[8] = latRightBottom;
            result[9] = roundCoordinate(latRightBottom - step);
            result[10] = lngLeftTop;
            result[11] = lngRightBottom;
            // Q4
            result[12] = latRightBottom;
            result[13] = roundCoordinate(latRightBottom - step);
            result[14] = roundCoordinate(lngLeftTop - step);
            result[15] = lngLeftTop;
            break;
        case 3:
            // Q1
            result[0] = roundCoordinate(latLeftTop + step);
            result[1] = latLeftTop;
            result[2] = roundCoordinate(lngLeftTop - step);
            result[3] = lngLeftTop;
            // Q2
            result[4] = roundCoordinate(latLeftTop + step);
            result[5] = latLeftTop;
            result[6] = lngLeftTop;
            result[7] = lngRightBottom;
            // Q3
            result[8] = latLeftTop;
            result[9] = latRightBottom;
            result[10] = lngLeftTop;
            result[11] = lngRightBottom;
            // Q4
            result[12] = latLeftTop;
            result[13] = latRightBottom;
            result[14] = roundCoordinate(lngLeftTop - step);
            result[15] = lngLeftTop;
            break;
        case 4:
            // Q1
            result[0] = roundCoordinate(latLeftTop + step);
            result[1] = latLeftTop;
            result[2] = lngLeftTop;
            result[3] = lngRightBottom;
            // Q2
            result[4] = roundCoordinate(latLeftTop + step);
            result[5] = latLeftTop;
            result[6] = lngRightBottom;
            result[7] = roundCoordinate(lngRightBottom + step);
            // Q3
            result[8] = latLeftTop;
            result[9] = latRightBottom;
            result[10] = lngRightBottom;
            result[11] = roundCoordinate(step + lngRightBottom);
            // Q4
            result[12] = latLeftTop;
            result[13] = latRightBottom;
            result[14] = lngLeftTop;
            result[15] = lngRightBottom;
            break;
        }

        // Q1 and Q3 are opposite corners, so these two lines give the outer edges of the whole
        // grid.
        AppLogger.logDebug("Tools", "Represented quadrant: " + quadrant);
        AppLogger.logDebug("Tools", "Q1, lat top left, bottom right: " + result[0] + ", " + result[1] + ", lng top left, bottom right: " + result[2] + ", " + result[3]);
        AppLogger.logDebug("Tools", "Q3, lat top left, bottom right: " + result[8] + ", " + result[9] + ", lng top left, bottom right: " + result[10] + ", " + result[11]);
        return result;
    }

}
