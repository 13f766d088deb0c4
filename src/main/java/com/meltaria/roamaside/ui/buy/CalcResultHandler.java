package com.meltaria.roamaside.ui.buy;

import android.os.Handler;
import android.os.Message;

/**
 * A Handler binds to the Looper of the thread that creates it, so this one must be built on the UI
 * thread for its dialog calls.
 */
final class CalcResultHandler extends Handler {
	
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
	CalcResultHandler(BuyVisaMastercard buyVisaMastercard) {

		this.activity = buyVisaMastercard;
	}

	/**
	 * Allows threads to communicate with the UI thread to apply the promo code or not
	 * 
	 * @param Message msg
	 * @return void
	 * @throws Nothing
	 */
	public final void handleMessage(Message msg) {
		
		// Closes paymentDialog, the one shown before validatePromo; any exception here is
		// ignored.
		try {
			
			// Show promo code details
			BuyVisaMastercard.showBonus(this.activity, this.activity.bonusAmount);
			
			// dismiss the process window
			this.activity.paymentDialog.dismiss();
		
		} catch (Exception e){}
	}


}
