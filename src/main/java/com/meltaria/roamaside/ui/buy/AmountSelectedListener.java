package com.meltaria.roamaside.ui.buy;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltaria.roamaside.R;

//recalculate tax and total for the selected province
final class AmountSelectedListener implements AdapterView.OnItemSelectedListener
{
    final BuyPaypalAccount activity;

    AmountSelectedListener(BuyPaypalAccount activity)
    {
        this.activity = activity;
    }

    /**
     * parent is the spinner this listener is set on. Its selected text is the first argument to
     * calculateTax, and samount supplies the price.
     */
    public final void onItemSelected(AdapterView parent, View view, int pos, long id)
    {
        //update tax description to reflect the selected province
        final TextView taxT = (TextView)activity.findViewById(R.id.taxdetails);
        //optain selected value
        String UserSelAmount = parent.getSelectedItem().toString();

        //obtain price from paypal prices spinner
        Spinner samount = (Spinner)activity.findViewById(R.id.samount);
        //obtain price from the selected amount
        Double priceAmount = Double.valueOf(samount.getSelectedItem().toString().split(" ")[0]);

        //calculate taxes (if any)
        Double taxRate = activity.calculateTax(UserSelAmount, priceAmount);
        String taxTotal = Double.toString(activity.roundTwoDecimals(taxRate));
        String totalPrice = Double.toString(activity.roundTwoDecimals(priceAmount + taxRate));
        // The taxes line is shown whatever country is selected.
        taxT.setText(activity.getResources().getString(R.string.taxes) + " $" + taxTotal + " USD, " + activity.getResources().getString(R.string.purchase) + " $" + totalPrice + " USD");
        // The tag holds the rounded total with tax as a string, e.g. "22.6".
        samount.setTag(totalPrice);//for paypal purchase price
    }

    public final void onNothingSelected(AdapterView parent)
    {
        //Another interface callback
    }
}
