/*
 * Confirms a finished purchase. It applies the app background, shows or hides the rate buttons
 * according to AppConfig.allowPrepaid, and sends the next button back to the main screen. Each
 * time the activity resumes, it starts a BuySuccessThread with this activity.
 */
package com.meltaria.roamaside.ui.buy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.service.LoginManager;
import com.meltaria.roamaside.toolbox.AppLogger;

public class BuySuccess extends Activity
{
	/**
	 * Holds the activity itself as a Context for code that expects one.
	 */
	Context context = this;
	private static String logTag = "BuySuccess";
	/**
	 * Created during field initialization, before onCreate runs, with this activity passed in.
	 */
	final LoginManager service = new LoginManager(this);
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {	
    	AppLogger.logVerbose (logTag, "onCreate()");
    	
        super.onCreate(savedInstanceState); 
    	setContentView(R.layout.buy_success);
    	
        // sets background
    	LinearLayout lin_main = (LinearLayout) super.findViewById(R.id.lin_main);
    	lin_main.setBackgroundResource(AppConfig.backgroundResId);
    	
        Button but_canrate = (Button) this.findViewById(R.id.but_canrate);
    	Button but_canrate2 = (Button) this.findViewById(R.id.but_canrate);
    	Button but_nextmain = (Button) this.findViewById(R.id.but_nextmain);
    	
    	// The rate buttons and their click handler exist only when prepaid purchases are allowed
    	// in AppConfig.
    	if( AppConfig.allowPrepaid )
        {
        	but_canrate.setVisibility( View.VISIBLE );
        	but_canrate2.setVisibility( View.VISIBLE );
        	
            but_canrate2.setOnClickListener( new RateClickListener(this) );
        }
    	else
    	{
    		but_canrate.setVisibility( View.GONE );
        	but_canrate2.setVisibility( View.GONE );
    	}

        but_nextmain.setOnClickListener( new BackToMainClickListener(this));
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
        
        // onResume runs on first start and on every return to the foreground, so a new thread
        // starts each time.
        new BuySuccessThread(this).start();
    }
}
