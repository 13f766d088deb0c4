/*
 * Retries from the BuyFailure screen: it starts BuyDebit, then finishes BuyFailure so that Back
 * does not return to it.
 */
package com.meltaria.roamaside.ui.buy;

import android.content.Intent;
import android.view.View;

final class FailurePaypalClick implements View.OnClickListener {
    final BuyFailure activity;

    FailurePaypalClick(final BuyFailure activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final Intent intent = new Intent(this.activity, BuyDebit.class);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
