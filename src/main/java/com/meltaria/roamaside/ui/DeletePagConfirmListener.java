/*
 * Positive button of the InfoCDRpag delete confirmation. It runs DeletePagTask on a new thread so
 * the deletion work stays off the UI thread.
 */
package com.meltaria.roamaside.ui;

import android.content.DialogInterface;

final class DeletePagConfirmListener implements DialogInterface.OnClickListener {
	
	final InfoCDRpagDeleteClick parent;

	DeletePagConfirmListener(final InfoCDRpagDeleteClick deleteClick) {
		super();
		this.parent = deleteClick;
	}

	@Override
	public final void onClick(final DialogInterface d, final int which) {
		try {
			new Thread(new DeletePagTask(this)).start();
		} catch (final Exception ex) {
		}
	}

}
