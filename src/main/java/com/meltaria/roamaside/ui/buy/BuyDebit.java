/*
 * Sets up the debit card payment screen, which is paid through the same PayPal checkout fields as
 * the Amex screen. It fills a spinner with four USD amounts and preselects the second. It then
 * hands this activity to listener objects for amount selection, the info icon and the pay button.
 * The static isOnline lets those listeners check for an active, connected network first.
 */
package com.meltaria.roamaside.ui.buy;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * Payment by debit card.
 */

public class BuyDebit extends Activity {

	static String tag = "BuyDebit";

	String payPalUrl = "https://www.paypal.com/cgi-bin/webscr?";
	static String paypalCmd  = "_xclick";
	static String payPalAccount  = "YOUR_PAYPAL_MERCHANT_ID";
	static String currencyCode = "USD";
	int amountIndex = 0;

	/**
	 * True only when an active network exists and is connected; otherwise it logs a warning and
	 * returns false.
	 */
	static boolean isOnline(BuyDebit activity) {
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		boolean online;
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			online = true;
		} else {
			AppLogger.logWarning(tag, "No internet connection");
			online = false;
		}
		return online;
	}

	/**
	 * Initialize members and layout
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLogger.logVerbose(tag, "onCreate()" );
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_debit);

		String[] countries = new String[] {
				"10 " + currencyCode,
				"20 " + currencyCode,
				"30 " + currencyCode,
				"40 " + currencyCode
		};
		
		
		Spinner s2 = (Spinner) findViewById(R.id.samount);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, countries);
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s2.setAdapter(adapter);
		// Preselects "20 USD", the second of the four labels.
		s2.setSelection(1);

		s2.setOnItemSelectedListener(new DebitAmountSelectListener(this));

		ImageView i = (ImageView) findViewById(R.id.expinsixmonths);
		i.setOnClickListener(new DebitInfoClick(this));

		TextView text = (TextView) findViewById(R.id.tex_debit_card);
		StringBuilder textSb = new StringBuilder();
		textSb.append(getResources().getString(R.string.choose_pay_with_credit_card));
		textSb.append( "\n" );
		textSb.append(getResources().getString(R.string.enter_your_card_information));
		text.setText(textSb.toString());
			
		Button button = (Button) findViewById(R.id.send);
		button.setBackgroundResource(AppConfig.buttonResId);
		// The button is passed along with the activity, so the click listener can act on the
		// button itself.
		button.setOnClickListener(new DebitPayClick(this, button));
	}
}
