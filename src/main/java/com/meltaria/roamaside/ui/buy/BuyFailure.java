/*
 * Shows the card-payment failure screen. The message and the retry button depend on the "attempt"
 * extra of the launching intent. Only the value "first" shows the retry hint and the retry button.
 * Any other value, including a missing extra, shows only the PayPal-option text and hides retry.
 * Both buttons get the configured background and click listeners that receive this activity.
 */
package com.meltaria.roamaside.ui.buy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * Credit card transaction failure screen.
 */

public class BuyFailure extends Activity {

	private static String tag = "BuyFailure";
	
	Context context = this;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		AppLogger.logVerbose(tag, "onCreate()" );

		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_failure);

		ScrollView s = (ScrollView) findViewById(R.id.scr_main);
		// The background is set only if the layout contains scr_main.
		if (s!= null) {
			s.setBackgroundResource(AppConfig.backgroundResId);
		}
		
		Button but_retry = (Button) findViewById(R.id.but_retry);
		Button but_buy_debit = (Button) findViewById(R.id.but_buy_debit);
		but_retry.setBackgroundResource(AppConfig.buttonResId);
		but_buy_debit.setBackgroundResource(AppConfig.buttonResId);

		Intent intent = this.getIntent();
		// A missing extra becomes "unknown", which takes the else branch below just like a second
		// attempt.
		String attempt = (intent.getStringExtra("attempt") != null) ? 
			(intent.getStringExtra("attempt")).toString() : "unknown";
	
		StringBuilder failedMsgSb = new StringBuilder();
		if (attempt.equals("first")){
			failedMsgSb.append(getResources().getString(R.string.plz_retry_make_sure_credit_card_info_correct)).append("\n")
				.append(getResources().getString(R.string.however_can_buy_with_paypal_no_pp_account));
			but_retry.setVisibility(View.VISIBLE);
		} else {
			failedMsgSb.append(getResources().getString(R.string.use_paypal_option_no_pp_account));
			// INVISIBLE hides the button but keeps its space in the layout.
			but_retry.setVisibility(View.INVISIBLE);
		}
		
		TextView text = (TextView) findViewById(R.id.tex_failure);
		text.setText(failedMsgSb.toString());
		
		but_retry.setOnClickListener(new FailureMainClick(this));
			
		// The debit button opens the PayPal card checkout (BuyDebit), which needs no PayPal account.
		but_buy_debit.setOnClickListener(new FailurePaypalClick(this));


	}
	

}
