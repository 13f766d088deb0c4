/*
 * Shows one of two layouts of an explanation screen, chosen by the integer extra "x", with next
 * and end buttons. onCreate reads the variant and then toggles visibility: variant 1 shows the
 * header, bottom text and explanation image and hides the feature list. Any variant above 1 does
 * the reverse.
 */
package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

public class HowitIncoming_x extends Activity {

	Context context = this;

	int variant;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		
		// Logging.
		AppLogger.logVerbose("HowitIncoming_x", "onCreate()");

		// Call the inherited method.
		super.onCreate(savedInstanceState);
		
		final Bundle extras = this.getIntent().getExtras();
		// A null extras bundle makes getInt throw, which the catch turns into variant 1; a missing
		// key returns 0, which the next check also maps to 1.
		try {
			variant = extras.getInt("x");
		} catch (Exception e) {
			variant = 1;
		}
		if (variant == 0) {
			variant = 1;
		}

		// Set the content view.
		this.setContentView(R.layout.howit_incoming_x);

       // Define background.
        LinearLayout relLayout = (LinearLayout)findViewById(R.id.lin_main);
        relLayout.setBackgroundResource(AppConfig.backgroundResId);

        LinearLayout ln_feat = (LinearLayout)findViewById(R.id.ln_feat);
        RelativeLayout imExplain2Layout = (RelativeLayout)findViewById(R.id.rel_imexplain2);
        TextView txtheader = (TextView) findViewById(R.id.txt_header);
        TextView txtbottom = (TextView) findViewById(R.id.txt_bottom);
        // A negative variant falls to the else branch and shows the same layout as 1.
        if (variant > 1) {
        	txtheader.setVisibility(View.GONE);
     	   	txtbottom.setVisibility(View.GONE);
     	   	imExplain2Layout.setVisibility(View.GONE);
        } else {
        	ln_feat.setVisibility(View.GONE);
        }

        // Define logo to use.
        ImageView logo = (ImageView) findViewById(R.id.ima_hiwlogo);
        logo.setImageDrawable(getResources().getDrawable(AppConfig.logoResId));
        
		// Add next and end buttons.
        Button nextbutton = (Button)findViewById(R.id.but_next);
        Button endbutton = (Button)findViewById(R.id.but_end);
        endbutton.setBackgroundResource(AppConfig.buttonResId);
        nextbutton.setBackgroundResource(AppConfig.buttonResId);
        nextbutton.setOnClickListener(new HowitNextListener(HowitIncoming_x.this));
        endbutton.setOnClickListener(new HowitMainListener(HowitIncoming_x.this));

	}
}
