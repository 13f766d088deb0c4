/*
 * Shows a country's call and SMS prices in a full-width dialog, converted into the currency the
 * user picks. The country name and flag resource come from intent extras, and that country's rows
 * are read from the ratescomb provider table. The active currencies are then read into the shared
 * static currencyRates to fill the spinner, which starts on the currency saved in preferences. The
 * price text is built from preference exchange values and shown together with a flag for the
 * currency. A RatesDidSpinnerListener then receives the same rows and views so it can rebuild the
 * text when the selection changes.
 */
package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.DbUpdater;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RatesDialogDID extends Activity {

	float usdRate = (float) 1;

	/**
	 * Rows of code, euroRate and name, in that column order. The field is static, so every
	 * instance of this activity shares the last query result.
	 */
	static String[][] currencyRates = null;

	private DbUpdater dbHelper;

	/**
	 * Creates the Rates Dialog. It shows the country rates depending on the
	 * currency selected in the spinner (default currency is the one selected in
	 * the Settings). The currency name list and exchange rates are queried from
	 * the currencies table and the country rates from the ratescomb table.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.rates_dialog);

		// this makes the dialogbox take up the full width of the screen
		ViewGroup.LayoutParams lp1 = getWindow().getAttributes();
		lp1.width = ViewGroup.LayoutParams.FILL_PARENT;
		getWindow().setAttributes((WindowManager.LayoutParams) lp1);

		// The launching intent must carry extras; this read is outside the try block, so a missing
		// bundle ends onCreate with an exception.
		String country = this.getIntent().getExtras().getString("ratectryname");

		// A drawable resource ID chosen by the caller; getInt yields 0 when the key is absent.
		int flag = this.getIntent().getExtras().getInt("rateflag");

		((TextView) this.findViewById(R.id.cname)).setText(country);
		((ImageView) this.findViewById(R.id.ctryflag)).setImageResource(flag);

		try {

			dbHelper  = new DbUpdater(this);
			Uri myUri = Uri.parse("content://" + AppConfig.contentProvider
					+ "/ratescomb");

			// This order fixes the row indexes used below: [0] subCountry, [1] outRate, [2]
			// inRate, [3] smsRate.
			String[] columns = { "subCountry", "outRate", "inRate", "smsRate" };
			String whereClause = "CountryName=?";
			String[] whereArgs = { country };
			String sortBy = "subCountry";

			Cursor ratescomb = getContentResolver().query(myUri, columns,
					whereClause, whereArgs, sortBy);
			String[][] includedRates = DbUpdater.cursorToArray(ratescomb, columns);

			// When this is null, nothing else is filled in, and the dialog shows only the name and
			// flag.
			if (includedRates!=null){
			
				myUri = Uri.parse("content://" + AppConfig.contentProvider
						+ "/currencies");
	
				// Index 0 is compared with the preference currency code, and index 2 becomes the
				// spinner label.
				String[] countryRateColumns = { "code", "euroRate", "name" };
				whereClause = "active=?";
				String[] selArgs = { "1" };
				// The spinner order follows apiCode, not the displayed name.
				sortBy = "apiCode";
	
				Cursor countryCurrencies = getContentResolver().query(myUri,
						countryRateColumns, whereClause, selArgs, sortBy);
				currencyRates = DbUpdater.cursorToArray(countryCurrencies,
						countryRateColumns);

				Spinner s1 = (Spinner) findViewById(R.id.scurrency);
				
				ImageView im = (ImageView) findViewById(R.id.im_flag);

				TextView textView = (TextView) findViewById(R.id.texrates);

				if (currencyRates != null) {

					List<String> list = new ArrayList<String>();

					for (String[] currencyRate : currencyRates) {
						list.add(currencyRate[2]);
						if (currencyRate[0].equalsIgnoreCase("USD")) {
							usdRate = Float.valueOf(currencyRate[1]);
						}
					}

					// With no active currencies, both the currency spinner and its flag are
					// hidden.
					if (list.size() > 0) {

						im.setVisibility(View.VISIBLE);
						s1.setVisibility(View.VISIBLE);

						final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								this, android.R.layout.simple_spinner_item, list);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						s1.setAdapter(adapter);

						SharedPreferences sharedPrefs = PreferenceManager
								.getDefaultSharedPreferences(getBaseContext());
						String currencyName = sharedPrefs.getString(
								"zecurrency", "US Dollar");

						try {
							String incomingRate = sharedPrefs.getString(
									"altratein", "0");

							// getPosition returns -1 when the saved name is not in the list, which
							// is mapped to the first entry.
							int currencyPosition = adapter
									.getPosition(currencyName);
							if (currencyPosition<0){
								currencyPosition = 0;
							}
							
							float private_conversion_rate, public_conversion_rate;
							String outgoingRate;
							// "0.00" always prints two decimals; "0.00#" prints up to three, so
							// 0.225 stays 0.225 instead of rounding to two places.
							DecimalFormat df = new DecimalFormat("0.00");
							DecimalFormat df_more_precise = new DecimalFormat("0.00#");
							double rate;
							String ccode = sharedPrefs.getString("zecurrcode",
									"USD");
							String ratesText;

							// Every stored price is scaled by 0.001. In the non-USD branch it is
							// then multiplied by zecurrval and divided by uscurrency. For example,
							// outRate "250" with zecurrval 0.9 and uscurrency 1.0 gives 0.25 * 0.9
							// / 1.0 = 0.225.
							if (!ccode.equalsIgnoreCase("USD")) { // convert rates to the selected currency
								public_conversion_rate = sharedPrefs.getFloat(
										"uscurrency", 0);
								private_conversion_rate = sharedPrefs.getFloat(
										"zecurrval", 0);
								s1.setSelection(currencyPosition);
								ratesText = "";

								for (String[] includedRate : includedRates) {
									outgoingRate = includedRate[0];
									if (outgoingRate
											.equalsIgnoreCase("landline")) {
										outgoingRate = getResources().getString(
												R.string.landline);
									} else if (outgoingRate
											.equalsIgnoreCase("mobile")) {
										outgoingRate = getResources().getString(
												R.string.mobile);
									} else if (outgoingRate
											.equalsIgnoreCase("other")) {
										outgoingRate = getResources().getString(
												R.string.other);
									}

									// ratesText is empty only before the first row appends its
									// outgoing line, so the SMS and incoming header is written
									// once, from the first row's values.
									if (ratesText.equals("")) { // SMS and incoming rates go
																// before the first outgoing rate
										if (includedRate[3]!= null && !includedRate[3].equals("99999")){
											ratesText = ratesText+getResources().getString(R.string.sms)+"\n"+getResources().getString(R.string.outgoing)+" : " + df.format((Double.valueOf(includedRate[3])* 0.001 * private_conversion_rate)/ public_conversion_rate) 
													+ " "+ ccode +"\n" + getResources().getString(R.string.incoming)+" : "+getResources().getString(R.string.free)+"\n\n"+getResources().getString(R.string.call) +"\n";
										}

										double incomingPrice;

										// When inRate is "0", the altratein preference value is
										// printed in its place.
										if (includedRate[2] != null) {
											if (includedRate[2].equals("0")) { // a zero incoming rate falls back to
																				// the alternative incoming rate
												incomingPrice = (Double.valueOf(incomingRate)
														* 0.001 * private_conversion_rate) / public_conversion_rate;
												ratesText = ratesText + getResources().getString(R.string.incoming)
														+ " : " + df.format(incomingPrice) + " " + ccode + "/min\n";
											} else {
												incomingPrice = (Double
														.valueOf(includedRate[2])
														* 0.001 * private_conversion_rate) / public_conversion_rate;
												ratesText = ratesText + getResources().getString(R.string.incoming)
														+ " : " + df.format(incomingPrice) + " " + ccode + "/min\n";
											}
										}
									}

									rate = (java.lang.Double
											.valueOf(includedRate[1])
											* 0.001 * private_conversion_rate)
											/ public_conversion_rate;
									// Converted prices above 10 get two decimals (15.0 prints
									// 15.00); smaller ones keep a third decimal.
									if (rate > 10) {
										ratesText = ratesText
												+ outgoingRate
												+ " : "
												+ df.format(rate)
												+ " " + ccode + "/min\n";
									} else {
										ratesText = ratesText
												+ outgoingRate
												+ " : "
												+ df_more_precise.format(rate)
												+ " " + ccode + "/min\n";
									}

								}
							} else { // no currency conversion needed
								s1.setSelection(currencyPosition);
								ratesText = "";
								for (String[] includedRate : includedRates) {
									outgoingRate = includedRate[0];
									if (outgoingRate
											.equalsIgnoreCase("landline")) {
										outgoingRate = getResources().getString(
												R.string.landline);
									} else if (outgoingRate
											.equalsIgnoreCase("mobile")) {
										outgoingRate = getResources().getString(
												R.string.mobile);
									} else if (outgoingRate
											.equalsIgnoreCase("other")) {
										outgoingRate = getResources().getString(
												R.string.other);
									}
									if (ratesText.equals("")) { // SMS and incoming rates go
																// before the first outgoing rate
										if (includedRate[3]!= null && !includedRate[3].equals("99999")){
											// USD prices are printed unconverted with a "$" prefix
											// and always two decimals, so 250 prints as $0.25 USD.
											ratesText = ratesText+getResources().getString(R.string.sms)+"\n"+getResources().getString(R.string.outgoing)+" : $" + df.format(Double.valueOf(includedRate[3])* 0.001) 
													+ " "+ ccode +"\n" + getResources().getString(R.string.incoming)+" : "+getResources().getString(R.string.free)+"\n\n"+getResources().getString(R.string.call)+"\n";
										}
										if (includedRate[2] != null) {
											if (includedRate[2].equals("0")) { // a zero incoming rate falls back to
																				// the alternative incoming rate
												ratesText = ratesText + getResources().getString(R.string.incoming)
														+ " : $" + df.format(Double.valueOf(incomingRate)* 0.001)
														+ " " + ccode + "/min\n";
											} else {
												ratesText = ratesText + getResources().getString(R.string.incoming)
														+ " : $"+ df.format(Double.valueOf(includedRate[2])* 0.001)
														+ " " + ccode + "/min\n";
											}
										}
									}

									ratesText = ratesText
											+ outgoingRate
											+ " : $"
											+ df.format(Double
													.valueOf(includedRate[1])
													* 0.001)
											+ " " + ccode + "/min\n";
								}
							}

							textView.setText(ratesText);
							
							// The flag name comes from the first two letters of the currency code,
							// e.g. "EUR" gives flag_eu48. getIdentifier returns 0 when no such
							// drawable exists, and the generic flag is used instead.
							String flagres = "flag_"+ccode.substring(0, 2).toLowerCase(Locale.US) +"48";
							int resID = getResources().getIdentifier(flagres , "drawable", getPackageName());
							if (resID == 0){
								im.setImageResource(R.drawable.flag);		
							} else {
								im.setImageResource(resID);
							}

							// The listener gets the same rows and altratein, so a new selection
							// can rebuild the text without querying ratescomb again.
							s1.setOnItemSelectedListener(new RatesDidSpinnerListener(this, sharedPrefs, im, includedRates,incomingRate,textView));

						} catch (Exception e) {
							// Any failure while building the text leaves the dialog unfilled and
							// puts the spinner on its first currency.
							s1.setSelection(0);
						}

					} else {
						im.setVisibility(View.GONE);
						s1.setVisibility(View.GONE);
					}
				} else {
					im.setVisibility(View.GONE);
					s1.setVisibility(View.GONE);
				}
			}

		} catch (Exception e) {
		}

	}

}
