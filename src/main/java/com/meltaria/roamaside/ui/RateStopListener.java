/*
 * Dialog button handler that commits "stop" under the "ratestatus" preference, the same write
 * RateMarketListener makes, without opening the store.
 */
package com.meltaria.roamaside.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class RateStopListener
    implements DialogInterface.OnClickListener
{
    private final SharedPreferences prefs;
    final Main main;

    RateStopListener(Main m, SharedPreferences p)
    {
        this.main = m;
        this.prefs = p;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("ratestatus", "stop");
        editor.commit();
    }
}
