/*
 * Shows the e-mail hint label on the registration form while the field has focus, and hides it
 * otherwise.
 */
package com.meltaria.roamaside.ui;

import android.view.View;
import android.widget.TextView;

import com.meltaria.roamaside.R;

final class EmailFocusListener2 implements View.OnFocusChangeListener
{
	private final Register activity;
	private final TextView field_hint2;

	EmailFocusListener2(final Register activity, final TextView field_hint2)
	{
		this.activity = activity;
		this.field_hint2 = field_hint2;
	}

	public void onFocusChange(final View v, final boolean hasFocus)
	{
		if (hasFocus)
		{
			field_hint2.setVisibility(View.VISIBLE);
			field_hint2.setText(activity.getResources().getString(R.string.enter_email).toString());
			field_hint2.setTextColor(0xff00ffff);
		}
		else
		{
			// INVISIBLE rather than GONE keeps the label's space, so the form does not shift when
			// focus moves.
			field_hint2.setVisibility(View.INVISIBLE);
		}
	}
}
