/*
 * Negative button of the InfoCDRpag delete confirmation; clicking it only cancels the dialog and
 * leaves history as it is.
 */
package com.meltaria.roamaside.ui;

import android.content.DialogInterface;

final class DeletePagCancelListener implements DialogInterface.OnClickListener {
	
	final InfoCDRpagDeleteClick parent;

	DeletePagCancelListener(final InfoCDRpagDeleteClick deleteClick) {
		super();
		this.parent = deleteClick;
	}

	@Override
	public final void onClick(final DialogInterface d, final int which) {
		d.cancel();
	}
	
}
