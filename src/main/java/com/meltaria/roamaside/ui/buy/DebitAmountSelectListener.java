/*
 * Records the debit purchase amount whenever the amount spinner's selection changes. It parses the
 * whole-number amount from the item text into BuyDebit.amountIndex, which DebitPayClick sends as
 * the amount, and mirrors that number as the spinner's tag.
 */
package com.meltaria.roamaside.ui.buy;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

final class DebitAmountSelectListener implements AdapterView.OnItemSelectedListener {
    final BuyDebit activity;

    DebitAmountSelectListener(final BuyDebit activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(final AdapterView parent, final View view, final int pos, final long id) {
        try {
            final Spinner samount = (Spinner) this.activity.findViewById(R.id.samount);
            // Integer.parseInt reads the first space-separated token, so "20 USD" gives 20; a
            // token like "20.50" throws, the catch swallows it, and amountIndex keeps its previous
            // value.
            this.activity.amountIndex = Integer.parseInt(samount.getSelectedItem().toString().split(" ")[0]);
            final String amountS = Integer.toString(this.activity.amountIndex);
            samount.setTag(amountS);
            AppLogger.logDebug(BuyDebit.tag, "bsettag " + amountS.toString());
        } catch (final Exception e) {
        }
    }

    @Override
    public final void onNothingSelected(final AdapterView parent) {
    }
}
