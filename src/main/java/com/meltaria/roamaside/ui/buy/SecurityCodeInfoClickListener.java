package com.meltaria.roamaside.ui.buy;

import android.app.AlertDialog;
import android.view.View;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * Shows a dialog that tells where the card security code is found, when the icon beside the
 * security code field is tapped.
 */
final class SecurityCodeInfoClickListener implements View.OnClickListener {
	/**
	 * Store the reference to BuyVisaMastercard instance
	 */
	final BuyVisaMastercard activity;

	/**
	 * Initialization of the class
	 * 
	 * @param BuyVisaMastercard buyVisaMastercard
	 */
	SecurityCodeInfoClickListener(BuyVisaMastercard buyVisaMastercard) {
		this.activity = buyVisaMastercard;
	}

	/**
	 * Event to detect when a user click on the security code icon
	 * 
	 * @param View src
	 */
	public final void onClick(View src) {
		AppLogger.logVerbose(BuyVisaMastercard.logTag, "+SecurityCodeInfoClickListener.onClick");
		AlertDialog.Builder alert = new AlertDialog.Builder(this.activity);
		alert.setTitle(this.activity.getResources().getString(R.string.buy_security_code));
		alert.setMessage(this.activity.getResources().getString(R.string.buy_security_code_info));
		alert.setCancelable(true);
		// OK only closes the dialog.
		alert.setNeutralButton(android.R.string.ok, null);
		alert.show();
		AppLogger.logVerbose(BuyVisaMastercard.logTag, "-SecurityCodeInfoClickListener.onClick");
	}
}
