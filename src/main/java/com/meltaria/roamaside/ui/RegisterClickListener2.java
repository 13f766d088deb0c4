/*
 * Register button handler for LoginPrepo. It validates nickName and the typed password, marks a
 * bad field in red with a message and a toast, and otherwise picks the email, shows a progress
 * dialog and calls LoginPrepo.registerUser. flagTwo tracks whether the nickname is acceptable and
 * flagOne whether the password is; both are reset to true on each click.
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

final class RegisterClickListener2 implements View.OnClickListener
{
    /**
     * Label that is made visible in red with the reason when validation fails.
     */
    private final TextView messageView;
    final LoginPrepo prepo;

    RegisterClickListener2(LoginPrepo prepo, TextView messageView)
    {
        this.prepo = prepo;

        this.messageView = messageView;
    }

    public final void onClick(View view)
    {
        AppLogger.logDebug(LoginPrepo.TAG, "onClick()");
        new InputValidator();
        this.prepo.flagTwo = true;
        this.prepo.flagOne = true;
        this.prepo.nicknameField.setTextColor(Color.BLACK);
        this.prepo.passwordField.setTextColor(Color.BLACK);
        // The password is read from its field each click, but nickName is taken from the stored
        // value.
        this.prepo.pendingPassword = this.prepo.passwordField.getText().toString();
        // The nickname followed by the password, checked as one string.
        String credentials = this.prepo.nickName + this.prepo.pendingPassword;
        AppLogger.logDebug(LoginPrepo.TAG, "user: " + this.prepo.nickName);
        // The product is positive only when both strings are non-empty; e.g. lengths 5 and 0 give
        // 0, so the length branches below run.
        if (this.prepo.nickName.length() * this.prepo.pendingPassword.length() > 0)
        {
            // Both values need at least 4 characters, and their concatenation must pass
            // isValidCredential.
            if ((InputValidator.isValidCredential(credentials)) && (this.prepo.nickName.length() >= 4) && (this.prepo.pendingPassword.length() >= 4))
            {
                // A password equal to the nickname is rejected as a password error.
                if (this.prepo.nickName.equals(this.prepo.pendingPassword))
                {
                    this.prepo.flagOne = false;
                    AppLogger.logDebug(LoginPrepo.TAG, "username and psw are the same");
                }
                else
                {
                    this.prepo.flagTwo = true;
                    this.prepo.flagOne = true;
                    this.prepo.nicknameField.setTextColor(Color.BLACK);
                    this.prepo.passwordField.setTextColor(Color.BLACK);
                }
            }
            else if ((InputValidator.isValidCredential(this.prepo.nickName)) && (this.prepo.nickName.length() >= 4))
            {
                // The nickname passes by itself, so the failed combined check is blamed on the
                // password.
                this.prepo.flagOne = false;
                AppLogger.logDebug(LoginPrepo.TAG, "invalid psw");
            }
            else
            {
                // Otherwise the nickname is blamed, even when the password is also bad.
                this.prepo.flagTwo = false;
                AppLogger.logDebug(LoginPrepo.TAG, "invalid login");
            }
        }
        else if (this.prepo.nickName.length() < 4)
        {
            // Reached when one value is empty; a nickname under 4 characters, empty included, is
            // reported first.
            this.prepo.flagTwo = false;
            AppLogger.logDebug(LoginPrepo.TAG, "login length < 4");
        }
        else
        {
            // Here the nickname has at least 4 characters, so the password is the empty value.
            this.prepo.flagOne = false;
            AppLogger.logDebug(LoginPrepo.TAG, "psw length < 4");
        }
        // A nickname error is reported before a password error; each return stops before
        // registration.
        if (!this.prepo.flagTwo)
        {
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setText(this.prepo.getResources().getString(R.string.choosenick).toString());
            this.messageView.setTextColor(Color.RED);
            this.prepo.nicknameField.requestFocus();
            this.prepo.nicknameField.setTextColor(Color.RED);
            Toast.makeText(this.prepo.context, this.prepo.getString(R.string.login_invalid), Toast.LENGTH_LONG).show();
            return;
        }
        if (!this.prepo.flagOne)
        {
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setText(this.prepo.getResources().getString(R.string.choosepwd).toString());
            this.messageView.setTextColor(Color.RED);
            this.prepo.passwordField.requestFocus();
            this.prepo.passwordField.setTextColor(Color.RED);
            Toast.makeText(this.prepo.context, this.prepo.getString(R.string.psw_invalid), Toast.LENGTH_LONG).show();
            return;
        }
        // The email field text is stored in pendingCountry; an empty value is kept as is.
        this.prepo.pendingCountry = this.prepo.emailField.getText().toString();
        if (!this.prepo.pendingCountry.equals("") && !InputValidator.isValidEmail(this.prepo.pendingCountry))
        {
            AppLogger.logDebug(LoginPrepo.TAG, "invalid email");
            // A non-empty invalid email is replaced by prepo.email rather than rejected.
            this.prepo.pendingCountry = this.prepo.email;
        }
        // Indeterminate, non-cancelable progress dialog, stored in prepo.progressDialog before
        // registration starts.
        this.prepo.progressDialog = ProgressDialog.show(this.prepo.context, this.prepo.getResources().getString(R.string.registering), this.prepo.getResources().getString(R.string.registering2), true, false);
        LoginPrepo.registerUser(this.prepo);
    }
}
