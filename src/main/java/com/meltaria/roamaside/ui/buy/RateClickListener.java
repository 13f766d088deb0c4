package com.meltaria.roamaside.ui.buy;

import android.content.Intent;
import android.view.View;

import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.ui.InfoTabRates;

/**
 * Opens the rates screen from the purchase success screen, as the menu's rates row does.
 */
final class RateClickListener implements View.OnClickListener {
	/**
	 * Store the reference to BuySuccess instance
	 */
	final BuySuccess activity;

	/**
	 * Initialization of the class
	 * 
	 * @param BuySuccess buySuccess
	 */
	RateClickListener(BuySuccess buySuccess) {
		this.activity = buySuccess;
	}

	/**
	 * Event to detect when a user click on the rates button
	 * 
	 * @param View view
	 */
	public final void onClick(View view) {
		AppLogger.logVerbose("BuySuccess", "+RateClickListener.onClick");
		// Like the back-to-main button, this does not finish the success screen.
		this.activity.startActivity(new Intent(this.activity, InfoTabRates.class));
		AppLogger.logVerbose("BuySuccess", "-RateClickListener.onClick");
	}
}
