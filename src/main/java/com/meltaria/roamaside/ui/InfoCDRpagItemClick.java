/*
 * Tapping an InfoCDRpag row copies its number, minus hyphens, into Main.predialNumber and opens
 * Main.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.view.View;

final class InfoCDRpagItemClick implements View.OnClickListener {
	
	final InfoCDRpag activity;
	private final String number;

	InfoCDRpagItemClick(InfoCDRpag cdrPag, String cdrNumberString) {
		super();
		this.activity = cdrPag;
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
