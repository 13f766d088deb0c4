/*
 * Neutral OK handler for the country info alert; it keeps its owner listener and does nothing when
 * clicked.
 */
package com.meltaria.roamaside.ui;

import android.content.DialogInterface;

final class CountryInfoOkListener
    implements DialogInterface.OnClickListener
{
    final CountryInfoClickListener2 owner;

    CountryInfoOkListener(CountryInfoClickListener2 owner)
    {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
