/*
 * Recomputes and shows the tax and total for the BuyAmex screen whenever a province is picked in
 * the spinner this listener is attached to. It reads the chosen amount from the amount spinner and
 * gets the tax and rounding from BuyAmex. It then writes both figures into the tax details text
 * and stores the total as the amount spinner's tag.
 */
package com.meltaria.roamaside.ui.buy;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltaria.roamaside.R;

final class AmexAmountSelectListener2 implements AdapterView.OnItemSelectedListener {
    final BuyAmex activity;

    AmexAmountSelectListener2(final BuyAmex activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(final AdapterView parent, final View view, final int pos, final long id) {
                                     final TextView tvtaxdetails = (TextView) this
                                             .activity.findViewById(R.id.taxdetails);
                                     // The event's parent spinner supplies the province name that
                                     // computeTax receives.
                                     final String province = parent.getSelectedItem().toString();
                                     final Spinner samount = (Spinner) this
                                             .activity.findViewById(R.id.samount);
                                     // The amount item's text is split on spaces and only its
                                     // first token is parsed, so "20 USD" gives 20.0; a first
                                     // token that is not a number makes Double.valueOf throw
                                     // NumberFormatException, which this method does not catch.
                                     final Double amount = Double.valueOf(samount.getSelectedItem().toString()
                                                                                  .split(" ")
                                                                                  [0]);
                                     final Double tax = BuyAmex.computeTax(province, amount);
                                     final String taxS = Double.toString(BuyAmex.roundAmount(tax));
                                     // The unrounded tax is added before rounding, so the shown
                                     // total is roundAmount(amount + tax), not the sum of the two
                                     // rounded strings.
                                     final String totalS = Double.toString(BuyAmex.roundAmount(amount + tax));
                                     tvtaxdetails.setText(this.activity.getResources().getString(R.string.taxes) + " $" +
                                                                  taxS + " USD, " + this.activity.getResources()
                                             .getString(R.string.purchase) + " $" + totalS + " USD");
                                     // The tag is overwritten with the taxed total as text,
                                     // replacing whatever an earlier selection stored.
                                     samount.setTag(totalS);
  }

    @Override
    public final void onNothingSelected(final AdapterView parent) {
    }
}
