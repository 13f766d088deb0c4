package com.meltaria.roamaside.ui.buy;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltaria.roamaside.R;

//recalc tax
final class TaxRecalcLongClickListener implements View.OnLongClickListener
{
    final BuyPaypalAccount activity;

    TaxRecalcLongClickListener(BuyPaypalAccount activity)
    {
        this.activity = activity;
    }

    /**
     * A long press recalculates tax for the current province and amount without waiting for a
     * spinner change.
     */
    public final boolean onLongClick(View view)
    {
        //update tax description to reflect province tax difference as per province spinner
        Spinner sampleProv = (Spinner)activity.findViewById(R.id.sprovince);
        final TextView taxT = (TextView)activity.findViewById(R.id.taxdetails);
        //optain selected value
        String UserSelProvince = sampleProv.getSelectedItem().toString();

        //get paypal amount to be charged
        Spinner samount = (Spinner)activity.findViewById(R.id.samount);
        //obtain price from the selected amount
        Double UserSelAmount = Double.valueOf(samount.getSelectedItem().toString().split(" ")[0]);

        //calculate taxes
        Double taxRate = activity.calculateTax(UserSelProvince, UserSelAmount);
        // calculateTax returns a tax amount, not a rate; it is added to the price to get the
        // total.
        String taxTotal = Double.toString(activity.roundTwoDecimals(taxRate));
        String totalPrice = Double.toString(activity.roundTwoDecimals(UserSelAmount + taxRate));
        taxT.setText(activity.getResources().getString(R.string.taxes) + " $" + taxTotal + " USD, " + activity.getResources().getString(R.string.purchase) + " $" + totalPrice + " USD");
        samount.setTag(totalPrice);//for paypal purchase price

        // Returning true consumes the long press, so no normal click follows.
        return true;
    }

}
