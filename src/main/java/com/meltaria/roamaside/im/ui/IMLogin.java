/*
 * Entry screen for IM login. If the application object is a TribApp that already reports a
 * connection, it goes straight to ContactList and finishes. Otherwise it shows the login layout
 * and launches IMLoginAttempt with request code 1. The attempt's result either opens ContactList
 * and finishes this screen, or shows the returned message as a toast and in the status text.
 */
package com.meltaria.roamaside.im.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.TribApp;
import com.meltaria.roamaside.toolbox.AppLogger;

public class IMLogin extends Activity {
    private TribApp tribApp;
	private TextView statusText;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
    	AppLogger.logVerbose("IMLogin", "onActivityResult(): " 
    			+ Integer.toString(requestCode) + Integer.toString(resultCode));
        // Results for other request codes are ignored. RESULT_CANCELED without data leaves the
        // status text empty, as onStart set it.
        if (requestCode == 1) {
        	AppLogger.logVerbose("IMLogin", "login ans");
            if (resultCode == RESULT_OK) {
            	AppLogger.logVerbose("IMLogin", "login ans OK");
            	// Login success
                startActivity(new Intent(this, ContactList.class));
                finish();
            } else if (resultCode == RESULT_CANCELED) {
            	AppLogger.logVerbose("IMLogin", "login ans KO");
            	// Login failed
            	if (data != null) {
	                Bundle b = data.getExtras();
	                String err = b.getString("message");
	            	AppLogger.logVerbose("IMLogin", "login ans: " + err);
	                Toast.makeText(IMLogin.this, err, Toast.LENGTH_SHORT).show();
	                statusText.setText(err);
            	}
            }
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.logVerbose("IMLogin", "onCreate()");
		super.onCreate(savedInstanceState);
		Application app = getApplication();
		// The cast is guarded, so a different Application class only skips the shortcut.
		if (app instanceof TribApp) {
    	    tribApp = (TribApp)getApplication();
			AppLogger.logVerbose("IMLogin", "is app");
	        if (tribApp.isConnected()) {
				AppLogger.logVerbose("IMLogin", "connected");
	            startActivity(new Intent(this, ContactList.class));
	            finish();
	        }
		}
        // This still runs after finish() in the connected case. The isFinishing check below is
        // what stops a login attempt from starting then.
        setContentView(R.layout.login);
		LinearLayout bgLayout = (LinearLayout) findViewById(R.id.lin_main);
		bgLayout.setBackgroundResource(AppConfig.backgroundResId);
		statusText = (TextView) findViewById(R.id.log_as_msg);
		// One login attempt each time the screen is opened; coming back shows its result.
		if (!isFinishing())
			startActivityForResult(new Intent(this, IMLoginAttempt.class), 1);
    }

    @Override
    protected void onStart() {
        AppLogger.logVerbose("IMLogin", "onStart()");
    	super.onStart();
    	// Runs on each return, before onActivityResult sets the attempt's message.
    	statusText.setText("");
    }
}
