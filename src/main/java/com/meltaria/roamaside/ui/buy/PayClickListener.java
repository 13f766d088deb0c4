package com.meltaria.roamaside.ui.buy;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.meltaria.roamaside.R;

/**
 * Starts the card payment only when a network is available; otherwise it shows a toast and nothing
 * is sent.
 */
final class PayClickListener implements View.OnClickListener {
	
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
	PayClickListener(BuyVisaMastercard buyVisaMastercard) {
		
		this.activity = buyVisaMastercard;		
	}

	/**
	 * Event to detect when a user click on the pay button
	 * 
	 * @param View src
	 * @return void
	 * @throws Nothing
	 */
	public final void onClick(View src) {

		// check network connectivity
		if (!this.activity.isNetworkAvailable()) {
			
			Toast.makeText(this.activity, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
			
		} else {

			// Loading window
			this.activity.promoDialog = ProgressDialog.show(this.activity,
					this.activity.getResources().getString(R.string.with_visa_mc),
					this.activity.getResources().getString(R.string.payprocessing), true, false);			

			// Start payment at this stage
			BuyVisaMastercard.validateAndProcessPayment(this.activity);			
			
		}	
	}
	
}
