/*
 * Cancel button of FavoritesDialog; it dismisses the dialog without writing the edited fields to
 * preferences.
 */
package com.meltaria.roamaside.ui;

import android.view.View;

final class FavoritesCancelListener implements View.OnClickListener {

    final FavoritesDialog dialog;

    private FavoritesCancelListener(FavoritesDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    FavoritesCancelListener(FavoritesDialog dialog, byte b) {
        this(dialog);
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
