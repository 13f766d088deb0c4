package com.meltaria.roamaside.ui.buy;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.meltaria.roamaside.R;

/**
 * Shows the province or state row for Canada and the United States and hides it elsewhere; outside
 * Canada it also resets the tax line to zero.
 */
final class CountrySelectListener implements android.widget.AdapterView.OnItemSelectedListener {
	
	/**
	 * Store the reference to BuyVisaMastercard instance
	 * 
	 */
	final BuyVisaMastercard activity;

	/**
	 * Initialization of the class
	 * 
	 * @param BuyVisaMastercard buyVisaMastercard
	 * @throws Nothing
	 */
	CountrySelectListener(BuyVisaMastercard  buyVisaMastercard) {

		this.activity = buyVisaMastercard;		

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
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {

		TableRow tr = (TableRow) this.activity.findViewById(R.id.provincerow);
		AdapterView av = parent;
		av.getAdapter();
		String country = parent.getSelectedItem().toString();
		if (country.contains("Canada")) {
			
			// show provinces details
			tr.setVisibility(View.VISIBLE);
			// Canadian provinces and US states share the sprovince spinner, so the payment step
			// reads either one from the same view.
			Spinner provinces = (Spinner) this.activity.findViewById(R.id.sprovince);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this.activity, R.array.provinces,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// This branch does not touch the tax line or the amount tag.
			provinces.setAdapter(adapter);
			
		} else {

			// Show the basic taxes
			TextView txtDetails = (TextView) this.activity.findViewById(R.id.taxdetails);
			Spinner spinAmount = (Spinner) this.activity.findViewById(R.id.samount);
			Double amountD = Double.valueOf(spinAmount.getSelectedItem().toString().split(" ")[0]);			
			
			// For example an amount of 20 gives "20.0", shown as the purchase total with $0.00
			// tax.
			String bsetTd = Double.toString(this.activity.roundTwoDecimals(amountD.doubleValue()));
			
			txtDetails.setText(this.activity.getResources().getString(R.string.taxes)+" $0.00 USD, "+this.activity.getResources().getString(R.string.purchase)+ " $"+bsetTd+" USD");
			// Outside Canada the tag holds the untaxed total, the value the payment step would
			// charge.
			spinAmount.setTag(bsetTd);

			if (country.contains("United States")) {

				// show states details
				tr.setVisibility(View.VISIBLE);
				Spinner states = (Spinner) this.activity.findViewById(R.id.sprovince);
				ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
						this.activity, R.array.states, android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				states.setAdapter(adapter);

			} else {
				
				// hide province details
				tr.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Event to detect when a user not chosen any options
	 * 
	 * @param AdapterView adapterview
	 * @return void
	 * @throws Nothing
	 */
	public final void onNothingSelected(AdapterView adapterview) {}

}
