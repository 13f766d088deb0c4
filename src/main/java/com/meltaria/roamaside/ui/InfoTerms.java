/*
 * Shows the terms screen. It applies the configured background and logo from AppConfig, then fills
 * one text view with the text returned by TermsLoader.readTermsText.
 */
package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.TermsLoader;

//********************************************
public class InfoTerms extends Activity {

	//********************************************
	//	Terms and conditions of the appli shows here
	//********************************************	
   @Override
   public void onCreate(Bundle savedInstanceState) {
       
       super.onCreate(savedInstanceState);
       
       setContentView(R.layout.info_terms);

       //********************************************
	   //	Background
	   //********************************************
       LinearLayout linearLayout = (LinearLayout)findViewById(R.id.lin_main);
       // The background comes from AppConfig, so every screen using backgroundResId changes
       // together.
       linearLayout.setBackgroundResource(AppConfig.backgroundResId);

       //********************************************
	   //	Logo
	   //********************************************
       ImageView logo = (ImageView) findViewById(R.id.ima_hiwlogo);
       // The logo is loaded from the configured resource id rather than from the layout.
       Drawable d = getResources().getDrawable(AppConfig.logoResId);
       logo.setImageDrawable(d);
                
       TextView termstext = (TextView) findViewById(R.id.txt_termstext);  
       // The terms are read synchronously during onCreate, before the screen is first drawn.
       termstext.setText(TermsLoader.readTermsText(this));
   }
}
