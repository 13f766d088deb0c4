/*
 * Processes the registration outcome for the LoginPrepo screen on the thread whose Looper it was
 * created on. The message content is ignored, and the result is read from the activity's
 * defaultCode. On code 0 it writes the account data to the preferences, registers the credentials,
 * and opens AcceptTerms with "from_register" set. Other known codes show toasts. The progress
 * dialog is dismissed after the switch.
 */
package com.meltaria.roamaside.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

import java.util.Date;

final class LoginPrepoHandler extends Handler {
    final LoginPrepo activity;

    LoginPrepoHandler(LoginPrepo activity) {
        // The no-argument Handler constructor binds to the constructing thread's Looper, so this
        // must be built on the UI thread.
        super();
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        try {
            switch(activity.defaultCode) {
                // Success: persist the new account, then go to the terms screen.
                case 0:
                    Date now = new Date();
                    SharedPreferences.Editor editor = activity.prefs.edit();
                    editor.putString("username", activity.nickName);
                    editor.putString("password", activity.pendingPassword);
                    editor.putString("email", activity.pendingCountry);
                    editor.putString("isoctry", activity.countryCode);
                    // New accounts start at database version "1", with the current time as
                    // "lastbuyms" and a zero "nbbuyattem" counter.
                    editor.putString("dbvers", "1");
                    editor.putLong("lastbuyms", now.getTime());
                    editor.putInt("nbbuyattem", 0);
                    // Clears the temporary input keys left from the country picker.
                    editor.remove("usertmp");
                    editor.remove("pswtmp");
                    editor.remove("emailtmp");
                    // Synchronous commit so the values exist before the next screen reads them.
                    editor.commit();
                    LoginPrepo prepoActivity = activity;
                    String nickname = activity.nickName;
                    String password = activity.pendingPassword;
                    Context context = activity.context;
                    // Unlike LoginNewDeviceHandler, this calls a static newCredentials that takes
                    // the activity as its first argument.
                    LoginPrepo.newCredentials(prepoActivity, nickname, password);
                    Intent intent = new Intent(activity.context, AcceptTerms.class);
                    // "from_register" true makes AcceptTermsClickListener continue to Main instead
                    // of the new-device login screen.
                    intent.putExtra("from_register", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                    break;
                // Codes 1, 2, 4, 5 and 8 share the invalid-login message.
                case 1:
                case 2:
                case 4:
                case 5:
                    Toast.makeText(activity.context, activity.getResources().getString(R.string.invalid_login_info).toString(), Toast.LENGTH_LONG).show();
                    break;
                case 6:
                    Toast.makeText(activity.context, activity.getResources().getString(R.string.remote_server_timeout).toString(), Toast.LENGTH_LONG).show();
                    break;
                case 7:
                    Toast.makeText(activity.context, activity.getResources().getString(R.string.nickname_already_taken).toString(), Toast.LENGTH_LONG).show();
                    break;
                case 8:
                    Toast.makeText(activity.context, activity.getResources().getString(R.string.invalid_login_info).toString(), Toast.LENGTH_LONG).show();
                    break;
                // Codes 9 and 11 share the device-already-registered message.
                case 9:
                case 11:
                    Toast.makeText(activity.context, activity.getResources().getString(R.string.device_already_registered).toString(), Toast.LENGTH_LONG).show();
                    break;
                // Code 22 shows the account-locked toast followed by the contact-support toast.
                case 22:
                    Toast.makeText(activity.context, activity.getResources().getString(R.string.account_locked).toString(), Toast.LENGTH_LONG).show();
                    Toast.makeText(activity.context, activity.getResources().getString(R.string.plz_contact_our_support_team).toString(), Toast.LENGTH_LONG).show();
                    break;
                // Code 9000 reports that no network is available.
                case 9000:
                    Toast.makeText(activity.context, activity.getResources().getString(R.string.nonet).toString(), Toast.LENGTH_LONG).show();
                    break;
                // Unknown codes are only written to the debug log.
                default:
                    AppLogger.logDebug(LoginPrepo.TAG, "unknown register code error: " + Integer.toString(activity.defaultCode));
            }
            // Also runs after the success branch finishes the activity. An exception earlier in
            // the switch is swallowed and skips this dismiss.
            activity.progressDialog.dismiss();
        } catch (Exception e) {
        }
    }
}
