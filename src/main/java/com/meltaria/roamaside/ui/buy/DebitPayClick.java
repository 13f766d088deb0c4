/*
 * Opens a payment page for a BuyDebit purchase when the pay button is clicked. When BuyDebit
 * reports the device online, it hides the button and appends a query to the activity's payPalUrl
 * field. The query holds the encoded description, the amount in amountIndex and the encoded
 * username, and the address is opened with ACTION_VIEW. No tax or province data is sent.
 */
package com.meltaria.roamaside.ui.buy;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;

import java.net.URLEncoder;

final class DebitPayClick implements View.OnClickListener {
    final BuyDebit activity;
    private final Button payButton;

    DebitPayClick(final BuyDebit activity, final Button payButton) {
        this.activity = activity;
        this.payButton = payButton;
    }

    @Override
    public final void onClick(final View v) {
        if (BuyDebit.isOnline(this.activity)) {

            // Hidden at the start of a click; nothing here shows it again.
            this.payButton.setVisibility(View.INVISIBLE);
            Toast.makeText(this.activity, R.string.please_wait, Toast.LENGTH_SHORT).show();
            final String myUser = PreferenceManager.getDefaultSharedPreferences(this.activity)
                    .getString("username", "");
            try {
                final String shortText;

                shortText = URLEncoder.encode(AppConfig.paymentDescription, "utf-8");
                final String cust = URLEncoder.encode(myUser, "utf-8");
                // The amount is the integer last parsed by DebitAmountSelectListener, so it
                // appears as, for example, "&amount=20".
                this.activity.payPalUrl = this.activity.payPalUrl + "cmd=" + BuyDebit
                        .paypalCmd + "&business=" + BuyDebit.payPalAccount + "&item_name=" + shortText +
                        "&amount=" + this.activity.amountIndex + "&currency_code=" +
                        BuyDebit.currencyCode + "&custom=" + cust;
                final Uri uri = Uri.parse(this.activity.payPalUrl);
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (final Exception e) {
                // An encoding or launch failure shows pay_error, but finish below still runs.
                Toast.makeText(this.activity, R.string.pay_error, Toast.LENGTH_LONG).show();
            }
            this.activity.finish();
        } else {
            Toast.makeText(this.activity, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
        }
    }
}
