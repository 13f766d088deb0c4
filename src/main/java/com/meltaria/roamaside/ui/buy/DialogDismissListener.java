package com.meltaria.roamaside.ui.buy;

import android.content.DialogInterface;

/**
 * Listener for the info dialog's OK button. The body is empty because pressing an AlertDialog
 * button already closes it.
 */
final class DialogDismissListener implements DialogInterface.OnClickListener {
	
	/**
	 * Store the reference to BuyInfoClickListener instance
	 * 
	 */
	final BuyInfoClickListener owner;

	/**
	 * Initialization of the class
	 * 
	 * @param BuyInfoClickListener buyInfoClickListener
	 * @throws Nothing
	 */
	DialogDismissListener(BuyInfoClickListener buyInfoClickListener) {		
			
		owner = buyInfoClickListener;
	}

	/**
	 * Event to detect when a user clicked on an option
	 * 
	 * @param DialogInterface idialog
	 * @param int ibutton
	 * @return void
	 * @throws Nothing
	 */
	public final void onClick(DialogInterface idialog, int ibutton) {

	}

}
