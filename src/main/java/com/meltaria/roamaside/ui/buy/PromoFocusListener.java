package com.meltaria.roamaside.ui.buy;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltaria.roamaside.R;

/**
 * Checks the promo code when the promo field loses focus, using the amount selected at that
 * moment.
 */
final class PromoFocusListener implements View.OnFocusChangeListener {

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
	PromoFocusListener(BuyVisaMastercard buyVisaMastercard, EditText promo) {

		this.activity = buyVisaMastercard;
		this.promoField = promo;

	}

	/**
	 * Event to detect if the focus has changed
	 * 
	 * @param View view
	 * @param boolean flag
	 * @return void
	 * @throws Nothing
	 */
	public final void onFocusChange(View view, boolean flag) {

		// Test the focus on the promotion code
		if (!flag) {

			// Check if the promo code is valid or not
			String promocode = this.promoField.getText().toString();
			Spinner spinAmount = (Spinner) this.activity.findViewById(R.id.samount);
			// The amount label must start with a number; it is parsed before the empty-code check.
			float amountmonval = Float.valueOf(spinAmount.getSelectedItem().toString().split(" ")[0]);

			// Same flow as the amount listener: the dialog stays up until the promo result comes
			// back.
			if (!promocode.equals("")) {

				this.activity.paymentDialog = ProgressDialog.show(this.activity,
						this.activity.getResources().getString(R.string.promocode),
						this.activity.getResources().getString(R.string.login_login_progress), true,
						false);

				BuyVisaMastercard.validatePromo(this.activity, promocode, amountmonval);

			} else {

				// The error text and label colour are reset only when promoValid is false.
				if (!this.activity.promoValid) {
					TextView error = (TextView) this.activity.findViewById(R.id.payerror);
					TextView promotxt = (TextView) this.activity.findViewById(R.id.txt_promocode);
					promotxt.setTextColor(Color.WHITE);
					error.setVisibility(View.GONE);
				}

				this.activity.bonusDetails.setVisibility(View.GONE);
				BuyVisaMastercard.markPromoValid(this.activity);

			}
		}

	}

}
