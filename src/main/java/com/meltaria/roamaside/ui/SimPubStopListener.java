/*
 * Dialog button handler that commits "stop" under the "simpub" preference; OtherAppsListener makes
 * the same write and also opens OtherApps.
 */
package com.meltaria.roamaside.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class SimPubStopListener
    implements DialogInterface.OnClickListener
{
    private final SharedPreferences prefs;
    final Main main;

    SimPubStopListener(Main main, SharedPreferences prefs)
    {
        this.main = main;
        this.prefs = prefs;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("simpub", "stop");
        editor.commit();
    }
}
