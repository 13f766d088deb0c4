/*
 * Shows a cancelable alert explaining the country setting. Its OK button has a listener that does
 * nothing, so the button only closes the dialog.
 */
package com.meltaria.roamaside.ui;

import android.app.AlertDialog;
import android.view.View;

import com.meltaria.roamaside.R;

final class InfoMyAccountCountryInfoClickListener implements View.OnClickListener {
	final InfoMyAccount parent;
	
	InfoMyAccountCountryInfoClickListener(InfoMyAccount parent) {
		this.parent = parent;
	}
	
	public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(parent.context);
        builder.setTitle(parent.getResources().getString(R.string.country));
        builder.setMessage(parent.getResources().getString(R.string.my_country_info));
        builder.setIcon(0);
        builder.setCancelable(true);
        // The button's listener is given this click listener, not the activity, as its parent.
        builder.setNeutralButton(android.R.string.ok, new CountryInfoDialogListener(this));
        builder.show();
	}
}
