/*
 * Dialog button handler for the account screen; it cancels the dialog it belongs to, which also
 * fires any cancel listener set on it.
 */
package com.meltaria.roamaside.ui;

import android.content.DialogInterface;

final class InfoMyAccountCancelClickListener implements DialogInterface.OnClickListener {
	final InfoMyAccount parent;
	
	InfoMyAccountCancelClickListener(InfoMyAccount parent) {
		this.parent = parent;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
