/*
 * Dialog button handler that stores "stop" under the "simpub" preference, then opens the OtherApps
 * screen from Main.
 */
package com.meltaria.roamaside.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

final class OtherAppsListener
    implements DialogInterface.OnClickListener
{
    private final SharedPreferences prefs;
    final Main main;

    OtherAppsListener(Main main, SharedPreferences prefs)
    {
        this.main = main;
        this.prefs = prefs;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        SharedPreferences.Editor editor = this.prefs.edit();
        // SimPubStopListener writes the same value but does not open OtherApps.
        editor.putString("simpub", "stop");
        editor.commit();
        this.main.startActivity(new Intent(this.main.context, OtherApps.class));
    }
}
