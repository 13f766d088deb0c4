package com.meltaria.roamaside.ui.buy;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltaria.roamaside.R;

/**
 * Updates the tax and total line when an amount is picked. The spinner's tag is left holding the
 * value to charge: the bare amount, or the rounded total with tax when the country is Canada.
 */
final class AmexAmountSelectListener implements android.widget.AdapterView.OnItemSelectedListener {
	
	/**
	 * Store the reference to BuyAmex instance
	 * 
	 */
	final BuyAmex activity;
	
	/**
	 * Initialization of the class
	 * 
	 * @param BuyAmex buyAmex
	 * @throws Nothing
	 */
	AmexAmountSelectListener(BuyAmex buyAmex) {
		
		
		this.activity = buyAmex;
	}
	
	/**
	 * Event to detect when a user click on an option
	 * 
	 * @param AdapterView parent
	 * @param View view
	 * @param int position 
	 * @param long id
	 * @return void
	 * @throws Nothing
	 */
	public final void onItemSelected(AdapterView parent, View view,
			int position, long id) {

		try {
			
			Spinner spinAmount = (Spinner) this.activity.findViewById(R.id.samount);
			TextView txtDetails = (TextView) this.activity.findViewById(R.id.taxdetails);
			
			
			// Keeps only the text before the first space of the selected label, which must parse
			// as a number on the Canadian path.
			String amount = spinAmount.getSelectedItem().toString().split(" ")[0];
			
			// Set first so a line still shows if a later parse throws and the exception is
			// swallowed.
			txtDetails.setText(this.activity.getResources().getString(R.string.purchase)+" $"+amount+" USD");
			spinAmount.setTag(amount);
			

			Double bsetamount = 0.0;
			String bsettaxs = "0.0";
			String bsettotal = amount;

			// check for Canadian taxes to apply
			Spinner spinCountry = (Spinner) this.activity.findViewById(R.id.scountry);
			String country = spinCountry.getSelectedItem().toString();
			if (country.contains("Canada")) {
				
				// get Canadian taxes details				
				String province = ((Spinner) this.activity.findViewById(R.id.sprovince)).getSelectedItem().toString();
				bsetamount = Double.valueOf(amount);
				Double taxes = BuyAmex.computeTax(province, bsetamount);
				bsettaxs = Double.toString(BuyAmex.roundAmount(taxes.doubleValue()));
				// For example an amount of 20 and a tax of 2.6 give a total of 22.6 after
				// rounding.
				bsettotal = Double.toString(BuyAmex.roundAmount(bsetamount.doubleValue() + taxes.doubleValue()));
				
				// Set the amount details
				txtDetails.setText(this.activity.getResources().getString(R.string.taxes)+" $"+bsettaxs+" USD, "+this.activity.getResources().getString(R.string.purchase)+" $"+bsettotal+" USD");
				spinAmount.setTag(bsettotal);
			}
			
		} catch (Exception e) {}

	}
	
	/**
	 * Event to detect when a user not chosen any options
	 * 
	 * @param AdapterView parent
	 * @return void
	 * @throws Nothing
	 */
	public final void onNothingSelected(AdapterView aparent) {}

}
