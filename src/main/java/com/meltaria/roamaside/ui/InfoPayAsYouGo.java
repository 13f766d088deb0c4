/*
 * Shows the prepaid balance, converted into a currency chosen in a spinner, and offers refill
 * payment through a context menu. onCreate reads the balance from the local database and decides
 * whether the refill button is visible. It then loads active currencies from the content provider
 * and converts the balance through their rates, using a currency name kept in shared preferences.
 * Menu items come from BuyOptionsHelper: onCreateContextMenu adds them, and onContextItemSelected
 * turns the chosen one into an Intent. That Intent is either started at once, or a progress dialog
 * is shown and InfoPayAsYouGoRatesThread is started with this activity.
 */
package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.DbUpdater;
import com.meltaria.roamaside.ui.buy.BuyOptionsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Pay as you go credit
 */
public class InfoPayAsYouGo extends Activity {

    /** field containing class name for logging purposes */
	static String TAG = "InfoPayAsYouGo";
	
	/** uri for currency data */
	private static final String currencyUri = "content://"+AppConfig.contentProvider+"/currencies";
	
	/** holds currency rows data */
	static String [][] currencyRows=null;

	/** database helper */
	private com.meltaria.roamaside.toolbox.DbUpdater dbHelper;
	
	/** intent with selected data */
	Intent selectedIntent;
	
	int codeOne = 1;
	
	int codeTwo = 2;
	
	int codeThree = 3;
	
	/** Small semi-transparent dialog that asks you to wait */
	ProgressDialog progressDialog = null;
	
	String[] selectedLabels = null;
	
	boolean isLoading=false;
	
	/** exchange rate of USD */
	float usdRate = 1f;
	
	/** message handler */
	final Handler handler = new InfoPayAsYouGoHandler(this);	

	/**
	 * Checks for an active internet connection
	 */
	static boolean isOnline(InfoPayAsYouGo activity) {
		// Asks the connectivity service for the active network; the result is true only when one
		// exists and reports itself connected, and a warning is logged in every other case.
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		boolean connected;
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			connected = true;
		} else {
			AppLogger.logWarning(TAG, "No internet connection");
			connected = false;
		}
		return connected;
	}

	/**
	 * When menu item is selected
	 */
    @Override
	public boolean onContextItemSelected(MenuItem item) {
		
    	BuyOptionsHelper buyHelper = new BuyOptionsHelper();
		// Each selection builds a new helper and replaces selectedIntent, so the field holds the
		// most recent choice.
		selectedIntent = buyHelper.createPaymentIntent(item, this);
		
		// Display progress dialog
		Bundle extras = selectedIntent.getExtras();
		// Only an item whose "selected" extra is "visamc" takes the waiting path; a null extras
		// bundle starts the intent immediately, as does any other value.
		if (extras != null && extras.getString("selected").equals("visamc")) {
			// The dialog is indeterminate and not cancelable (the last two arguments), so pressing
			// back does not dismiss it.
			progressDialog = ProgressDialog.show(this, getResources().getString(R.string.with_visa_mc),		
					getResources().getString(R.string.login_login_progress), 
					true,
					false
			);
			
			
			// request amounts from API
			AppLogger.logDebug(TAG, "getAmountsFromAPI()");
			// A new thread is started for every such selection, and this method returns true
			// without waiting for it.
			new InfoPayAsYouGoRatesThread(this).start();
		} else {
			startActivity(selectedIntent);
		}
		return true;
	}    
    
	/**
	 * Activity creation method
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.logVerbose(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
        setContentView(R.layout.info_pag);
        RelativeLayout rel_main = (RelativeLayout) findViewById(R.id.rel_main);
        rel_main.setBackgroundResource(AppConfig.backgroundResId);
        
    	this.dbHelper = new DbUpdater(this);
    	
    	// balance in USD
		String prepaidString = this.dbHelper.queryStringAt(
				"balance",
				new String[] {
						"prepaid"
				},
				null, null, null, 0
		);

    	// The stored value is divided by 1000 to get dollars, e.g. "12345" gives 12.345 and is
    	// shown as "$ 12.35 USD"; the text must parse as a number, since this runs before the try
    	// block.
    	float prepaid = Float.valueOf(prepaidString.trim())/1000f;
    	
		// set button visibility
		Button butRefill = (Button)findViewById(R.id.but_refill);
		butRefill.setBackgroundResource(AppConfig.buttonResId);
		// The refill button is shown only when a refill option is configured and the balance is
		// below AppConfig.creditThreshold.
		if(AppConfig.refillOption==null || AppConfig.refillOption.equals("") || prepaid>=AppConfig.creditThreshold){
			// INVISIBLE keeps the button's space in the layout, unlike the GONE used for the
			// currency views.
			butRefill.setVisibility(View.INVISIBLE);
		} else {
	        butRefill.setVisibility(View.VISIBLE);
		}
		butRefill.setOnClickListener(new InfoPayAsYouGoContextMenuClickListener(this, butRefill));
		
		// show balance in USD
		TextView textLabel = (TextView) this.findViewById(R.id.tex_balance);
		// This USD text remains unless a currency is successfully selected below.
		textLabel.setText(String.format("$ %.2f USD", prepaid));

        try {	        
	        
		    // request data from content provider
	        Uri uri = Uri.parse(currencyUri);
	        String[] uriProjection = new String[] {
	        		"code",
	        		"euroRate",
	        		"name"
	        };
			// Only rows with active = 1 are returned, ordered by apiCode; that order fixes both
			// currencyRows and the spinner list.
			Cursor cursor = this.getContentResolver().query(
					uri, uriProjection,
					"active=?", new String[]{
						"1"
					}, "apiCode"
			);
			
			// turn string result to array
			currencyRows = this.dbHelper.cursorToArray(cursor, uriProjection);
			
			// visibility
			Spinner scurrency = (Spinner) findViewById(R.id.scurrency);
			ImageView im_flag = (ImageView) findViewById(R.id.im_flag);

			if(currencyRows!=null){

				// collect currency names
				List<String> list = new ArrayList<String>();
				// Names are added in row order, so adapter position i refers to currencyRows[i];
				// the lookups by pos below rely on this.
				for(String[] row: currencyRows){						
					list.add(row[2]);
					
					// find rate in USD
					if(row[0].equalsIgnoreCase("USD")){
						// The USD row's rate becomes the divisor for every conversion; if no USD
						// row exists, usdRate keeps its default of 1.
						this.usdRate = Float.valueOf(row[1]);
					}
				}
				if(list.size()>0){
					im_flag.setVisibility(View.VISIBLE);
					scurrency.setVisibility(View.VISIBLE);
					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
					dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					scurrency.setAdapter(dataAdapter);
					
					// set selected element
					final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
					// The preference stores a currency name, matched against the "name" column,
					// not a code.
					String defCy = "US Dollar";
					String value = settings.getString("zecurrency", defCy);
					try{
						int pos = dataAdapter.getPosition(value);
						// getPosition returns -1 for a saved name not in the list, which falls
						// back to the first currency.
						pos = pos<0?0:pos;
						value = currencyRows[pos][0];
						float newValue = prepaid;
						// A zero or negative balance is shown unconverted. Example: prepaid 10,
						// selected rate 1.0 and USD rate 1.25 give 10 * 1.0 / 1.25 = 8.00.
						if(prepaid>0){
							newValue = (Float.valueOf(currencyRows[pos][1]) * prepaid)/usdRate;
						}
						scurrency.setSelection(pos);							
						textLabel.setText(new StringBuilder(String.format("%.2f ", newValue)).append(value).toString());
						// Flag drawables are named from the first two letters of the currency
						// code, e.g. "EUR" gives "flag_eu48"; getIdentifier returns 0 when none
						// exists, and the generic flag is used.
						String flag_name = "flag_"+(value.substring(0, 2).toLowerCase(Locale.US))+"48";
						int resId = getResources().getIdentifier(flag_name, "drawable", getPackageName());
						im_flag.setImageResource(resId==0?R.drawable.flag:resId);
						
						// handle click event on spinner
						scurrency.setOnItemSelectedListener(
								new InfoPayAsYouGoCurrencySelectedListener(this, settings, textLabel, prepaid, im_flag)
						);
					}catch(Exception e){
						// Any exception while converting or loading the flag, such as a code
						// shorter than two characters, resets the spinner to its first item
						// without installing the selection listener.
						scurrency.setSelection(0);
					}
				} else {

					// hide visibility
					im_flag.setVisibility(View.GONE);
					// Both views leave the layout when the query returned rows but none were
					// listed.
					scurrency.setVisibility(View.GONE);
				}
			} else {

				// hide visibility
				im_flag.setVisibility(View.GONE);
				// Both views leave the layout when cursorToArray gave no array.
				scurrency.setVisibility(View.GONE);
			}
        } catch(Exception e){}
	}

	/**
	 * On context menu creation
	 */
	@Override
	public void onCreateContextMenu(
			ContextMenu menu, 
			View v, 
			ContextMenu.ContextMenuInfo menuInfo
	) {

		// add payment method
		super.onCreateContextMenu(menu, v, menuInfo);
		BuyOptionsHelper buyHelper = new BuyOptionsHelper();
		// These are the items later passed to onContextItemSelected.
		buyHelper.addPaymentMenuItems(menu, v);
	}
}
