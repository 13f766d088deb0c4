/*
 * Checks the Register form on submit and, when login and password pass, starts registration. Two
 * flags on Register hold the result: passwordValid false marks the login as the field in error and
 * emailValid false marks the password. The first failing flag decides which field turns red and
 * gets focus. On success the fields are copied into Register, a progress dialog is shown and
 * Register.registerUser continues.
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

final class RegisterSubmitListener implements View.OnClickListener {
    private final TextView statusView;
    final Register register;

    RegisterSubmitListener(Register register, TextView tv) {
        this.register = register;
        this.statusView = tv;
    }

    @Override
    public final void onClick(View view) {
        AppLogger.logDebug(Register.logTag, "onClick()");
        new InputValidator();
        // Both flags are reset to true on every click, so an earlier failure does not carry over.
        register.passwordValid = true;
        register.emailValid = true;
        register.loginField.setTextColor(Color.BLACK);
        register.passwordField.setTextColor(Color.BLACK);
        String login = register.loginField.getText().toString();
        String pswd = register.passwordField.getText().toString();
        // Login and password are checked here as one joined string, so a bad character in either
        // one fails the combined test.
        String pswdUserCheck = login + pswd;
        AppLogger.logDebug(Register.logTag, "user: " + login);
        // The product is positive only when both fields are non-empty. If either is empty, the
        // else branch flags the login when it is shorter than 4 characters and the password
        // otherwise.
        if (login.length() * pswd.length() > 0) {
          // For example, login alice with password abc fails on length; since alice passes on its
          // own, the password is flagged.
          if (!InputValidator.isValidCredential(pswdUserCheck) || login.length()<4 || pswd.length()<4) {
              if (!InputValidator.isValidCredential(login) || login.length()<4){
                  register.passwordValid = false;
                  AppLogger.logDebug(Register.logTag, "invalid login");
              } else {
                  register.emailValid = false;
                  AppLogger.logDebug(Register.logTag, "invalid psw");
              }
          }
          else if (login.equals(pswd)) {
              register.emailValid = false;
              AppLogger.logDebug(Register.logTag, "username and psw are the same");
          }
          else {
              register.passwordValid = true;
              register.emailValid = true;
              register.loginField.setTextColor(Color.BLACK);
              register.passwordField.setTextColor(Color.BLACK);
          }
        } else {
            if (login.length()<4) {
                register.passwordValid = false;
                AppLogger.logDebug(Register.logTag, "login length < 4");
            } else {
                register.emailValid = false;
                AppLogger.logDebug(Register.logTag, "psw length < 4");
            }
        }
        // Login errors are reported before password errors, so a click shows only one message.
        if (!register.passwordValid) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(register.getResources().getString(R.string.choosenick).toString());
            statusView.setTextColor(Color.RED);
            register.loginField.requestFocus();
            register.loginField.setTextColor(Color.RED);
            Toast.makeText(register.context,
                    register.getString(R.string.login_invalid),
                    Toast.LENGTH_LONG).show();
        }
        else if (!register.emailValid) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(register.getResources().getString(R.string.choosepwd).toString());
            statusView.setTextColor(Color.RED);
            register.passwordField.requestFocus();
            register.passwordField.setTextColor(Color.RED);
            Toast.makeText(register.context,
                    register.getString(R.string.psw_invalid),
                    Toast.LENGTH_LONG).show();
        }
        else {
            final String email = register.emailField.getText().toString();
            String to_register;
            // An invalid non-empty email does not block registration; it is sent as an empty
            // string, the same as no email at all.
            if(!email.equals("") && !InputValidator.isValidEmail(email)) {
                to_register = "";
                AppLogger.logDebug(Register.logTag, "invalid email");
            }
            else
                to_register = email;
            register.username = register.loginField.getText().toString();
            register.password = register.passwordField.getText().toString();
            register.email= to_register;
            // The progress dialog is neither cancelable nor dismissed in this listener.
            register.progressDialog = ProgressDialog.show(register.context,
                    register.getResources().getString(R.string.registering),
                    register.getResources().getString(R.string.registering2), true, false);
            Register.registerUser(register);
        }
    }
}
