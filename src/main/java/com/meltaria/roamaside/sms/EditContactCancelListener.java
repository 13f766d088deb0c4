/*
 * Closes the edit-contact dialog without saving anything when its cancel button is clicked.
 */
package com.meltaria.roamaside.sms;

import android.view.View;

final class EditContactCancelListener implements View.OnClickListener {

	final EditContactDialog dialog;

	EditContactCancelListener( EditContactDialog dialog ) {
		this.dialog = dialog;
	}

	public final void onClick( View view ) {
		this.dialog.dismiss();
	}
}
