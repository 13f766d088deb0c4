/*
 * Validates the new-device registration form when its button is clicked. It reads the nickname and
 * password into the activity, sets the activity's passwordValid and nicknameValid flags, and then
 * takes one of three paths: highlight the nickname field, highlight the password field, or clear a
 * bad e-mail, show a non-cancelable progress dialog, and call registerUser. When passwordValid is
 * false the nickname field is the one marked in red; when nicknameValid is false the password
 * field is.
 */
package com.meltaria.roamaside.ui;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.InputValidator;

final class RegisterClickListener implements View.OnClickListener {
   final LoginNewDevice activity;
   private final TextView hintView;

   RegisterClickListener(LoginNewDevice activity, TextView hintView) {
      this.activity = activity;
      this.hintView = hintView;
   }

   public final void onClick(View view) {
      AppLogger.logDebug(LoginNewDevice.TAG, "onClick()");
      InputValidator validator = new InputValidator();
      // Resets both flags and both text colours on each click, so a highlight from an earlier
      // attempt does not carry over.
      this.activity.passwordValid = true;
      this.activity.nicknameValid = true;
      this.activity.nicknameField.setTextColor(Color.BLACK);
      this.activity.passwordField.setTextColor(Color.BLACK);
      this.activity.savedNickname = this.activity.nicknameField.getText().toString();
      this.activity.savedPassword = this.activity.passwordField.getText().toString();
      // The nickname and password are validated together as one concatenated string.
      String credentials = String.valueOf(this.activity.savedNickname) + this.activity.savedPassword;
      String tag = LoginNewDevice.TAG;
      // Only the nickname is logged; the password is not.
      StringBuilder logLine = (new StringBuilder("user: ")).append(this.activity.savedNickname);
      AppLogger.logDebug(tag, logLine.toString());
      // A length product above zero means both fields are non-empty. For example, nickname "bob"
      // with password "secret" passes this test, then fails both length checks and reaches the
      // last branch, which flags the nickname.
      if(this.activity.savedNickname.length() * this.activity.savedPassword.length() > 0) {
         if(InputValidator.isValidCredential(credentials) && this.activity.savedNickname.length() >= 4 && this.activity.savedPassword.length() >= 4) {
            this.activity.passwordValid = true;
            this.activity.nicknameValid = true;
            this.activity.nicknameField.setTextColor(Color.BLACK);
            this.activity.passwordField.setTextColor(Color.BLACK);
         } else if(InputValidator.isValidCredential(this.activity.savedNickname) && this.activity.savedNickname.length() >= 4) {
            this.activity.nicknameValid = false;
            AppLogger.logDebug(LoginNewDevice.TAG, "invalid psw");
         } else {
            this.activity.passwordValid = false;
            AppLogger.logDebug(LoginNewDevice.TAG, "invalid login");
         }
      } else if(this.activity.savedNickname.length() < 4) {
         this.activity.passwordValid = false;
         AppLogger.logDebug(LoginNewDevice.TAG, "login length < 4");
      } else {
         this.activity.nicknameValid = false;
         AppLogger.logDebug(LoginNewDevice.TAG, "psw length < 4");
      }

      // The nickname error is checked first, so when both fields are bad only the nickname is
      // highlighted.
      if(!this.activity.passwordValid) {
         this.hintView.setVisibility(View.VISIBLE);
         this.hintView.setText(this.activity.getResources().getString(R.string.choosenick).toString());
         this.hintView.setTextColor(Color.RED);
         this.activity.nicknameField.requestFocus();
         this.activity.nicknameField.setTextColor(Color.RED);
         String errorText = this.activity.getString(R.string.login_invalid);
         Toast.makeText(this.activity.context, errorText, Toast.LENGTH_LONG).show();
      } else if(!this.activity.nicknameValid) {
         this.hintView.setVisibility(View.VISIBLE);
         this.hintView.setText(this.activity.getResources().getString(R.string.choosepwd).toString());
         this.hintView.setTextColor(Color.RED);
         this.activity.passwordField.requestFocus();
         this.activity.passwordField.setTextColor(Color.RED);
         String errorText = this.activity.getString(R.string.psw_invalid);
         Toast.makeText(this.activity.context, errorText, Toast.LENGTH_LONG).show();
      } else {
         this.activity.savedEmail = this.activity.emailField.getText().toString();
         // An invalid e-mail address is dropped instead of blocking the registration
         if(!this.activity.savedEmail.equals("") && !InputValidator.isValidEmail(this.activity.savedEmail)) {
            AppLogger.logDebug(LoginNewDevice.TAG, "invalid email");
            this.activity.savedEmail = "";
         }

         LoginNewDevice loginActivity = this.activity;
         String title = loginActivity.getResources().getString(R.string.registering);
         String text = loginActivity.getResources().getString(R.string.registering2);
         // Indeterminate and not cancelable, so the user cannot dismiss it while the request runs.
         // The result handler dismisses it.
         loginActivity.progressDialog = ProgressDialog.show(loginActivity.context, title, text, true, false);
         this.activity.registerUser();
      }
   }
}
