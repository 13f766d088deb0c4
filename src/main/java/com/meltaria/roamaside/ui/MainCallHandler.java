/*
 * Turns Main.readiness into an action on the handler's thread: a SIP call, a toast or an alert
 * dialog. Value 10 places the call through sipService. Value 30 does so only after checking
 * profile 0's status. Value 20 toasts, 40 shows a plain alert, and any other value only logs. The
 * alert for a failed 30 wires SplashRestartClickListener and RetryToastClickListener, which reach
 * Main again through this handler's mainActivity field. The progress dialog is closed both after
 * the switch and from the catch.
 */
package com.meltaria.roamaside.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.api.SipProfileState;
import com.meltaria.roamaside.toolbox.AppLogger;

final class MainCallHandler extends Handler {
    final Main mainActivity;
    
    MainCallHandler(Main main) {
        super();
        mainActivity = main;
    }
    
    public final void handleMessage(Message msg) {
	    try {
	        // Only 10, 20, 30 and 40 have actions; any other value falls through to the logging
	        // default.
	        switch (mainActivity.readiness) {
	            case 10:
	            {
	                AppLogger.logDebug("Main", "svc make call to " + mainActivity.callTarget);
	                // The DID number is appended after '#' only when it is longer than seven
	                // characters. With "1234", only callTarget is dialed.
	                if (mainActivity.didNumber.length() > 7) {
	                    // Example: with didNumber "12345678" (eight characters), callTarget is
	                    // dialed as callTarget + "#12345678", on account 0.
	                    mainActivity.sipService.makeCall(mainActivity.callTarget + "#" + mainActivity.didNumber, 0);
	                } else {
		                mainActivity.sipService.makeCall(mainActivity.callTarget, 0);
	                }
	                break;
	            }
	            case 20:
	            {
	                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.allow3gplease).toString(), Toast.LENGTH_LONG).show();
	                break;
	            }
	            case 30:
	            {
	                // Profile 0 must exist and report status code 200 before the call is retried;
	                // a null profile or any other code leads to the alert.
	                final SipProfileState profileSvc = mainActivity.sipService.getSipProfileState(0);
	                if ( (profileSvc != null) && (profileSvc.getStatusCode() == 200) ) {
	                    AppLogger.logDebug("Main", "svc make call after sip restarted to " + mainActivity.callTarget);
	                    if (mainActivity.didNumber.length() > 7) {
	                        mainActivity.sipService.makeCall(mainActivity.callTarget + "#" + mainActivity.didNumber, 0);
	                    } else {
		                    mainActivity.sipService.makeCall(mainActivity.callTarget, 0);
	                    }
	                } else {
	                    final String alertText = mainActivity.getResources().getString(R.string.unable_to_call_retry_or_restart_device) +
	                        "\n\n" + mainActivity.getResources().getString(R.string.contact_us_if_problem_persists);
	    	            final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity.context);
	    	            builder.setTitle(mainActivity.getResources().getString(R.string.logattempt_login_failed));
	    	            builder.setMessage(alertText);
	    	            builder.setIcon(0);
	    	            builder.setCancelable(true);
	    	            // The positive button restarts at Splash, and the negative one shows a
	    	            // toast; both listeners receive this handler.
	    	            builder.setPositiveButton(R.string.contact_list_menu_reconnect, new SplashRestartClickListener(this));
	    	            builder.setNegativeButton(R.string.cancel, new RetryToastClickListener(this));
	    	            builder.show();
	                    // show() does not block, so this call runs right after the dialog opens,
	                    // not after a button press.
	                    mainActivity.updateInvalidSatellites();
	                }
	                break;
	            }
	            case 40:
	            {
	                final String alertText = mainActivity.getResources().getString(R.string.unable_to_call_restart_device) + "\n\n" + mainActivity.getResources().getString(R.string.contact_us_if_problem_persists);
	                final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity.context);
	                builder.setTitle(mainActivity.getResources().getString(R.string.logattempt_login_failed));
	                builder.setMessage(alertText);
	                builder.setIcon(0);
	                builder.setCancelable(true);
	                // A null listener means the OK button only closes the dialog.
	                builder.setPositiveButton(R.string.OkButton, null);
	                builder.show();
	                break;
	            }
	            default:
	            {
	                AppLogger.logDebug("Main", "unable to call: unknown error");
	                break;
	            }
	        }
	        // Reached after every branch, including default, so callProgress is closed whatever the
	        // state.
	        mainActivity.callProgress.dismiss();
	    } catch (final Exception ex) {
	        // Any exception from a branch lands here, for example one thrown by a sipService call.
	        // The dismiss and toast have their own try, so a second failure is dropped.
	        AppLogger.logDebug("Main", "unable to call: " + ex);
	        try {
	            mainActivity.callProgress.dismiss();
	            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.unable_to_call_restart_device), Toast.LENGTH_LONG).show();
	        } catch (final Exception ignored) {
	        }
	    }
	}
	
}
