/*
 * Shows the refill layout over the shared AppConfig background and does nothing else.
 */
package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;

public class Refill extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		this.setContentView(R.layout.refill);
		
		LinearLayout myL1 = (LinearLayout) this.findViewById(R.id.lin_main);
	    myL1.setBackgroundResource(AppConfig.backgroundResId);
	}

}
