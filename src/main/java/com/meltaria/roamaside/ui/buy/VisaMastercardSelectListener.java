/*
 * Updates the tax and total display on the BuyVisaMastercard screen when a province is picked in
 * the spinner this listener is attached to. The amount comes from the amount spinner's item text,
 * and the tax and rounding come from BuyVisaMastercard. The rounded total is written to the tax
 * details text, stored as the amount spinner's tag and logged.
 */
package com.meltaria.roamaside.ui.buy;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

final class VisaMastercardSelectListener implements AdapterView.OnItemSelectedListener {
    final BuyVisaMastercard activity;

    VisaMastercardSelectListener(final BuyVisaMastercard activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(final AdapterView parent, final View view, final int pos, final long id) {
                                     final TextView tvtaxdetails = (TextView) this
                                             .activity.findViewById(R.id.taxdetails);
                                     // The event's parent spinner supplies the province name
                                     // passed to calculateTax.
                                     final String province = parent.getSelectedItem().toString();
                                     final Spinner samount = (Spinner) this.activity
                                             .findViewById(R.id.samount);
                                     // The first token of the amount item is parsed, so "20 USD"
                                     // gives 20.0; a non-numeric token throws
                                     // NumberFormatException out of this method.
                                     final Double amount = Double.valueOf(samount.getSelectedItem().toString()
                                                                                  .split(" ")
                                                                                  [0]);
                                     final Double tax = BuyVisaMastercard.calculateTax(province, amount);
                                     final String taxS = Double.toString(BuyVisaMastercard.roundTwoDecimals(tax));
                                     // The unrounded tax is added before rounding, so the total is
                                     // roundTwoDecimals(amount + tax), not the sum of the two
                                     // rounded strings.
                                     final String totalS = Double.toString(BuyVisaMastercard.roundTwoDecimals(
                                             amount + tax));
                                     tvtaxdetails.setText(this.activity.getResources().getString(R.string.taxes) + " $" +
                                                                  taxS + " USD, " + this.activity.getResources()
                                             .getString(R.string.purchase) + " $" + totalS + " USD");
                                     // The tag holds the taxed total as text and overwrites the
                                     // previous one.
                                     samount.setTag(totalS);
                                     AppLogger.logDebug(BuyVisaMastercard.logTag,
                                                        "bsettag " + totalS.toString());
  }

    @Override
    public final void onNothingSelected(final AdapterView parent) {
    }
}
