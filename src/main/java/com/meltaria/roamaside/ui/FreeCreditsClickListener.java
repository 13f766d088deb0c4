/*
 * The OK button of the free-credit notice continues registration: it starts the prepared intent
 * and closes the Register screen.
 */
package com.meltaria.roamaside.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class FreeCreditsClickListener implements DialogInterface.OnClickListener
{
	private final Intent intent;
	private final RegisterResultHandler parent;

	FreeCreditsClickListener(final RegisterResultHandler parent, final Intent i)
	{
		this.parent = parent;
		this.intent = i;
	}

	public void onClick(final DialogInterface di, final int i)
	{
		parent.activity.startActivity(intent);
		parent.activity.finish();
	}
}
