package com.meltaria.roamaside.ui.buy;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.meltaria.roamaside.R;

/**
 * Acts on satelliteAvailable on the UI thread once the connection check reports back.
 */
final class ConfigResultHandler extends Handler {
	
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
	ConfigResultHandler(BuyVisaMastercard buyVisaMastercard) {

		this.activity = buyVisaMastercard;
	}

	/**
	 * Allows threads to communicate with the UI thread while the payment system
	 * is available
	 * 
	 * @param Message msg
	 * @return void
	 * @throws Nothing
	 */
	public final void handleMessage(Message msg) {
		
		try {
			// Connection test result received, no more need of pro dialog			
			if (this.activity.satelliteAvailable) {
				// The dialog is left open on this path; only the failure branch closes it here.
				BuyVisaMastercard.validatePaymentForm(this.activity);
			} else {
				Toast.makeText(this.activity, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
				// Shows the pay button again so the user can retry once connected.
				this.activity.payButton.setVisibility(View.VISIBLE);
				this.activity.promoDialog.dismiss();
			}
			
		} catch (Exception e){}
	}

}
