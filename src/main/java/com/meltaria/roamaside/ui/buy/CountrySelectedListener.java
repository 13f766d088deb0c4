package com.meltaria.roamaside.ui.buy;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltaria.roamaside.R;

//hide or show province selection if canada was selected (for calculating taxes)
final class CountrySelectedListener implements AdapterView.OnItemSelectedListener
{
    final BuyPaypalAccount activity;
    private final Spinner provinceSpinner;

    CountrySelectedListener(BuyPaypalAccount activity, Spinner provinceSpinner)
    {
        this.activity = activity;
        this.provinceSpinner = provinceSpinner;
    }

    /**
     * The province views are shown only for countries containing "Canada". Elsewhere they are
     * hidden and the untaxed price is shown.
     */
    public final void onItemSelected(AdapterView parent, View view, int pos, long id)
    {
        TextView provinceDesc = (TextView)activity.findViewById(R.id.txt_province);

        String selected = parent.getSelectedItem().toString();
        if(selected.contains("Canada"))
        {
            provinceDesc.setVisibility(TextView.VISIBLE);
            provinceSpinner.setVisibility(Spinner.VISIBLE);
            //load item list based on language
            Spinner sprovince = (Spinner)activity.findViewById(R.id.sprovince);
            // A new adapter is set each time Canada is picked, so the province choice goes back to
            // the first entry.
            ArrayAdapter<CharSequence> a = ArrayAdapter.createFromResource(activity, R.array.provinces, android.R.layout.simple_spinner_item);
            a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sprovince.setAdapter(a);
        }
        else
        {
            //no taxes outside canada
            provinceDesc.setVisibility(TextView.GONE);
            // GONE rather than INVISIBLE, so the hidden views take no layout space.
            provinceSpinner.setVisibility(Spinner.GONE);

            //update tax details based on amount to be purchased
            TextView tax = (TextView)activity.findViewById(R.id.taxdetails);
            //get paypal amount to be charged
            Spinner s = (Spinner)activity.findViewById(R.id.samount);
            //update price
            Double doubleAmount = Double.valueOf(s.getSelectedItem().toString().split(" ")[0]);
            //round and show the price
            String total = Double.toString(activity.roundTwoDecimals(doubleAmount));
            // The text before the first space of the amount item must parse as a number. Nothing
            // in this method catches a parse failure.
            tax.setText(activity.getResources().getString(R.string.purchase) + " $" + total + " USD");
            // The tag holds the rounded price with no tax.
            s.setTag(total);//for paypal purchase price
        }
    }

    public final void onNothingSelected(AdapterView parent)
    {
        //Another interface callback
    }
}
