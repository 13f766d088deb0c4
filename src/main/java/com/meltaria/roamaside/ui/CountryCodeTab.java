/*
 * Builds a tab bar with one tab per letter A to Z, each hosting a CountryCode activity filtered to
 * that letter.
 */
package com.meltaria.roamaside.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.meltaria.roamaside.R;

public class CountryCodeTab extends TabActivity {
	
	/** Called when the activity is first created. */
    @Override
	public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_account);
        
        final TabHost thT = getTabHost();
        
        Intent lastIntent = getIntent();
        String callerTab = lastIntent.getStringExtra("from");

		// one tab per letter A to Z
		for(int i = 0; i < 26; i++) {

			final Intent intentG = new Intent().setClass(CountryCodeTab.this, CountryCode.class);
        	// i+65 maps 0 to 'A' and 25 to 'Z'; the letter serves as the extra, the tab tag and
        	// the indicator.
        	String letter = ("" + ((char) (i+65)));
            intentG.putExtra("letter", letter);
            // The caller's "from" value is forwarded to each tab only when present.
            if(callerTab != null) {
            	intentG.putExtra("from", callerTab);
            }
	    	thT.addTab(thT.newTabSpec(letter).setIndicator(letter).setContent(intentG));
		}
		
        // This opens the first tab because the tags equal the letters.
        thT.setCurrentTabByTag("A");
	}
}
