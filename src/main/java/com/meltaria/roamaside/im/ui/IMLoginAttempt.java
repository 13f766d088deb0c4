/*
 * Screen shown during one IM login. onCreate sets up the status text and a cancel button. onResume
 * creates the LoginTask once and, while imService is null, starts and binds the IM service through
 * LoginServiceConnection, with bound recording whether the bind succeeded. onPause releases that
 * binding and clears imService, so each resume binds again.
 */
package com.meltaria.roamaside.im.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.im.service.aidl.LoginParams;
import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * TribApp Login user interface.
 */
public class IMLoginAttempt extends Activity {

	AsyncTask loginTask;
    LoginParams imService;
    /**
     * Uses the same explicit component as ContactList's service intent.
     */
    final static Intent serviceIntent = new Intent();
    static {
		serviceIntent.setComponent(new ComponentName("com.meltaria.roamaside", "com.meltaria.roamaside.TribMService"));
    }    

    Button cancelButton;
	TextView statusText;
    private final ServiceConnection connection = new LoginServiceConnection(this, (byte) 0);
    private boolean bound;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.logVerbose("IMLoginAttempt", "onCreate()");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.im_login);
		LinearLayout bgLayout = (LinearLayout) findViewById(R.id.lin_main);
		bgLayout.setBackgroundResource(AppConfig.backgroundResId);
		statusText = (TextView) findViewById(R.id.loginanim_status_text);
		cancelButton = (Button) findViewById(R.id.loginanim_cancel_button);
		cancelButton.setBackgroundResource(AppConfig.RED_BUTTON);
		cancelButton.setOnClickListener(new CancelClickListener(this, (byte) 0));
    }

    @Override
    protected void onPause() {
    	AppLogger.logVerbose("IMLoginAttempt", "onPause()");
    	super.onPause();
        // The unbind depends on the bindService result, not on imService being non-null.
        if (bound) {
            unbindService(connection); // Release the service connection  
            bound = false;
        	imService = null;
        }
    }

    @Override
    protected void onResume() {
    	AppLogger.logVerbose("IMLoginAttempt", "onResume()");
    	super.onResume();
    	// loginTask is created only once per activity instance, so a pause and resume reuse the
    	// same task object.
    	if (loginTask == null) {
        	AppLogger.logDebug("IMLoginAttempt", "new LoginTask()");
    		loginTask = new LoginTask(this, (byte) 0);
    	}
        if (imService == null) {
        	AppLogger.logDebug("IMLoginAttempt", "bindService");
        	// Starting the service before binding keeps it running after onPause unbinds, because
        	// the last unbind does not stop a started service.
        	startService(serviceIntent);
        	boolean res = bindService(serviceIntent, connection, 
        								BIND_AUTO_CREATE);
        	bound = res;
        	AppLogger.logDebug("IMLoginAttempt", 
        			"bindService result: " + Boolean.toString(res));
        }
    }
}
