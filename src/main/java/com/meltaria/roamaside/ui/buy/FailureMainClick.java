/*
 * Leaves the BuyFailure screen for Main: it starts Main, then finishes BuyFailure so that Back
 * does not return to it.
 */
package com.meltaria.roamaside.ui.buy;

import android.content.Intent;
import android.view.View;

import com.meltaria.roamaside.ui.Main;

final class FailureMainClick implements View.OnClickListener {
    final BuyFailure activity;

    FailureMainClick(final BuyFailure activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        final Intent intent = new Intent(this.activity, Main.class);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
