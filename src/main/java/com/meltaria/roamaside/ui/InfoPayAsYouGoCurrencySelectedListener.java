/*
 * Converts a fixed denomination into the currency picked in the pay-as-you-go spinner and
 * remembers the choice. When the picked name differs from the saved one, it reads the code and
 * rate from the activity's currencyRows at the same position. It then updates the amount label and
 * the flag image, and saves the name, code, rate and the activity's USD rate to preferences.
 */
package com.meltaria.roamaside.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltaria.roamaside.R;

import java.util.Locale;

final class InfoPayAsYouGoCurrencySelectedListener implements AdapterView.OnItemSelectedListener {
	final InfoPayAsYouGo parent;
	private final SharedPreferences prefs;
	private final TextView denomination;
	private final float denomValue;
	private final ImageView currencyImg;
	
	InfoPayAsYouGoCurrencySelectedListener(InfoPayAsYouGo parent, SharedPreferences prefs, TextView denomination, float denomValue, ImageView currencyImg) {
		this.parent = parent;
		this.prefs = prefs;
		this.denomination = denomination;
		this.denomValue = denomValue;
		this.currencyImg = currencyImg;
	}
	
	public void onItemSelected(AdapterView parentC, View view, int pos, long id) {
		try {
	     	String selectedItem = parentC.getItemAtPosition(pos).toString();
	     	
	     	// Comparing with the saved name skips all work when the spinner reports the currency
	     	// that is already chosen.
	     	if (!prefs.getString("zecurrency", "US Dollar").equalsIgnoreCase(selectedItem)) {
				// Display denomination
	     		String toCurrency = InfoPayAsYouGo.currencyRows[pos][0];
	     		// The spinner position must index the same row of currencyRows, whose second
	     		// column holds the rate as text.
	     		float toCurrencyRate = Float.valueOf(InfoPayAsYouGo.currencyRows[pos][1]);
	     		// The amount is converted through US dollars: a denomination of 10, a target rate
	     		// of 0.9 and a usdRate of 1.0 give a label of 9.00 followed by the code.
	     		denomination.setText(String.format("%.2f ", denomValue * toCurrencyRate / parent.usdRate) + toCurrency);
       		
	     		// Display associated flag
	     		String resourceName = "flag_" + toCurrency.toLowerCase(Locale.US).substring(0, 2) + "48";
	    		int imageResource = parent.getResources().getIdentifier(resourceName, "drawable", parent.getPackageName());
	    		// getIdentifier returns 0 when no such drawable exists, and the generic flag is
	    		// used instead.
	    		if (imageResource == 0) {
	    			imageResource = R.drawable.flag;
	    		}
	    		
	    		currencyImg.setImageResource(imageResource);
	    		
	        	SharedPreferences.Editor editor = prefs.edit();
		    	editor.putString("zecurrency", selectedItem);
		    	editor.putString("zecurrcode", toCurrency);
		    	editor.putFloat("zecurrval", toCurrencyRate);
		    	editor.putFloat("uscurrency", parent.usdRate);
		    	editor.commit();
	    	}
		} catch (Exception e) {
			// NOP
		}	
	}
	
	public void onNothingSelected(AdapterView parentC) {
	}
}
