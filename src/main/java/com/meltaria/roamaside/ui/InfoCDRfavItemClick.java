/*
 * Tapping a favorites row puts its number, hyphens stripped, into Main.predialNumber and opens
 * Main.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.view.View;

final class InfoCDRfavItemClick implements View.OnClickListener {
	
	final InfoCDRfav activity;
	private final String number;

	InfoCDRfavItemClick(InfoCDRfav cdRfav, String cdrNumberString) {
		super();
		this.activity = cdRfav;
		this.number = cdrNumberString;
	}

	@Override
	public final void onClick(final View v) {
		// Example: 12-34-56 becomes 123456.
		Main.predialNumber = number.replace("-", "");
		final Intent intent = new Intent(activity, Main.class);
		activity.startActivity(intent);
	}
}
