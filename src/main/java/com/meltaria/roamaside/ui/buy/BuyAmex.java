/*
 * Sets up the American Express card payment screen: a spinner of four USD amounts with the second
 * preselected, and country and province spinners filled from array resources. It also attaches
 * listener objects for amount and province selection, country change, a province long click, the
 * info icon and the pay button, each handed this activity. Static helpers give the province sales
 * tax rounded to two decimals and report whether a network connection is active. The PayPal fields
 * are package-visible, so the listener classes in this package can read them.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * BuyAmex Activity is used when user wants to buy funds with an American Express credit card.
 */
public class BuyAmex extends Activity {

	static String tag = "BuyAmex";

	String payPalUrl = "https://www.paypal.com/cgi-bin/webscr?";
	static String paypalCmd = "_xclick";
	//Account where to send money
	static String payPalAccount = "YOUR_PAYPAL_MERCHANT_ID";
	/**
	 * Appended to every amount label, so a change here changes the text shown in the spinner.
	 */
	static String currencyCode = "USD";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLogger.logVerbose(tag, "onCreate()" );
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_amex);

		//Interface:
		//list of amounts to be paid
		String[] countries = new String[] {
				"10 " + currencyCode,
				"20 " + currencyCode,
				"30 " + currencyCode,
				"40 " + currencyCode };
		
		
		//Amount to be paid
		Spinner sAmount = (Spinner) findViewById(R.id.samount);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, countries);
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sAmount.setAdapter(adapter);
		// Index 1 preselects "20 USD" out of the four labels.
		sAmount.setSelection(1);

		
		//Country of residence
		Spinner sCountry = (Spinner) findViewById(R.id.scountry);
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
				this, R.array.countries, android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		sCountry.setAdapter(adapter2);
		
		//Province of residence
		Spinner sProvince = (Spinner) findViewById(R.id.sprovince);
		ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(
				this, R.array.provinces, android.R.layout.simple_spinner_item);
		adapter3.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		sProvince.setAdapter(adapter3);

		
		sAmount.setOnItemSelectedListener(new AmexAmountSelectListener(this));
		// The country listener is given the province spinner as well, so it can act on that
		// spinner when the country changes.
		sCountry.setOnItemSelectedListener(new AmexSelectListener(this, sProvince));
		sProvince.setOnLongClickListener(new AmexTaxLongClick(this));
		sProvince.setOnItemSelectedListener(new AmexAmountSelectListener2(this));

		ImageView i = (ImageView) findViewById(R.id.expinsixmonths);
		i.setOnClickListener(new AmexInfoClick(this));

		
		
		TextView text = (TextView) findViewById(R.id.tex_amex_card);
		StringBuilder textSb = new StringBuilder();
		textSb.append(getResources().getString(R.string.choose_pay_with_credit_card));
		textSb.append( "\n" );
		textSb.append(getResources().getString(R.string.enter_your_credit_card_information));
		text.setText(textSb.toString());
		
		Button button = (Button) findViewById(R.id.send);
		button.setBackgroundResource(AppConfig.buttonResId);
		
		button.setOnClickListener(new AmexPayClick(this, button));

	}

	/**
	 * Computes the sales tax of the given province on the amount, rounded to two decimals.
	 */
	static double computeTax(String province, double amount) {
		double tax = 0.0;
		// Matching uses contains and checks provinces in this order, so the first name found in
		// the string wins. A string that matches none gives 0.0 tax. For example, ("Ontario", 20)
		// gives 20 * 0.13 = 2.6, and roundAmount keeps it at 2.6.
		if (province.contains("Ontario")) {
			tax = amount * 0.13;
		} else if (province.contains("Quebec")) {
			tax = 0.14975 * amount;
		} else if (province.contains("Nova Scotia")) {
			tax = 0.15 * amount;
		} else if (province.contains("New Brunswick")) {
			tax = amount * 0.13;
		} else if (province.contains("Manitoba")) {
			tax = amount * 0.05;
		} else if (province.contains("British")) {
			// Any entry containing "British" gets the 12% rate.
			tax = 0.12 * amount;
		} else if (province.contains("Prince Edward Island")) {
			tax = amount * 0.05;
		} else if (province.contains("Saskatchewan")) {
			tax = amount * 0.05;
		} else if (province.contains("Alberta")) {
			tax = amount * 0.05;
		} else if (province.contains("Newfoundland")) {
			tax = amount * 0.13;
		} else if (province.contains("Yukon Territory")) {
			tax = amount * 0.05;
		} else if (province.contains("Northwest Territories")) {
			tax = amount * 0.05;
		} else if (province.contains("Nunavut")) {
			tax = amount * 0.05;
		}
		return roundAmount(tax);
	}

	/**
	 * Returns true only when an active network exists and reports itself connected. A null network
	 * or a disconnected one logs a warning and returns false.
	 */
	static boolean isOnline(BuyAmex activity) {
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
	 * Rounds by formatting with "#.##" and parsing the text back, so trailing zeros are dropped:
	 * 4.489 becomes "4.49" and 4.49, and 5.0 becomes "5" and 5.0.
	 */
	static double roundAmount(final double value) {
		 NumberFormat n = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
		 String numStr = n.format(value);
		 // The US symbols give ASCII digits and a dot separator. Any comma, as in "4,49", is replaced
		 // with a dot so Double.valueOf can parse the string. The pattern has no grouping, so no
		 // other commas appear.
		 numStr = numStr.replaceAll(",", ".");
		return Double.valueOf(numStr);
	}
	
}
