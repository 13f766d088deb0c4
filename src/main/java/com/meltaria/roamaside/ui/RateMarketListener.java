/*
 * Dialog button handler that sets the "ratestatus" preference to "stop" and opens the market
 * details page for AppConfig.packageName.
 */
package com.meltaria.roamaside.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.meltaria.roamaside.AppConfig;

final class RateMarketListener
    implements DialogInterface.OnClickListener
{
    private final SharedPreferences prefs;
    final Main main;

    RateMarketListener(Main m, SharedPreferences p)
    {
        this.main = m;
        this.prefs = p;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("ratestatus", "stop");
        // The preference is committed before the launch, so the stop is kept even when no store
        // app is present.
        editor.commit();
        String uriStr = "market://details?id=" + AppConfig.packageName;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uriStr));
        // ActivityNotFoundException, thrown when no app handles market URIs, is ignored, and the
        // click then has no visible effect.
        try {
            this.main.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
