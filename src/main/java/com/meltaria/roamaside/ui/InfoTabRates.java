/*
 * Builds a tab bar with one tab per letter A to Z. Each tab hosts an InfoRatesDID activity started
 * with that letter as its "letter" extra, and the bar opens on A.
 */
package com.meltaria.roamaside.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.meltaria.roamaside.R;

//********************************************
public class InfoTabRates extends TabActivity {

	//********************************************
	// Gestion des tabs (lettre du pays) :
	//********************************************	
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.info_account);  
        TabHost tabHost = getTabHost();
        
        // 65 is the char code of 'A', so i from 0 to 25 yields 'A' through 'Z'.
        int ltrValString = 65;
        
        for(int i = 0; i < 26; i++)
        {
        	char ltrValChar = (char)(i+ltrValString);
        	String ltrVal = "" + ltrValChar;
            Intent intent = new Intent().setClass(this, InfoRatesDID.class);
            // The key must match the getString("letter") lookup in InfoRatesDID, or that screen
            // gets null.
            intent.putExtra("letter", ltrVal);
            tabHost.addTab(tabHost.newTabSpec(ltrVal).setIndicator(ltrVal).setContent(intent));
        }
        
        // Works because each tab's tag is its letter string.
        tabHost.setCurrentTabByTag("A"); //First Tab as Default
        
    }

}
