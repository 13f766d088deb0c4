/*
 * Closes the add-contact dialog without saving anything when its cancel button is clicked.
 */
package com.meltaria.roamaside.sms;

import android.view.View;

final class AddContactCancelListener implements View.OnClickListener {

	final AddContactDialog dialog;

	AddContactCancelListener( AddContactDialog dialog ) {
		this.dialog = dialog;
	}

	public final void onClick( View view ) {
		this.dialog.dismiss();
	}
}
