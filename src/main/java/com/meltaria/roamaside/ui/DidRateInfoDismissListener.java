/*
 * Neutral-button callback for the DID rate info dialog. It holds the listener that built the
 * dialog and relies on AlertDialog's automatic dismissal.
 */
package com.meltaria.roamaside.ui;

import android.content.DialogInterface;

final class DidRateInfoDismissListener implements DialogInterface.OnClickListener {
    final DidRateInfoClickListener owner;

    DidRateInfoDismissListener(DidRateInfoClickListener obj)
    {owner = obj;}

    // The button only closes the dialog
    public final void onClick(DialogInterface dialog, int which) {}

}
