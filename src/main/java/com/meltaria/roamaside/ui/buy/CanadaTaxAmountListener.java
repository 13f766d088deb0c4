/*
 * Keeps the price summary and the amount spinner's tag in step with the selected amount. It first
 * shows the plain price. When the country spinner holds a Canada entry, it replaces that with tax
 * and total for the selected province, worked out through the activity's calculateTax and
 * roundTwoDecimals.
 */
package com.meltaria.roamaside.ui.buy;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltaria.roamaside.R;

//update price and tax details from the selected amount, country and province
final class CanadaTaxAmountListener implements AdapterView.OnItemSelectedListener
{
    final BuyPaypalAccount activity;

    CanadaTaxAmountListener(BuyPaypalAccount activity)
    {
        this.activity = activity;
    }

    public final void onItemSelected(AdapterView parent, View view, int pos, long id)
    {
        // Any exception, such as no selected item or an amount that does not parse as a number, is
        // caught and ignored, leaving whatever text was set before it.
        try
        {
            Spinner priceSpinner = (Spinner)activity.findViewById(R.id.samount);
            TextView tax = (TextView)activity.findViewById(R.id.taxdetails);

            // The price is the text before the first space of the selected amount item, e.g. an
            // item starting "20 " gives "20".
            String [] amountCreditSplit = priceSpinner.getSelectedItem().toString().split(" ");

            //update textview to reflect this price and futue purchase price
            String f = amountCreditSplit[0];
            // Writing the untaxed price and tag first means that for a country other than Canada
            // these values are the final result.
            tax.setText(activity.getResources().getString(R.string.purchase) + " $" + f + " USD");//neded for non canadian
            priceSpinner.setTag(f);//for paypal purchase price

            //is canada selected
            Spinner countrySpinner = (Spinner)activity.findViewById(R.id.scountry);
            String countrySelection = countrySpinner.getSelectedItem().toString();
            if(countrySelection.contains("Canada"))
            {
                //calculate total and taxes
                Spinner provinceSpinner = (Spinner)activity.findViewById(R.id.sprovince);
                String provinceSelection = provinceSpinner.getSelectedItem().toString();
                // For an amount of 20, the total shown is 20 plus whatever calculateTax returns
                // for the province, with both tax and total passed through roundTwoDecimals.
                Double doubleAmount = Double.valueOf(f);
                Double taxValue = activity.calculateTax(provinceSelection, doubleAmount);
                String totalTax = Double.toString(activity.roundTwoDecimals(taxValue));
                String totalPrice = Double.toString(activity.roundTwoDecimals(doubleAmount + taxValue));
                tax.setText(activity.getResources().getString(R.string.taxes) + " $" + totalTax + " USD, " + activity.getResources().getString(R.string.purchase) + " $" + totalPrice + " USD");
                priceSpinner.setTag(totalPrice);//for paypal purchase price
            }
        }
        catch(Exception e) { }
    }

    public final void onNothingSelected(AdapterView parent)
    {
        //Another interface callback
    }

}
