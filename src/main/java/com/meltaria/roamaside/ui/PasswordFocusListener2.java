/*
 * Shows the password hint label on the registration form while the password field has focus, and
 * hides it otherwise.
 */
package com.meltaria.roamaside.ui;

import android.view.View;
import android.widget.TextView;

import com.meltaria.roamaside.R;

final class PasswordFocusListener2 implements View.OnFocusChangeListener
{
	private final Register activity;
	private final TextView hint_label_pwrd;

	PasswordFocusListener2(final Register activity, final TextView hint_label_pwrd)
	{
		this.activity = activity;
		this.hint_label_pwrd = hint_label_pwrd;
	}

	public void onFocusChange(final View v, final boolean hasFocus)
	{
		if (hasFocus)
		{
			hint_label_pwrd.setVisibility(View.VISIBLE);
			hint_label_pwrd.setText(activity.getResources().getString(R.string.choosepwd).toString());
			hint_label_pwrd.setTextColor(0xff00ffff);
		}
		else
		{
			// INVISIBLE rather than GONE keeps the label's space, so the form layout stays put.
			hint_label_pwrd.setVisibility(View.INVISIBLE);
		}
	}
}
