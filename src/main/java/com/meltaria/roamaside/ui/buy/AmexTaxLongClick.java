/*
 * On a long press of its view, recomputes the BuyAmex tax and total from the province and amount
 * spinners and writes them to the tax details text. The figures match AmexAmountSelectListener2,
 * but the province comes from R.id.sprovince rather than from an event's parent spinner.
 */
package com.meltaria.roamaside.ui.buy;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltaria.roamaside.R;

final class AmexTaxLongClick implements View.OnLongClickListener {
    final BuyAmex activity;

    AmexTaxLongClick(final BuyAmex activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(final View view) {
                                     // The province is read from the spinner by id, so the result
                                     // does not depend on which view was long-pressed.
                                     final Spinner sprovince = (Spinner) this.activity.findViewById(R.id.sprovince);
                                     final TextView tvtaxdetails = (TextView) this.activity.findViewById(R.id.taxdetails);
                                     final String province = sprovince.getSelectedItem().toString();
                                     final Spinner samount = (Spinner) this.activity.findViewById(R.id.samount);
                                     // Only the first space-separated token is parsed, so "20 USD"
                                     // gives 20.0.
                                     final Double amount = Double.valueOf(samount.getSelectedItem().toString().split
                                             (" ")[0]);
                                     final Double tax = BuyAmex.computeTax(province, amount);
                                     final String taxS = Double.toString(BuyAmex.roundAmount(tax));
                                     // The tax is added unrounded and only the sum is rounded.
                                     final String totalS = Double.toString(BuyAmex.roundAmount(amount + tax));
                                     tvtaxdetails.setText(this.activity.getResources().getString(R.string.taxes) + " $" +
                                                                  taxS + " USD, " + this.activity.getResources()
                                             .getString(R.string.purchase) + " $" + totalS + " USD");
                                     samount.setTag(totalS);
        // Returning true marks the long press as consumed, so no ordinary click is delivered for
        // it as well.
        return true;
    }
}
