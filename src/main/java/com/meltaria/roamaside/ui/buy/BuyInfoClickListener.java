package com.meltaria.roamaside.ui.buy;

import android.app.AlertDialog;
import android.view.View;

import com.meltaria.roamaside.R;

final class BuyInfoClickListener implements View.OnClickListener {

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
	BuyInfoClickListener(BuyVisaMastercard buyVisaMastercard) {

		this.activity = buyVisaMastercard;

	}

	/**
	 * Event to detect when a user click on the info button
	 * 
	 * @param View src
	 * @return void
	 * @throws Nothing
	 */
	public final void onClick(View src) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this.activity);
		alert.setTitle(this.activity.getResources().getString(R.string.with_visa_mc));
		// Each paragraph is separated by a blank line.
		alert.setMessage(this.activity.getResources().getString(R.string.buy_info_usd) + "\n\n"
				+ this.activity.getResources().getString(R.string.buy_info_call_dur) + "\n\n"
				+ this.activity.getResources().getString(R.string.buy_info_conn_fees) + "\n\n" 
				+ this.activity.getResources().getString(R.string.buy_info_roam_fees) + "\n\n"
				+ this.activity.getResources().getString(R.string.buy_info_exp_six_month));
		// An icon resource of 0 shows no icon.
		alert.setIcon(0);
		// Lets the back key close the dialog as well as the button.
		alert.setCancelable(true);
		// The listener does nothing; the dialog closes itself when the button is pressed.
		alert.setNeutralButton(android.R.string.ok, new DialogDismissListener(this));
		alert.show();
	}

}
