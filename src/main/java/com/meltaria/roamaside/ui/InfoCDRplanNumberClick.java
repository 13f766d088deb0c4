/*
 * Tapping a number on InfoCDRplan puts it, hyphens removed, into Main.predialNumber and then
 * starts Main.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.view.View;

final class InfoCDRplanNumberClick implements View.OnClickListener {
	
	final InfoCDRplan activity;
	private final String number;

	InfoCDRplanNumberClick(InfoCDRplan cdrPlan, String cdrNumberString) {
		super();
		this.activity = cdrPlan;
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
