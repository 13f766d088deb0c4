/*
 * Negative button of the InfoCDRInbDID delete confirmation; clicking it only cancels the dialog,
 * and stored history stays untouched.
 */
package com.meltaria.roamaside.ui;

import android.content.DialogInterface;

final class DeleteCallsCancelListener implements
		DialogInterface.OnClickListener {
	
	final InfoCDRInbDIDDeleteClick parentDialog;

	DeleteCallsCancelListener(final InfoCDRInbDIDDeleteClick deleteClick) {
		super();
		this.parentDialog = deleteClick;
	}

	@Override
	public final void onClick(final DialogInterface d, final int which) {
		d.cancel();
	}
}
