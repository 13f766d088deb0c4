/*
 * Positive button of the InfoCDRInbDID delete confirmation. It runs DeleteCallsTask on a new
 * thread, so local and server deletion stay off the UI thread.
 */
package com.meltaria.roamaside.ui;

import android.content.DialogInterface;

final class DeleteCallsConfirmListener implements
		DialogInterface.OnClickListener {
	
	final InfoCDRInbDIDDeleteClick parentDialog;

	DeleteCallsConfirmListener(final InfoCDRInbDIDDeleteClick deleteClick) {
		super();
		this.parentDialog = deleteClick;
	}

	@Override
	public final void onClick(final DialogInterface d, final int which) {
		try {
			new Thread(new DeleteCallsTask(this)).start();
		} catch (final Exception ex) {
		}
	}
}
