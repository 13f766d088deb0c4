/*
 * Neutral-button callback for the rate info dialog. It keeps the listener that built the dialog
 * and relies on AlertDialog dismissing itself.
 */
package com.meltaria.roamaside.ui;

import android.content.DialogInterface;

final class RateInfoDismissListener implements DialogInterface.OnClickListener {
    final RateInfoClickListener owner;

    RateInfoDismissListener(RateInfoClickListener obj)
    {owner = obj;}

    // The button only closes the dialog
    public final void onClick(DialogInterface dialog, int which) {}

}
