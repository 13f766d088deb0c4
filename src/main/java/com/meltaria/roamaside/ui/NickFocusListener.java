/*
 * Shows the nickname hint label on the registration form while the field has focus, and hides it
 * otherwise.
 */
package com.meltaria.roamaside.ui;

import android.view.View;
import android.widget.TextView;

import com.meltaria.roamaside.R;

final class NickFocusListener implements View.OnFocusChangeListener
{
	private final Register activity;
	private final TextView field_hint;

	NickFocusListener(final Register activity, final TextView field_hint)
	{
		this.activity = activity;
		this.field_hint = field_hint;
	}

	public void onFocusChange(final View v, final boolean hasFocus)
	{
		if (hasFocus)
		{
			field_hint.setVisibility(View.VISIBLE);
			field_hint.setText(activity.getResources().getString(R.string.choosenick).toString());
			field_hint.setTextColor(0xff00ffff);
		}
		else
		{
			// INVISIBLE keeps the label's space in the layout, so nearby fields do not move.
			field_hint.setVisibility(View.INVISIBLE);
		}
	}
}
