/*
 * Handles the OK button of the DebitInfoClick dialog and takes no action, so pressing it only
 * closes the dialog.
 */
package com.meltaria.roamaside.ui.buy;

import android.content.DialogInterface;

final class DebitInfoOkClick implements DialogInterface.OnClickListener {
    final DebitInfoClick parent;

    DebitInfoOkClick(final DebitInfoClick parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
    }
}
