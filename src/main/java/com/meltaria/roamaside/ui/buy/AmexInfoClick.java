/*
 * Opens a cancelable information dialog for the BuyAmex screen when its view is clicked. The
 * message joins five string resources separated by blank lines, and AmexInfoOkClick handles the
 * single OK button.
 */
package com.meltaria.roamaside.ui.buy;

import android.app.AlertDialog;
import android.view.View;

import com.meltaria.roamaside.R;

final class AmexInfoClick implements View.OnClickListener {
    final BuyAmex activity;

    AmexInfoClick(final BuyAmex activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(this.activity.getResources().getString(R.string.with_amex));
        builder.setMessage(
                this.activity.getResources().getString(R.string.buy_info_usd) + "\n\n" +
                        this.activity.getResources().getString(R.string.buy_info_call_dur) + "\n\n" +
                        this.activity.getResources().getString(R.string.buy_info_conn_fees) + "\n\n" +
                        this.activity.getResources().getString(R.string.buy_info_roam_fees) + "\n\n" +
                        this.activity.getResources().getString(R.string.buy_info_exp_six_month));
        // Icon resource 0 leaves the dialog without an icon.
        builder.setIcon(0);
        builder.setCancelable(true);
        // The OK handler does nothing itself; AlertDialog closes the dialog after the button is
        // pressed.
        builder.setNeutralButton(android.R.string.ok,
                                 new AmexInfoOkClick(this));
        builder.show();
    }
}
