/*
 * Handles the OK button of the country info dialog by doing nothing, so pressing it only lets the
 * dialog close as it does by default.
 */
package com.meltaria.roamaside.ui;

import android.content.DialogInterface;

final class CountryInfoDialogListener implements DialogInterface.OnClickListener {
	final InfoMyAccountCountryInfoClickListener parent;
	
	CountryInfoDialogListener(InfoMyAccountCountryInfoClickListener parent) {
		this.parent = parent;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}
}
