/*
 * Shows a cancelable alert with the country title and explanation text when its view is clicked.
 * The neutral OK button is wired to a CountryInfoDismissListener, and the dialog's default
 * behaviour closes it.
 */
package com.meltaria.roamaside.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.meltaria.roamaside.R;

final class CountryInfoClickListener implements View.OnClickListener {
    final LoginNewDevice activity;

    CountryInfoClickListener(LoginNewDevice var) {
        activity = var;
    }

    public final void onClick(View view) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity.context);
        builder.setTitle(activity.getResources().getString(R.string.country));
        builder.setMessage(activity.getResources().getString(R.string.my_country_info));
        // Icon resource id 0 means no icon is shown.
        builder.setIcon(0);
        // Lets the back key or an outside tap close the dialog as well as the OK button.
        builder.setCancelable(true);
        DialogInterface.OnClickListener dismissListener = new CountryInfoDismissListener(this);
        builder.setNeutralButton(android.R.string.ok, dismissListener);
        builder.show();
    }
}
