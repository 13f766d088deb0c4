/*
 * Shows a PayPal checkout form: an amount spinner with four fixed amounts in currencyCode, plus
 * country and province spinners filled from string-array resources. Behaviour is handed to
 * listener classes that each receive this activity, so they share its views and fields. The static
 * helpers are package-visible: calculateTax gives a province's sales tax rounded by
 * roundTwoDecimals, and isNetworkAvailable checks connectivity for a given activity. The PayPal
 * URL, command, business id and currency fields hold the values for a checkout request.
 */
package com.meltaria.roamaside.ui.buy;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

import java.text.DecimalFormat;

public class BuyPaypalAccount extends Activity
{
	/**
	 * Base of PayPal's web checkout endpoint; query parameters are meant to follow the trailing
	 * '?'.
	 */
	String paypalUrl = "https://www.paypal.com/cgi-bin/webscr?";
	
	static String logTag = "BuyPaypalAccount";
	/**
	 * "_xclick" is PayPal's command for a single-item Buy Now payment.
	 */
	static String paypalCommand = "_xclick";
	static String paypalBusinessId = "YOUR_PAYPAL_BUSINESS_ID";
	static String currencyCode = "USD";
	
	// Sales tax for the given Canadian province, rounded to two decimals
	static double calculateTax(String province, double amount)
	{
		// Starting at zero means any name that matches no branch, such as a non-Canadian region,
		// yields zero tax.
		double tax = 0;
		
		// Matching is by substring and the first true branch wins, so the order of the checks
		// decides the rate; for example "Ontario" with amount 20 gives 2.6. A null province throws
		// here.
		if( province.contains("Ontario") )
			tax = amount * 0.13;
		else if( province.contains("Quebec") )
			tax = amount * 0.14975;
		else if( province.contains("Nova Scotia") )
			tax = amount * 0.15;
		else if( province.contains("New Brunswick") )
			tax = amount * 0.13;
		else if( province.contains("Manitoba") )
			tax = amount * 0.05;
		else if( province.contains("British") )
			tax = amount * 0.12;
		else if( province.contains("Prince Edward Island") )
			tax = amount * 0.05;
		else if( province.contains("Saskatchewan") )
			tax = amount * 0.05;
		else if( province.contains("Alberta") )
			tax = amount * 0.05;
		else if( province.contains("Newfoundland") )
			tax = amount * 0.13;
		else if( province.contains("Yukon Territory") )
			tax = amount * 0.05;
		else if( province.contains("Northwest Territories") )
			tax = amount * 0.05;
		else if( province.contains("Nunavut") )
			tax = amount * 0.05;
		
		// Every branch's result passes through the same rounding, so callers always get at most
		// two decimals.
		return roundTwoDecimals(tax);
	}
	
	static boolean isNetworkAvailable(BuyPaypalAccount account)
	{
	    // The service is looked up through the activity that is passed in, which lets this static
	    // method work for any caller holding one.
	    ConnectivityManager cm = (ConnectivityManager) account.getSystemService( Context.CONNECTIVITY_SERVICE );
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // A connection counts only when an active network exists and reports itself connected;
	    // otherwise a warning is logged and false is returned.
	    if (netInfo != null && netInfo.isConnected())
	        return true;
	    AppLogger.logWarning(logTag, "No internet connection");
	    return false;
	}
	
	// Double round
	static double roundTwoDecimals(double d)
	{
	        // The pattern "#.##" keeps at most two decimals, drops trailing zeros and has no
	        // grouping, so 2.456 becomes "2.46" and 2.5 becomes "2.5".
	        DecimalFormat twoDForm = new DecimalFormat("#.##");
	        // The formatter follows the default locale, which may use a comma as the decimal mark;
	        // the comma becomes a dot so that Double.valueOf can parse the text.
	        return Double.valueOf(twoDForm.format(d).replaceAll(",", "."));
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	AppLogger.logVerbose (logTag, "onCreate()");

        super.onCreate(savedInstanceState); 
        
        setContentView(R.layout.buy_paypal_account);
        
        // Keeps the soft keyboard closed when the form first opens.
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
        
        // buy combo
    	final String[] items = new String[]{"10 "+currencyCode,"20 "+currencyCode,"30 "+currencyCode,"40 "+currencyCode};

		final Spinner samount = (Spinner)findViewById(R.id.samount);
        // The amount labels are plain strings such as "20 USD", so anything that reads them back
        // must parse the number out of the text.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        samount.setAdapter(adapter);
        // Index 1 preselects the second entry, "20 USD".
        samount.setSelection(1);
        
        Spinner Scountry = (Spinner)findViewById(R.id.scountry);
        ArrayAdapter<CharSequence> aaCountry = ArrayAdapter.createFromResource(this, R.array.countries, android.R.layout.simple_spinner_item);
        aaCountry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Scountry.setAdapter(aaCountry);
        
        Spinner Sprovince = (Spinner)findViewById(R.id.sprovince);
        ArrayAdapter<CharSequence> aaProvince = ArrayAdapter.createFromResource(this, R.array.provinces, android.R.layout.simple_spinner_item);
        aaProvince.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Sprovince.setAdapter(aaProvince);

        // choose province only if canada
        samount.setOnItemSelectedListener(new CanadaTaxAmountListener(BuyPaypalAccount.this));
        // The country listener also receives the province spinner, so a country change can act on
        // it.
        Scountry.setOnItemSelectedListener(new CountrySelectedListener(BuyPaypalAccount.this,Sprovince));

        // Long-press on the province spinner goes to its own listener, separate from item
        // selection.
        Sprovince.setOnLongClickListener(new TaxRecalcLongClickListener(BuyPaypalAccount.this));
        
        // Province item selection is handled by its own listener object, distinct from the one on
        // the amount spinner.
        Sprovince.setOnItemSelectedListener(new AmountSelectedListener(BuyPaypalAccount.this)); 
        
        // information on expiration in 6 months
        ImageView expinsixmonths = (ImageView) super.findViewById(R.id.expinsixmonths);
        expinsixmonths.setOnClickListener( new PaypalInfoClickListener(this));
        
        //  choose payment with your credit card paypal section
    	TextView Tex_paypal_acc =  (TextView)findViewById(R.id.tex_paypal_acc);
        
        // Joins two resource strings with a newline into a single label.
        Tex_paypal_acc.setText(getResources().getString(R.string.choose_pay_with_my_paypal_account)+"\n"+getResources().getString(R.string.login_in_your_account_and_make_your_payment));
        
    	final Button send = (Button) findViewById(R.id.send);
        // The button background comes from AppConfig, so every buy screen shares the same button
        // style.
        send.setBackgroundResource(AppConfig.buttonResId); 
        // The listener receives the button itself as well as the activity, so it can act on that
        // button.
        send.setOnClickListener( new PaypalCheckoutClickListener(this,send) );
    }
}
