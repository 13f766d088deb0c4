/*
 * Button on InfoCDRfav that opens a FavoritesDialog owned by that activity. Any failure is
 * swallowed.
 */
package com.meltaria.roamaside.ui;

import android.view.View;

final class InfoCDRfavDialogOpenClick implements View.OnClickListener {
	
	final InfoCDRfav activity;

	InfoCDRfavDialogOpenClick(final InfoCDRfav cdRfav) {
		super();
		this.activity = cdRfav;
	}

	@Override
	public final void onClick(final View v) {
		try {
			final FavoritesDialog dialog = new FavoritesDialog(activity);
			dialog.setOwnerActivity(activity);
			dialog.show();
		} catch (final Exception ex) {
		}
	}
}
