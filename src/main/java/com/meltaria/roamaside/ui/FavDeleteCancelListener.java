/*
 * Cancel button of the favorite-delete dialog; clicking it only cancels the dialog, and all
 * favorites slots stay unchanged.
 */
package com.meltaria.roamaside.ui;

import android.content.DialogInterface;

final class FavDeleteCancelListener implements DialogInterface.OnClickListener {
	
	final FavDeleteDialogClick parent;

	FavDeleteCancelListener(final FavDeleteDialogClick favDeleteDialogClick) {
		super();
		this.parent = favDeleteDialogClick;
	}

	@Override
	public final void onClick(final DialogInterface d, final int which) {
		d.cancel();
	}
}
