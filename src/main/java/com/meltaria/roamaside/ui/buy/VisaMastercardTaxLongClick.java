/*
 * On a long press, recomputes the BuyVisaMastercard tax and total from the province and amount
 * spinners and shows them in the tax details text. It also saves the total as the amount spinner's
 * tag and logs it. The calculation repeats VisaMastercardSelectListener's, but the province is
 * read from R.id.sprovince directly.
 */
package com.meltaria.roamaside.ui.buy;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

final class VisaMastercardTaxLongClick implements View.OnLongClickListener {
    final BuyVisaMastercard activity;

    VisaMastercardTaxLongClick(final BuyVisaMastercard activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(final View view) {
                                     final Spinner sprovince = (Spinner) this.activity.findViewById(R.id.sprovince);
                                     final TextView tvtaxdetails = (TextView) this.activity.findViewById(R.id.taxdetails);
                                     // The province is taken from the spinner found by id, not
                                     // from the pressed view.
                                     final String province = sprovince.getSelectedItem().toString();
                                     final Spinner samount = (Spinner) this.activity.findViewById(R.id.samount);
                                     // Only the first space-separated token is parsed, so "20 USD"
                                     // gives 20.0.
                                     final Double amount = Double.valueOf(samount.getSelectedItem().toString().split
                                             (" ")[0]);
                                     final Double tax = BuyVisaMastercard.calculateTax(province, amount);
                                     final String taxS = Double.toString(BuyVisaMastercard.roundTwoDecimals(tax));
                                     // The tax stays unrounded until it is summed, so the total is
                                     // roundTwoDecimals(amount + tax).
                                     final String totalS = Double.toString(BuyVisaMastercard.roundTwoDecimals(
                                             amount + tax));
                                     tvtaxdetails.setText(this.activity.getResources().getString(R.string.taxes) + " $" +
                                                                  taxS + " USD, " + this.activity.getResources()
                                             .getString(R.string.purchase) + " $" + totalS + " USD");
                                     samount.setTag(totalS);
                                     AppLogger.logDebug(BuyVisaMastercard.logTag, "settag " + totalS
                                             .toString());
        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }
}
