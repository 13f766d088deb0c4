/*
 * Closes the invite dialog without sending anything when its cancel button is clicked.
 */
package com.meltaria.roamaside.sms;

import android.view.View;

final class InviteContactCancelListener implements View.OnClickListener {

	final InviteContactDialog dialog;

	InviteContactCancelListener( InviteContactDialog dialog ) {
		this.dialog = dialog;
	}

	public final void onClick( View view ) {
		this.dialog.dismiss();
	}
}
