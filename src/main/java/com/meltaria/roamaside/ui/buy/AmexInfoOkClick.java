/*
 * Handles the OK button of the AmexInfoClick dialog and takes no action, so pressing it only lets
 * the dialog close.
 */
package com.meltaria.roamaside.ui.buy;

import android.content.DialogInterface;

final class AmexInfoOkClick implements DialogInterface.OnClickListener {
    final AmexInfoClick parent;

    AmexInfoOkClick(final AmexInfoClick parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }
}
