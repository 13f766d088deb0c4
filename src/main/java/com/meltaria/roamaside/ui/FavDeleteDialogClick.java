/*
 * Click handler for a favorite entry. It opens a confirmation dialog showing the number in a
 * large, bold, white label on a dark background. Delete is wired to FavDeleteConfirmListener,
 * which clears the matching slot, and cancel to FavDeleteCancelListener.
 */
package com.meltaria.roamaside.ui;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.meltaria.roamaside.R;

final class FavDeleteDialogClick implements View.OnClickListener {
	
	final InfoCDRfav activity;
	private final String number;

	FavDeleteDialogClick(final InfoCDRfav cdRfav, final String number) {
		super();
		this.activity = cdRfav;
		this.number = number;
	}

	@Override
	public final void onClick(final View v) {
		try {
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					activity);
			builder.setIcon(R.drawable.tab_fav);
			builder.setTitle(R.string.fav_short);

			final TextView view = new TextView(activity);
			view.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.bg_dark));
			view.setTextColor(Color.WHITE);
			view.setTextSize(24);
			view.setPadding(4, 2, 4, 0);
			view.setTypeface(Typeface.DEFAULT_BOLD);
			view.setText(number);
			view.setGravity(0x11);

			builder.setView(view);
			// The same number is passed on so the confirm listener can find which favorites slot
			// holds it.
			builder.setPositiveButton(R.string.userinfo_delete, new FavDeleteConfirmListener(this, number));
			builder.setNegativeButton(R.string.cancel, new FavDeleteCancelListener(this));

			builder.show();

		} catch (final Exception ex) {
		}
	}
}
