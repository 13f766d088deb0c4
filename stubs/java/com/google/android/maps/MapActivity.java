/*
 * Stand-in (stubs/): the Google Maps v1 add-on (com.google.android.maps) is served by no registry.
 * This is a plain replacement holding only the members the app calls: the base activity of a map
 * screen.
 */
package com.google.android.maps;

import android.app.Activity;

/** The base class of an activity that shows a {@link MapView}. */
public abstract class MapActivity extends Activity {

    /** Whether the screen shows route information; each map activity answers it. */
    protected abstract boolean isRouteDisplayed();
}
