/*
 * Negative-button handler for the hotspot dialog that cancels the dialog, which runs any cancel
 * listener and then dismisses it.
 */
package com.meltaria.roamaside.ui;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {
    final HotspotOverlay overlay;

    CancelDialogListener2(HotspotOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void onClick(DialogInterface dialogInt, int which) {
        dialogInt.cancel();
    }
}
