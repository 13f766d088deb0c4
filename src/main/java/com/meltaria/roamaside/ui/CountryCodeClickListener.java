/*
 * Handles a tap on a country row. The static CountryCode.origin picks the screen to return to. For
 * the four named screens, the row's ISO code goes back as the "isocountry" extra. Any other origin
 * goes to Main, after the flag view's tag is stored as the number to dial. The picker then closes.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

final class CountryCodeClickListener implements View.OnClickListener
{
	/**
	 * Row data; index 1 holds the ISO country code sent back to the caller.
	 */
	private final String[] listItemContent;
	private final CountryCode activity;
	private final ImageView imview;

	CountryCodeClickListener(final CountryCode activity, final String[] listItemContent, final ImageView imview)
	{
		this.activity = activity;
		this.listItemContent = listItemContent;
		this.imview = imview;
	}

	public void onClick(View v)
	{
		Intent intent = new Intent(activity, Main.class);

		// Main is the default target, and it gets no extra.
		if (CountryCode.origin.equals("InfoAccount"))
		{
			intent = new Intent(activity, InfoAccount.class);
			intent.putExtra("isocountry", listItemContent[1]);
		}
		else if (CountryCode.origin.equals("Register"))
		{
			intent = new Intent(activity, Register.class);
			intent.putExtra("isocountry", listItemContent[1]);
		}
		else if (CountryCode.origin.equals("LoginNewDevice"))
		{
			intent = new Intent(activity, LoginNewDevice.class);
			intent.putExtra("isocountry", listItemContent[1]);
		}
		else if (CountryCode.origin.equals("LoginPrepo"))
		{
			intent = new Intent(activity, LoginPrepo.class);
			intent.putExtra("isocountry", listItemContent[1]);
		}
		else
		{
			// The tag must be set on the image view; a null tag makes toString() throw.
			Main.pendingDialNumber = imview.getTag().toString();
		}

		activity.startActivity(intent); // complete le retour
		// Finishing after starting the target removes the picker from the back stack.
		activity.finish();

	}
}
