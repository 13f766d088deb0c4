/*
 * Opens a cancelable information dialog for the BuyDebit screen when its view is clicked. The
 * message joins five string resources with blank lines between them, and DebitInfoOkClick handles
 * the OK button.
 */
package com.meltaria.roamaside.ui.buy;

import android.app.AlertDialog;
import android.view.View;

import com.meltaria.roamaside.R;

final class DebitInfoClick implements View.OnClickListener {
    final BuyDebit activity;

    DebitInfoClick(final BuyDebit activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(this.activity.getResources().getString(R.string.buy_with_paypal));
        builder.setMessage(
                this.activity.getResources().getString(R.string.buy_info_usd) + "\n\n" +
                        this.activity.getResources().getString(R.string.buy_info_call_dur) + "\n\n" +
                        this.activity.getResources().getString(R.string.buy_info_conn_fees) + "\n\n" +
                        this.activity.getResources().getString(R.string.buy_info_roam_fees) + "\n\n" +
                        this.activity.getResources().getString(R.string.buy_info_exp_six_month));
        // Icon resource 0 leaves the dialog without an icon.
        builder.setIcon(0);
        builder.setCancelable(true);
        // The OK handler does nothing; AlertDialog closes itself after the button is pressed.
        builder.setNeutralButton(android.R.string.ok,
                                 new DebitInfoOkClick(this));
        builder.show();
    }
}
