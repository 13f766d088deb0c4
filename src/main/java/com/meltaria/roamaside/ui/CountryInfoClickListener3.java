/*
 * Shows a cancelable information dialog about the country field on the Register screen, with a
 * single OK button.
 */
package com.meltaria.roamaside.ui;

import android.app.AlertDialog;
import android.view.View;

import com.meltaria.roamaside.R;

final class CountryInfoClickListener3 implements View.OnClickListener {
    final Register register;

    CountryInfoClickListener3(Register register) {
        this.register = register;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is built on register.context, so it is shown in the Register activity's
        // window; OK only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(register.context);
        builder.setTitle(register.getResources().getString(R.string.country));
        builder.setMessage(register.getResources().getString(R.string.my_country_info));
        builder.setIcon(0);
        builder.setCancelable(true);
        builder.setNeutralButton(android.R.string.ok, new CountryInfoOkListener2(this));
        builder.show();
    }
}
