package com.meltaria.roamaside.ui.buy;

import android.os.Handler;
import android.os.Message;

final class DismissHandler extends Handler {
	
	/**
	 * Store the reference to BuyVisaMastercard instance
	 * 
	 */
	final BuyVisaMastercard activity;

	/**
	 * Initialization of the class
	 * 
	 * @param BuyVisaMastercard buyVisaMastercard
	 * @throws Nothing
	 */
	DismissHandler(BuyVisaMastercard buyVisaMastercard) {

		this.activity = buyVisaMastercard;
	}

	/**
	 * Allows threads to ask the UI thread to dismiss the progress dialog
	 * 
	 * @param Message msg
	 * @return void
	 * @throws Nothing
	 */
	public final void handleMessage(Message msg) {

		// Any exception, such as a null dialog, is ignored, so an extra message does no harm.
		try {

			// no more need of the progress dialog
			this.activity.promoDialog.dismiss();

		} catch (Exception e) {
		}
	}

}
