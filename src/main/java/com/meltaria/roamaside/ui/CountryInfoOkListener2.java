/*
 * OK handler for the country info dialog; it needs no action, because an AlertDialog closes itself
 * when a button is clicked.
 */
package com.meltaria.roamaside.ui;

import android.content.DialogInterface;

final class CountryInfoOkListener2 implements DialogInterface.OnClickListener {
    final CountryInfoClickListener3 owner;

    CountryInfoOkListener2(CountryInfoClickListener3 clickListener) {
        this.owner = clickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        //do nothing
    }
}
