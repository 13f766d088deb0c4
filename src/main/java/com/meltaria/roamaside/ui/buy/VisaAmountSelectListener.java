package com.meltaria.roamaside.ui.buy;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * Recomputes tax and total when an amount is picked, then rechecks any entered promo code against
 * the new amount.
 */
final class VisaAmountSelectListener implements
		android.widget.AdapterView.OnItemSelectedListener {

	/**
	 * Store the reference to BuyVisaMastercard instance
	 * 
	 */
	final BuyVisaMastercard activity;
	
	/**
	 * Store the reference to an EditText object
	 * 
	 */
	private final EditText promoField;

	/**
	 * Initialization of the class
	 * 
	 * @param BuyVisaMastercard buyVisaMastercard
	 * @param EditText promo
	 * @throws Nothing
	 */
	VisaAmountSelectListener(BuyVisaMastercard buyVisaMastercard,
			EditText promo) {

		this.activity = buyVisaMastercard;
		this.promoField = promo;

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
			
			String amount;

			Spinner cSp = (Spinner) this.activity.findViewById(R.id.scountry);
			String country = cSp.getSelectedItem().toString();
			Spinner spinAmount = (Spinner) this.activity.findViewById(R.id.samount);
			TextView txtDetails = (TextView) this.activity.findViewById(R.id.taxdetails);

			// Compute taxes
			String baseamount = spinAmount.getSelectedItem().toString().split(" ")[0];			
			// Going through Float normalises the text, so "20" becomes "20.0"; a non-numeric label
			// throws here and the line is left unchanged.
			float amountmonval = Float.valueOf(baseamount);
			amount = Float.toString(amountmonval);
			Double bsetamount = 0.0;
			String bsettaxs = "0.0";
			String bsettotal = amount;

			// check for Canadian taxes to apply
			if (country.contains("Canada")) {

				String province = ((Spinner) this.activity.findViewById(R.id.sprovince)).getSelectedItem().toString();
				// Here bsetamount holds the tax alone; the total adds back the untaxed amount.
				bsetamount = BuyVisaMastercard.calculateTax(province, amountmonval);
				bsettaxs = Double.toString(this.activity.roundTwoDecimals(bsetamount.doubleValue()));
				bsettotal = Double.toString(this.activity.roundTwoDecimals(bsetamount.doubleValue() + amountmonval));
			}

			// Set the amount details
			txtDetails.setText(this.activity.getResources().getString(R.string.taxes)+" $"+bsettaxs+" USD, "+this.activity.getResources().getString(R.string.purchase)+" $"+bsettotal+" USD");
			// The tag keeps the total to charge; the payment step reads it for Canada.
			spinAmount.setTag(bsettotal);

			// Check if the promo code is valid or not
			String promocode = this.promoField.getText().toString();
			// A non-empty code shows a dialog that cannot be cancelled until the promo result
			// arrives; an empty one hides the bonus line and clears any applied promo.
			if (!promocode.equals("")) {

				this.activity.paymentDialog = ProgressDialog.show(this.activity,
						this.activity.getResources().getString(R.string.promocode),
						this.activity.getResources().getString(R.string.login_login_progress), true,
						false);

				BuyVisaMastercard.validatePromo(this.activity, promocode, amountmonval);

			} else {

				this.activity.bonusDetails.setVisibility(View.GONE);
				BuyVisaMastercard.markPromoValid(this.activity);
			}

			String bsett = bsettotal.toString();
			
			AppLogger.logDebug(BuyVisaMastercard.logTag, "bsettag " + bsett);
			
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
