/*
 * Collects card payment details and runs promo-code lookup and payment submission. onCreate fills
 * the spinners, using the amounts from an "apiAm" intent extra or else AppConfig.purchaseOptions,
 * pre-fills the saved email, and attaches listener objects that call back into the static helpers
 * here. getBonus2 asks the API server for the user's promo rows and returns the bonus matching the
 * chosen amount; showBonus reflects it in the UI, and both read or write the shared promoValid
 * flag. validatePaymentForm marks every invalid field, then either signals errorHandler or hides
 * the pay button and starts a PaymentThread.
 */
package com.meltaria.roamaside.ui.buy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.InputValidator;
import com.meltaria.roamaside.toolbox.NetAccess;
import com.meltaria.roamaside.toolbox.PasswordHasher;
import com.meltaria.roamaside.toolbox.ValidateApiRequests;

import java.text.DecimalFormat;
import java.util.Calendar;

public class BuyVisaMastercard extends Activity
{
	static String logTag = "BuyVisaMastercard";
	
	/**
	 * Assigned in onCreate; getBonus2 reads credentials and the server URL from it, so it must not
	 * run before onCreate.
	 */
	SharedPreferences prefs;
	TextView bonusDetails;
	
	/**
	 * Starts true, so an empty promo field never blocks payment; only an empty server answer in
	 * getBonus2 sets it false, and markPromoValid sets it back.
	 */
	boolean promoValid = true;
	/**
	 * Only promo rows whose type column equals this code can yield a bonus.
	 */
	private static String promoTypeCode = "1";
	ProgressDialog paymentDialog = null;
	
	Button payButton;
	
	float bonusAmount = 0; // Bonus

	/**
	 * Written by getBonus2 with the result of the server reachability check.
	 */
	boolean satelliteAvailable = false;

	// Number Converter
	static double roundTwoDecimals( double d )
	{
        DecimalFormat twoDForm = new DecimalFormat("#.##");
        return Double.valueOf(twoDForm.format(d).replaceAll(",", "."));
	}
	
	// Sales tax for the given Canadian province, rounded to two decimals
	static double calculateTax( String province, double amount )
	{
		double tax = 0;
		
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
		
		return roundTwoDecimals( tax );
	}
	
	// Validate card (if expired)
	final boolean isCardExpired()
	{
		// Defaults to expired; every path through the comparisons below overwrites it.
		boolean expired = true;
		
		Calendar c = Calendar.getInstance();

		try
		{
			// Calendar.MONTH counts from 0, so 1 is added to compare with month values 1 to 12.
			int currentMonth = c.get(Calendar.MONTH) + 1;
			int currentYear = c.get(Calendar.YEAR);
			
			// find expiry month and year combos
			Spinner month = (Spinner)findViewById(R.id.smonth);
			Spinner year = (Spinner)findViewById(R.id.syear);
			
	        // Both spinners must show plain numbers; any parse failure or missing selection lands
	        // in the catch, which reports the card as not expired.
	        int cmonth = Integer.parseInt( month.getSelectedItem().toString() );
	        int cyear = Integer.parseInt( year.getSelectedItem().toString() );
	        
			// A past year is expired and a future year is not. In the current year, only an
			// earlier month is expired: with current month 5, card month 5 passes and card month 4
			// fails.
			if( cyear < currentYear )
			{
				expired = true;
			}
			else if( cyear > currentYear )
				expired = false;
			else
			{
				if( cmonth < currentMonth )
					expired = true;
				else
					expired = false;
			}
		}
		catch (Exception e)
        {
		   return false;
		}
		
		return expired;
	}
	
	/**
	 * These three handlers are built once per activity instance and bound to it;
	 * validatePaymentForm sends errorHandler an empty message when validation fails.
	 */
	final Handler promoHandler = new CalcResultHandler( this );
	final Handler processHandler = new ConfigResultHandler( this );
	final Handler errorHandler = new DismissHandler( this );
	
    // Get bonus selected and computed
	final float getBonus2( String promo, float amount )
	{
		float bonus = 0;
		
		AppLogger.logDebug( logTag, "getBonus() promotion: "+promo );
		
		// Without a connection the bonus is 0, and promoValid keeps its previous value.
		boolean netAvailable = isNetworkAvailable();
		
		if( !netAvailable )
			return 0;
		// check main satellite server
		String url_prim = prefs.getString( "tribapp_satellite", AppConfig.imageBaseUrl );
		// check alternate api server
		String url_sec = AppConfig.apiBaseUrl;
		
		// The primary URL comes from preferences, falling back to AppConfig.imageBaseUrl, and the
		// API base URL is the alternate; the result is also kept in satelliteAvailable.
		satelliteAvailable = NetAccess.isNetAccessible2(url_prim, url_sec);
		
		if( satelliteAvailable )
		{
			String username = prefs.getString("username","");
            String password = prefs.getString("password","");
            // The stored password is hashed before it is sent with the promo request.
            String hash = PasswordHasher.hashPassword( password );
			String app_name = AppConfig.appName;
			String secKey = AppConfig.serviceSecret;
			
			ValidateApiRequests vapi = new ValidateApiRequests();
			
			// The answer is a table of string rows. A null answer returns 0 and leaves promoValid
			// unchanged, while an empty table marks the promo invalid.
			String prom[][] = vapi.validatePromoCode(url_sec, app_name, secKey, username, hash, promo);
			
			if( prom != null )
			{
				if( prom.length > 0 )
					promoValid = true;
				else
				{
					promoValid = false;
					AppLogger.logWarning( logTag, "Promo code not valid" );
					return 0;
				}
			}
			else
				return 0;
			
			String amountPromo;
			
			// The first row whose amount equals the chosen amount and whose type matches
			// promoTypeCode supplies the bonus; the rest of the table is not scanned.
			for( int i=0; i<prom.length; i++ )
			{
				// A row that fails to parse is skipped and the loop moves on to the next row.
				try
				{
					// Promo minimum amount
					amountPromo = prom[i][0].trim();
					
					float proAm = Float.valueOf( amountPromo );
					// Amounts in the table are in thousandths, so "20000" becomes 20.0 and is
					// compared with amount by exact float equality.
					proAm = proAm / (float)1000;
					
					AppLogger.logDebug(logTag,"amountPromo: "+proAm+", amount"+amount );
					
					if( proAm == amount )
					{
						String promoType = prom[i][1].toString();
						
						if( promoType.equals(promoTypeCode) )
						{
							String bonus_str = prom[i][2].trim();
							bonus = Float.valueOf( bonus_str );
							// The bonus column is also in thousandths: "5000" gives a bonus of
							// 5.0.
							bonus = bonus / (float)1000;
							
							// Found bonus
							break;
						}
					}
				}
				catch(Exception e){}
			}
		}
		return bonus;
	}

	final boolean isNetworkAvailable()
	{
	    // Uses the same connectivity test as the static helpers in the other buy screens, applied
	    // to this activity.
	    ConnectivityManager cm = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE );
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnected())
	        return true;
	    else
	    {
	    	AppLogger.logWarning(logTag, "No internet connection");
	    }
	    return false;
	}

	// Show the bonus, or flag an invalid promo code
	static void showBonus( BuyVisaMastercard mastercard, float bonus )
	{
		AppLogger.logDebug( logTag, "bonus: "+bonus );
		
		TextView payError = (TextView) mastercard.findViewById(R.id.payerror);
		TextView txtPromo = (TextView) mastercard.findViewById(R.id.txt_promocode);
		
		// A positive bonus clears the error state and shows text such as "$5.0 USD". A zero bonus
		// hides the details and marks an error only if promoValid is false.
		if( bonus > 0 )
		{
			txtPromo.setTextColor( Color.WHITE );
			payError.setVisibility( View.GONE );
			mastercard.bonusDetails.setText( mastercard.getResources().getString(R.string.bonus)+" $"+bonus+" USD" );
			mastercard.bonusDetails.setVisibility( View.VISIBLE );
		}
		else
		{
			mastercard.bonusDetails.setVisibility( View.GONE );
			if( !mastercard.promoValid )
			{
				txtPromo.setTextColor( Color.RED );
				payError.setVisibility( View.VISIBLE );
			}
		}
	}
	
	static void validatePromo( BuyVisaMastercard mastercard, String promo, float amount )
	{
		AppLogger.logDebug( logTag, "validatePromo()" );
		// The promo and amount are handed to a separate thread, so this call returns right away.
		new TaxCalcThread( mastercard, promo, amount ).start();
	}
	
	// Check the payment form fields and start the payment when all are valid
	static void validatePaymentForm( BuyVisaMastercard mastercard )
	{
		boolean hasError = false;
		
		TextView payError = (TextView) mastercard.findViewById(R.id.payerror);
		TextView flname = (TextView) mastercard.findViewById(R.id.flname);
		TextView cnum = (TextView) mastercard.findViewById(R.id.cnum);
		TextView scode = (TextView) mastercard.findViewById(R.id.scode);
		TextView txtPromo = (TextView) mastercard.findViewById(R.id.txt_promocode);
		TextView txtExpdate = (TextView) mastercard.findViewById(R.id.txt_expdate);
		TextView cemail = (TextView) mastercard.findViewById(R.id.cemail);
		
		EditText cardName = (EditText) mastercard.findViewById(R.id.cardname);
		EditText cardNum = (EditText) mastercard.findViewById(R.id.cardnum);
		EditText secCode = (EditText) mastercard.findViewById(R.id.seccode);
		EditText email = (EditText) mastercard.findViewById(R.id.email);
		EditText promoCode = (EditText) mastercard.findViewById(R.id.ed_promocode);
		
		String emailText = email.getText().toString();
		new InputValidator();
		
		// Colours and the error label are reset first, so marks from an earlier attempt disappear.
		// Every check below then runs, so all bad fields are marked at once.
		flname.setTextColor( Color.WHITE );
		scode.setTextColor( Color.WHITE );
		cnum.setTextColor( Color.WHITE );
		cemail.setTextColor( Color.WHITE );
		txtPromo.setTextColor( Color.WHITE );
		txtExpdate.setTextColor( Color.WHITE );
		payError.setVisibility( View.GONE );
		
		// Names shorter than 6 characters are rejected.
		if( cardName.getText().toString().length() < 6 )
		{
			hasError = true;
			flname.setTextColor( Color.RED );
		}
		
		// Numbers shorter than 13 characters fail at once; longer ones must pass a Luhn check. The
		// field is expected to hold digits only, because parseInt throws on any other character.
		if( cardNum.getText().toString().length() >= 13 )
		{
			// Luhn checksum
			String number = cardNum.getText().toString();
			int sum = 0;
			boolean doubleDigit = false;
			
			// Walks from the rightmost digit and doubles every second one. For 4111111111111111,
			// the doubled digits sum to 22 and the others to 8, giving 30, which is divisible by
			// 10.
			for( int i = number.length() - 1; i >= 0; i-- )
			{
				int digit = Integer.parseInt( number.substring(i, i + 1) );
				if( doubleDigit )
				{
					digit *= 2;
					// For a doubled digit from 10 to 18, digit % 10 + 1 equals the sum of its two
					// digits: 7 doubled is 14, which becomes 5.
					if( digit > 9 )
						digit = digit % 10 + 1;
				}
				sum += digit;
				doubleDigit = !doubleDigit;
			}
			
			if( sum % 10 != 0 )
			{
				hasError = true;
				cnum.setTextColor( Color.RED );
			}
		}
		else
		{
			hasError = true;
			cnum.setTextColor( Color.RED );
		}
		
		if( mastercard.isCardExpired() )
		{
			hasError = true;
			txtExpdate.setTextColor( Color.RED );
		}
		
		// The email must be at least 6 characters and pass InputValidator.isValidEmail.
		if( emailText != null && ( emailText.length() < 6 || !InputValidator.isValidEmail(emailText) ) )
		{
			hasError = true;
			cemail.setTextColor( Color.RED );
		}
		
		// The security code must be 3 or 4 characters long.
		if( secCode.getText().toString().length() > 4 || secCode.getText().toString().length() < 3 )
		{
			hasError = true;
			scode.setTextColor( Color.RED );
		}
		
		// A promo code blocks payment only when one was typed and the last lookup marked it
		// invalid.
		if( !promoCode.getText().toString().equals("") && !mastercard.promoValid )
		{
			txtPromo.setTextColor( Color.RED );
			hasError = true;
		}
		
		if( hasError )
		{
			payError.setVisibility( View.VISIBLE );
			mastercard.errorHandler.sendEmptyMessage(0);
		}
		else
		{
			// INVISIBLE keeps the button's space in the layout but stops it taking taps while the
			// payment thread runs.
			mastercard.payButton.setVisibility( View.INVISIBLE );
			// The thread receives the input fields themselves rather than their text.
			new PaymentThread( mastercard, cardName, cardNum, email, secCode, promoCode ).start();
		}
	}
	
	static void markPromoValid( BuyVisaMastercard mastercard )
	{
		// Lets another class set the flag back to true, for example before a new lookup.
		mastercard.promoValid = true;
	}
	
	static void validateAndProcessPayment( BuyVisaMastercard mastercard )
	{
		AppLogger.logDebug( logTag, "validateAndProcessPayment()" );
		// Starts ConfigLoadThread with this activity and returns right away.
		new ConfigLoadThread( mastercard ).start();
	}

	ProgressDialog promoDialog = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    { 
		AppLogger.logVerbose(logTag, "onCreate()");
		super.onCreate(savedInstanceState);
        
        setContentView(R.layout.buy_visa_mastercard);
        
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );

        // Must come before any listener can fire, because getBonus2 reads from prefs.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        String[] apiAm = null;
        
        // Extras are optional; when the caller supplies an "apiAm" string array, it replaces
        // AppConfig.purchaseOptions as the amount list.
        Bundle bundle = getIntent().getExtras();
        if( bundle != null)
        { 
			apiAm = bundle.getStringArray("apiAm");
        } 
        
        
        final ImageView whatissec = (ImageView) findViewById(R.id.whatissec);
        whatissec.setOnClickListener( new SecurityCodeInfoClickListener(this) );
        
        final ImageView expinsixmonths = (ImageView) findViewById(R.id.expinsixmonths);
        expinsixmonths.setOnClickListener( new BuyInfoClickListener(this) );
        
        /*Country listener*/
        Spinner Scountry = (Spinner)findViewById(R.id.scountry);
        ArrayAdapter<CharSequence> aaCountry = ArrayAdapter.createFromResource(this, R.array.countries, android.R.layout.simple_spinner_item);
        aaCountry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Scountry.setAdapter(aaCountry);
        
        final Spinner Sprovince = (Spinner)findViewById(R.id.sprovince);
        
        ArrayAdapter<CharSequence> aaProvince = ArrayAdapter.createFromResource(this, R.array.provinces, android.R.layout.simple_spinner_item);
        aaProvince.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Sprovince.setAdapter(aaProvince);

        /*set email*/
        String email = prefs.getString("email","");

		final View cemailview = findViewById(R.id.cemail);
		
		EditText email_ed = (EditText) findViewById(R.id.email);
		
		// The saved email is pre-filled only when a non-empty one exists.
		if (email != null && !email.equals("") )
		{
			email_ed.setText( email );
		}

        // set promo section
        bonusDetails =	(TextView)findViewById(R.id.bonusdetails);
        
        final EditText promoField = (EditText) findViewById(R.id.ed_promocode);
        
        // The promo field's focus listener receives the field itself along with the activity.
        promoField.setOnFocusChangeListener(new PromoFocusListener( BuyVisaMastercard.this, promoField ) );
        
        Scountry.setOnItemSelectedListener( new CountrySelectListener(BuyVisaMastercard.this) );

        Sprovince.setOnLongClickListener( new VisaMastercardTaxLongClick(BuyVisaMastercard.this) );
        
        Sprovince.setOnItemSelectedListener( new VisaMastercardSelectListener(BuyVisaMastercard.this) );
        
        Spinner Samount = (Spinner)findViewById(R.id.samount);
        
        ArrayAdapter<String> aaAmount;

        //create a drop-down adapter for buy combo
        if( apiAm != null )
        {
        	aaAmount = new ArrayAdapter<String>( BuyVisaMastercard.this, android.R.layout.simple_spinner_item, apiAm );
        } 
        else
        {
        	aaAmount = new ArrayAdapter<String>( BuyVisaMastercard.this, android.R.layout.simple_spinner_item, AppConfig.purchaseOptions );
        }
        
        aaAmount.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        Samount.setAdapter(aaAmount);
        
        // Every build except the one whose upper-case app name is "ROAMASIDE" preselects the
        // second amount.
        if( !AppConfig.appNameUpper.equals("ROAMASIDE") )
        	Samount.setSelection(1);

        Samount.setOnItemSelectedListener( new VisaAmountSelectListener(BuyVisaMastercard.this,promoField) );
        
        /*card month*/
        final Spinner Smonth = (Spinner)findViewById(R.id.smonth);
        
        // isCardExpired parses these month entries and the year entries below as integers, so the
        // resource arrays must hold numbers.
        ArrayAdapter<CharSequence> aaMonth = ArrayAdapter.createFromResource(this, R.array.months, android.R.layout.simple_spinner_item);
        aaMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Smonth.setAdapter(aaMonth);
        
        /*card year*/
        final Spinner Syear = (Spinner)findViewById(R.id.syear);
        
        ArrayAdapter<CharSequence> aaYear = ArrayAdapter.createFromResource(this, R.array.years, android.R.layout.simple_spinner_item);
        aaYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Syear.setAdapter(aaYear);
        
        /*card type*/
        final Spinner Scardtype = (Spinner)findViewById(R.id.scardtype);
        
        ArrayAdapter<CharSequence> aaCardtype = ArrayAdapter.createFromResource(this, R.array.cardtypes, android.R.layout.simple_spinner_item);
        aaCardtype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Scardtype.setAdapter(aaCardtype);
        
		payButton = (Button) this.findViewById(R.id.pay);
        payButton.setBackgroundResource(AppConfig.buttonResId); 
        
        // The click handler starts the path that leads into validatePaymentForm.
        payButton.setOnClickListener( new PayClickListener(this) );
    }
}
