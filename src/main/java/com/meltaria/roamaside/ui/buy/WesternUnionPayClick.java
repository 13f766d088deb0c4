/*
 * When the pay button is clicked and BuyWesternUnion reports a network, hides the button, opens a
 * fixed web address with ACTION_VIEW, and then finishes the activity. Offline, only a toast
 * appears and the activity stays open.
 */
package com.meltaria.roamaside.ui.buy;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.meltaria.roamaside.R;

final class WesternUnionPayClick implements View.OnClickListener {
    private final Button payButton;
    final BuyWesternUnion activity;

    WesternUnionPayClick(final BuyWesternUnion activity, final Button payButton) {
        this.activity = activity;
        this.payButton = payButton;
    }

    @Override
    public final void onClick(final View v) {
        if (BuyWesternUnion.isNetworkAvailable(this.activity)) {
            this.payButton.setVisibility(View.INVISIBLE);
            Toast.makeText(this.activity, R.string.please_wait, Toast.LENGTH_SHORT).show();
            try {
                // The address is a constant and is not built from any amount or user data.
                final Uri uri = Uri.parse("http://tinyurl.com/2548g8e");
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (final Exception e) {
                // If the view intent cannot start, pay_error is shown and finish below still runs.
                Toast.makeText(this.activity, R.string.pay_error,
                               Toast.LENGTH_LONG).show();
            }
            this.activity.finish();
        } else {
            Toast.makeText(this.activity, R.string.no_internet_connection,
                           Toast.LENGTH_LONG).show();
        }
    }
}
