/*
 * Reacts to the country spinner on the BuyAmex screen. For Canada, it shows the province label and
 * spinner and refills the spinner from the provinces array. For any other country, it hides both
 * and shows the purchase total without tax, storing that total as the amount spinner's tag.
 */
package com.meltaria.roamaside.ui.buy;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltaria.roamaside.R;

/**
 * Shows the province selection only when Canada is the selected country; otherwise shows the plain purchase total.
 */
final class AmexSelectListener implements AdapterView.OnItemSelectedListener {
    final BuyAmex activity;
    /**
     * The province spinner whose visibility this listener toggles.
     */
    private final Spinner sprovince;

    AmexSelectListener(final BuyAmex activity, final Spinner sprovince) {
        this.activity = activity;
        this.sprovince = sprovince;
    }

    @Override
    public final void onItemSelected(final AdapterView parent, final View view, final int pos, final long id) {
                                     final TextView tvprov = (TextView) this.activity.findViewById(R.id.txt_province);
                                     // A substring test on the item text, so any country item
                                     // containing Canada counts.
                                     if (parent.getSelectedItem().toString().contains("Canada")) {
                                         tvprov.setVisibility(View.VISIBLE);
                                         this.sprovince.setVisibility(View.VISIBLE);
                                         // This local lookup shadows the field; the adapter is set
                                         // on the view found by R.id.sprovince.
                                         final Spinner sprovince = (Spinner) this.activity
                                                 .findViewById(R.id.sprovince);
                                         // A new adapter is built from the provinces array on
                                         // every Canada selection, which replaces the spinner's
                                         // items each time.
                                         final ArrayAdapter<CharSequence> adapter = ArrayAdapter
                                                 .createFromResource(this.activity, R.array.provinces,
                                                                     android.R.layout.simple_spinner_item);
                                         adapter.setDropDownViewResource(android.R.layout
                                                                                 .simple_spinner_dropdown_item);
                                         sprovince.setAdapter(adapter);
                                     } else {
                                         // GONE removes the label and spinner from the layout so
                                         // they take no space, unlike INVISIBLE.
                                         tvprov.setVisibility(View.GONE);
                                         this.sprovince.setVisibility(View.GONE);
                                         final TextView tvtaxdetails = (TextView) this
                                                 .activity.findViewById(R.id.taxdetails);
                                         final Spinner samount = (Spinner) this
                                                 .activity.findViewById(R.id.samount);
                                         // The first token of the amount item is parsed, so "20
                                         // USD" gives 20.0, and the total shown is
                                         // roundAmount(20.0) with no tax added.
                                         final Double amount = Double.valueOf(samount.getSelectedItem().toString()
                                                                                      .split(" ")
                                                                                      [0]);
                                         final String totalS = Double.toString(BuyAmex.roundAmount(amount));
                                         tvtaxdetails.setText(this.activity.getResources().getString(R.string
                                                                                                             .purchase) + " $" + totalS + " USD");
                                         // The tag is overwritten with the untaxed total,
                                         // replacing any taxed total stored while a province was
                                         // selected.
                                         samount.setTag(totalS);
                                     }
  }

    @Override
    public final void onNothingSelected(final AdapterView parent) {
    }
}
