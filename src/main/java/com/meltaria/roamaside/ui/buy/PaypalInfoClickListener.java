/*
 * Shows a cancelable dialog describing PayPal purchases, built from five string resources
 * separated by blank lines.
 */
package com.meltaria.roamaside.ui.buy;

import android.app.AlertDialog;
import android.view.View;

import com.meltaria.roamaside.R;

//show paypal purchase information
final class PaypalInfoClickListener implements View.OnClickListener
{
    final BuyPaypalAccount activity;

    PaypalInfoClickListener(BuyPaypalAccount activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        AlertDialog.Builder callDetails = new AlertDialog.Builder(activity);
        callDetails.setTitle(activity.getResources().getString(R.string.with_paypal_account));
        callDetails.setMessage(activity.getResources().getString(R.string.buy_info_usd) + "\n\n"
                + activity.getResources().getString(R.string.buy_info_call_dur) + "\n\n"
                + activity.getResources().getString(R.string.buy_info_conn_fees) + "\n\n"
                + activity.getResources().getString(R.string.buy_info_roam_fees) + "\n\n"
                + activity.getResources().getString(R.string.buy_info_exp_six_month));
        callDetails.setIcon(0);
        // Being cancelable lets the back key close the dialog as well as the OK button.
        callDetails.setCancelable(true);//user can pres back instead
        // The listener's onClick is empty, so the dialog closes through AlertDialog's own dismiss
        // on button press; passing this only gives the listener a reference to its owner.
        callDetails.setNeutralButton(android.R.string.ok, new EmptyDialogClickListener(this));
        callDetails.show();
    }
}
