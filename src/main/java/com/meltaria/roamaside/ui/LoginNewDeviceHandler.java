/*
 * Processes the outcome of a new-device registration on the thread whose Looper it was created on.
 * The message content is ignored. The decision comes from the activity's pendingCode, which
 * RegisterThread sets from the server result before sending an empty message. On code 0 it stores
 * the account in the preferences, registers the credentials, and opens Main. The listed failure
 * codes each show a localized toast. The progress dialog is dismissed afterwards in every case
 * that completes the switch.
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

final class LoginNewDeviceHandler extends Handler {
   final LoginNewDevice activity;

   LoginNewDeviceHandler(LoginNewDevice activity) {
      // The no-argument Handler constructor binds to the Looper of the constructing thread, so
      // this must be created on the UI thread for the toasts and activity calls.
      super();
      this.activity = activity;
   }

   public final void handleMessage(Message message) {
      try {
         switch(this.activity.pendingCode) {
         // Success: store the account data, then continue to Main.
         case 0:
            Date now = new Date();
            SharedPreferences.Editor editor = this.activity.prefs.edit();
            editor.putString("username", this.activity.savedNickname);
            editor.putString("password", this.activity.savedPassword);
            editor.putString("email", this.activity.savedEmail);
            editor.putString("isoctry", this.activity.isoCountry);
            // A fresh account starts with database version "1", the current time in milliseconds
            // as "lastbuyms", and a zero "nbbuyattem" counter.
            editor.putString("dbvers", "1");
            editor.putLong("lastbuyms", now.getTime());
            editor.putInt("nbbuyattem", 0);
            // Drops the temporary input that FlagClickListener saved before the country picker.
            editor.remove("usertmp");
            editor.remove("pswtmp");
            editor.remove("emailtmp");
            // Synchronous write so the stored account exists before Main starts.
            editor.commit();
            LoginNewDevice loginActivity = this.activity;
            String nickname = this.activity.savedNickname;
            String password = this.activity.savedPassword;
            Context context = this.activity.context;
            loginActivity.newCredentials(nickname, password);
            Intent intent = new Intent(this.activity.context, Main.class);
            // CLEAR_TOP returns to an existing Main instance in the task instead of stacking
            // another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.startActivity(intent);
            this.activity.finish();
            break;
         // Codes 1, 2, 4, 5 and 8 all show the same invalid-login message.
         case 1:
         case 2:
         case 4:
         case 5:
            Toast.makeText(this.activity.context, this.activity.getResources().getString(R.string.invalid_login_info).toString(), Toast.LENGTH_LONG).show();
            break;
         case 6:
            Toast.makeText(this.activity.context, this.activity.getResources().getString(R.string.remote_server_timeout).toString(), Toast.LENGTH_LONG).show();
            break;
         case 7:
            Toast.makeText(this.activity.context, this.activity.getResources().getString(R.string.nickname_already_taken).toString(), Toast.LENGTH_LONG).show();
            break;
         case 8:
            Toast.makeText(this.activity.context, this.activity.getResources().getString(R.string.invalid_login_info).toString(), Toast.LENGTH_LONG).show();
            break;
         // Codes 9 and 11 both show the device-already-registered message.
         case 9:
         case 11:
            Toast.makeText(this.activity.context, this.activity.getResources().getString(R.string.device_already_registered).toString(), Toast.LENGTH_LONG).show();
            break;
         // Code 22 shows two toasts in turn: account locked, then contact support.
         case 22:
            Toast.makeText(this.activity.context, this.activity.getResources().getString(R.string.account_locked).toString(), Toast.LENGTH_LONG).show();
            Toast.makeText(this.activity.context, this.activity.getResources().getString(R.string.plz_contact_our_support_team).toString(), Toast.LENGTH_LONG).show();
            break;
         // Code 9000 shows the no-network message.
         case 9000:
            Toast.makeText(this.activity.context, this.activity.getResources().getString(R.string.nonet).toString(), Toast.LENGTH_LONG).show();
            break;
         // Any other code only logs an error, and the user sees the dialog close without a
         // message.
         default:
            AppLogger.logError(LoginNewDevice.TAG, "unknown register code error: " + Integer.toString(this.activity.pendingCode));
         }

         // Also runs after the success branch has finished the activity. An exception thrown
         // earlier in the switch is swallowed and skips this dismiss.
         this.activity.progressDialog.dismiss();
      } catch (Exception e) {
         ;
      }
   }
}
