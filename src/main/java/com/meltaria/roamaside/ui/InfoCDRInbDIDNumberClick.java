/*
 * Tapping the number on an InfoCDRInbDID row puts the number, without hyphens, in
 * Main.predialNumber and starts Main.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.view.View;

final class InfoCDRInbDIDNumberClick implements View.OnClickListener {
	
	final InfoCDRInbDID activity;
	private final String number;

	InfoCDRInbDIDNumberClick(InfoCDRInbDID cdrInbDID, String cdrNumberString) {
		super();
		this.activity = cdrInbDID;
		this.number = cdrNumberString;
	}

	@Override
	public final void onClick(final View v) {
		// Example: 12-34-56 is stored as 123456.
		Main.predialNumber = number.replace("-", "");
		final Intent intent = new Intent(activity, Main.class);
		activity.startActivity(intent);
	}
}
