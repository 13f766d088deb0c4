/*
 * Removes one number from the favorites kept in default preferences under keys fav1 to fav5. It
 * then reopens InfoCDR on the favorites tab and finishes the current screen. Any exception is
 * swallowed, so a failure leaves the dialog's click with no visible effect.
 */
package com.meltaria.roamaside.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class FavDeleteConfirmListener implements DialogInterface.OnClickListener {
	
	final FavDeleteDialogClick parent;
	private final String number;

	FavDeleteConfirmListener(final FavDeleteDialogClick favDeleteDialogClick, final String number) {
		super();
		this.parent = favDeleteDialogClick;
		this.number = number;
	}

	@Override
	public final void onClick(final DialogInterface d, final int which) {
		try {
			final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(parent.activity);
			final SharedPreferences.Editor spe = sp.edit();
			final String fav_ = sp.getString("fav1", "");
			final String fav__ = sp.getString("fav2", "");
			final String fav___ = sp.getString("fav3", "");
			final String fav____ = sp.getString("fav4", "");
			// Takes the first slot from fav1 to fav4 whose value equals the number. With no match
			// it falls back to fav5 without comparing it. For example, a number stored in both
			// fav2 and fav4 clears only fav2.
			String fav = "fav5";
			if (fav_.equals(number)) {
				fav = "fav1";
			} else if (fav__.equals(number)) {
				fav = "fav2";
			} else if (fav___.equals(number)) {
				fav = "fav3";
			} else if (fav____.equals(number)) {
				fav = "fav4";
			}
			spe.putString(fav, "");
			spe.commit();

			// The cdrfav tabtag makes InfoCDR open on the favorites list so the removal shows up.
			final Intent inte = new Intent(parent.activity, InfoCDR.class);
			inte.putExtra("tabtag", "cdrfav");
			parent.activity.startActivity(inte);

			parent.activity.finish();

		} catch (final Exception ex) {
		}
	}
}
