/*
 * Shows per-minute rates by call category for one country in an untitled, full-width window, with
 * a spinner to choose the display currency. onCreate reads the country name and flag id from the
 * intent extras and loads that country's rate rows. Only if such rows exist does it load the
 * active currencies to fill the spinner. The rate text is then built once from the currency saved
 * in shared preferences, converting each rate when that currency is not USD, and a flag drawable
 * is picked from the currency code. Later spinner choices are handled by a RatesSpinnerListener
 * given the same preferences, views and rate rows.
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

public class RatesDialog extends Activity {
  private DbUpdater dbHelper;
  /**
   * Each row holds code, euroRate and name at indexes 0, 1 and 2, as queried in onCreate.
   */
  static String[][] currencies = null;
  /**
   * Stays 1 unless an active currency with code USD, matched case-insensitively, is found; it then
   * holds that row's euroRate.
   */
  float usdRate = 1F;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide title
      setContentView(R.layout.rates_dialog);
      
      // Set the width of the layout inside the Dialog 
      ViewGroup.LayoutParams lp = getWindow().getAttributes();
      // getAttributes returns WindowManager.LayoutParams, so the cast back is valid; a FILL_PARENT
      // width makes the window fill the available width instead of wrapping its content.
      lp.width = WindowManager.LayoutParams.FILL_PARENT; 
      getWindow().setAttributes((android.view.WindowManager.LayoutParams) lp);
      // The launching intent must carry extras, because getExtras returns null otherwise and this
      // code runs before the try below.
      Bundle extras = getIntent().getExtras();
      String countryName = extras.getString("ratectryname");
      int flag = extras.getInt("rateflag");
      TextView ctryName = (TextView) findViewById(R.id.cname);
      ctryName.setText(countryName); 
      ImageView ctryImg = (ImageView) findViewById(R.id.ctryflag);
      ctryImg.setImageResource(flag);
      
      try {
       dbHelper = new DbUpdater(this);
       Uri ratesProviderUri = Uri.parse("content://"+AppConfig.contentProvider +"/rates"); 
   	   String[] columns = new String[]{"subCountry", "partnerRate"};
   	   String sqlWhere = "CountryName=?"; 
   	   String[] selectionArgs = new String[]{countryName};
   	   // Rate rows for the named country, ordered by subCountry, with the category in column 0 and
   	   // the rate in column 1.
   	   Cursor cursor = getContentResolver().query(ratesProviderUri, columns, sqlWhere, selectionArgs, "subCountry");

       String[][] results = dbHelper.cursorToArray(cursor, columns);        
       
       // Without rate rows for the country, only the name and flag are shown and the currency
       // query is skipped.
       if (results != null) {
    	   Uri currenciesProviderUri = Uri.parse("content://"+AppConfig.contentProvider +"/currencies"); 
       	   String[] cols = new String[]{"code", "euroRate", "name"};
       	   sqlWhere = "active=?"; 
       	   String[] selArgs = new String[]{"1"};
       	   // Only currencies whose active column equals 1 are listed, ordered by apiCode, which is
       	   // not among the returned columns.
       	   Cursor cur = getContentResolver().query(currenciesProviderUri, cols, sqlWhere, selArgs, "apiCode");

    	   currencies = dbHelper.cursorToArray(cur, cols);
           final Spinner currencyListSpinner = (Spinner) findViewById(R.id.scurrency);
           final ImageView ctryFlag = (ImageView) findViewById(R.id.im_flag);
           final TextView textRates = (TextView) findViewById(R.id.texrates);
	       
			
	       if (currencies != null) {                       
	    	   List<String> currenciesNames = new ArrayList<String>();	               	 	    
	    	   for (String[] currencie : currencies) {
	    		   currenciesNames.add(currencie[2]);
	    		   if (currencie[0].equalsIgnoreCase("USD"))    {
	                 usdRate = Float.valueOf(currencie[1]);	  
	               }
	    	    }
	       		
		    	if (currenciesNames.size()>0) {
		    		ctryFlag.setVisibility(View.VISIBLE);
					currencyListSpinner.setVisibility(View.VISIBLE);
					final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, currenciesNames);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	               
					currencyListSpinner.setAdapter(adapter);

			        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

			        // The spinner starts on the saved currency name, which defaults to US Dollar;
			        // a name not in the adapter gives position -1, which falls back to the first
			        // entry.
			        String currency = prefs.getString("zecurrency", "US Dollar");        
			        try {
			            int currencyIndex = adapter.getPosition(currency);
			            if (currencyIndex < 0) {
			            	currencyIndex = 0;
			            }
				        DecimalFormat df2 = new DecimalFormat("0.00");
				        String abbrCurrency = prefs.getString("zecurrcode", "USD");
				        String ratesList = "";
				        String callCat = "";
				        
				        if (!abbrCurrency.equalsIgnoreCase("USD")) {
				        	DecimalFormat df3 = new DecimalFormat("0.00#");				        		
				        	float usdVal = prefs.getFloat("uscurrency", 0.0F);
				        	float zeCurrencyRate = prefs.getFloat("zecurrval", 0.0F);					        	
					               
					        currencyListSpinner.setSelection(currencyIndex);
				        	for (String[] rate : results) {
				        		// Known category names are replaced by localized strings, matched
				        		// case-insensitively; any other value is shown as stored.
				        		callCat = rate[0];
				        		if (callCat.equalsIgnoreCase("landline")) callCat = this.getResources().getString(R.string.landline);
				        		else if (callCat.equalsIgnoreCase("mobile")) callCat = this.getResources().getString(R.string.mobile);
				        		else if (callCat.equalsIgnoreCase("other")) callCat = this.getResources().getString(R.string.other);				        		
					        	// Each rate is partnerRate times 0.001, times the saved zecurrval,
					        	// divided by the saved uscurrency. For example, 250 with zecurrval
					        	// 0.9 and uscurrency 1.0 gives 0.225, printed with df3 as 0.225.
					        	// Above 10, df2 keeps two decimals, so 12.5 prints as 12.50.
					        	double tRate = Double.valueOf(rate[1])*0.001*zeCurrencyRate/usdVal;
					        	if (tRate>10)
					             ratesList = ratesList + callCat + " : " + df2.format(tRate) +  " " + abbrCurrency +"/min\n";
					        	else		        		
					            ratesList = ratesList + callCat + " : " + df3.format(tRate) +  " " + abbrCurrency +"/min\n";
					         }
				        }
				        else {	
				        	currencyListSpinner.setSelection(currencyIndex);
				        	for (String[] rate : results) {
				        		callCat = rate[0];
				        		if (callCat.equalsIgnoreCase("landline")) callCat = this.getResources().getString(R.string.landline);
				        		else if (callCat.equalsIgnoreCase("mobile")) callCat = this.getResources().getString(R.string.mobile);
				        		else if (callCat.equalsIgnoreCase("other")) callCat = this.getResources().getString(R.string.other);
				        		// With USD the rate is shown unconverted and with a dollar sign,
				        		// so a stored 250 becomes $0.25 USD/min.
				        		ratesList = ratesList + callCat + " : $" + df2.format(Double.valueOf(rate[1])*0.001) +  " " + abbrCurrency +"/min\n";
					         }				        	
				         }
				         
				         textRates.setText(ratesList);
				         // The flag is looked up by name from the first two letters of the code,
				         // so EUR looks for flag_eu48; a missing drawable gives id 0 and the
				         // generic flag. A code shorter than two letters throws and lands in the
				         // catch below.
				         String flagName = "flag_" + abbrCurrency.substring(0,2).toLowerCase(Locale.US) + "48";
				         int flagId = getResources().getIdentifier(flagName, "drawable", getPackageName());
				         if (flagId != 0)
				             ctryFlag.setImageResource(flagId);	        
				         else
				        	 ctryFlag.setImageResource(R.drawable.flag);
				         
				         // The listener is registered after the first text and flag are set; it
				         // recomputes them when another currency is picked.
				         currencyListSpinner.setOnItemSelectedListener(new RatesSpinnerListener(this, prefs, ctryFlag, results, textRates));
				     }
			         catch (Exception ex) {		    			    	
			        	 // Any failure while building the text, such as a non-numeric rate, leaves
			        	 // the spinner on its first entry.
			        	 currencyListSpinner.setSelection(0);			    	 
			         }		      	      	
		        }
		        else {
		        	// With no currency names, the flag and spinner are hidden and the rate text is
		        	// left unset.
		        	ctryFlag.setVisibility(View.GONE);
					currencyListSpinner.setVisibility(View.GONE);						
		        }
		    }
	        else {
	        	// A null currency result hides the flag and spinner in the same way.
	        	ctryFlag.setVisibility(View.GONE);
				currencyListSpinner.setVisibility(View.GONE);		        
	        }
      }	 
     }
     catch (Exception msg) {
   	    	
     }        
  }
}
