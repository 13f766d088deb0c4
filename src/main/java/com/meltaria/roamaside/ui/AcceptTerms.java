package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.TermsLoader;

/**
 * Terms screen; back is disabled, so the user leaves only through an accept or decline button.
 */
public class AcceptTerms extends Activity {

	private static final AppConfig constants = new AppConfig();

	Context context = this;
	
	/*
	 * Disable default back button
	 */
	@Override
	public void onBackPressed() { };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Logging.
		AppLogger.logVerbose("AcceptTerms", "onCreate()");

		// Call the inherited method.
		super.onCreate(savedInstanceState);

		// Set the content view.
		this.setContentView(R.layout.accept_terms);
		
		// Define background.
        LinearLayout relLayout = (LinearLayout)findViewById(R.id.lin_main);
        relLayout.setBackgroundResource(AppConfig.backgroundResId);
        
        // Define logo to use.
        ImageView logo = (ImageView) findViewById(R.id.ima_hiwlogo);
        logo.setImageDrawable(getResources().getDrawable(AppConfig.logoResId));
        
        // Add terms text.
		TextView terms = (TextView) findViewById(R.id.txt_termstext);
		// The terms text comes from TermsLoader for this activity.
		terms.setText(TermsLoader.readTermsText(AcceptTerms.this));

		// Add accept and decline buttons.
        Button okbutton = (Button)findViewById(R.id.but_acceptterms);
        okbutton.setBackgroundResource(AppConfig.buttonResId);
		okbutton.setOnClickListener(new AcceptTermsListener(AcceptTerms.this));
		// Only the accept buttons get AppConfig.buttonResId; the decline buttons keep their layout
		// background.
		Button decbutton = (Button)findViewById(R.id.but_declineterms);
		decbutton.setOnClickListener(new DeclineTermsListener(AcceptTerms.this));

        // A second accept/decline pair (decline shares the first one's listener); both pairs must
        // exist in the layout, or findViewById returns null and this throws.
        Button okbuttonb = (Button)findViewById(R.id.but_accepttermsb);
        okbuttonb.setBackgroundResource(AppConfig.buttonResId);
        okbuttonb.setOnClickListener(new AcceptTermsClickListener(AcceptTerms.this));
        Button decbuttonb = (Button)findViewById(R.id.but_declinetermsb);
        decbuttonb.setOnClickListener(new DeclineTermsListener(AcceptTerms.this));
	}
}
