/*
 * Sends the Register screen to the country picker when its flag is tapped. It first saves the
 * typed login, password and email as temporary preferences, because Register is finished here.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.meltaria.roamaside.toolbox.AppLogger;

final class RegisterFlagClickListener implements View.OnClickListener {
    final Register register;

    RegisterFlagClickListener(Register register) {
        this.register = register;
    }

    @Override
    public final void onClick(View view) {
        AppLogger.logDebug(Register.logTag, "flag clicked");
        SharedPreferences.Editor edit = register.prefs.edit();
        edit.putString("usertmp", register.loginField.getText().toString());
        edit.putString("pswtmp", register.passwordField.getText().toString());
        edit.putString("emailtmp", register.emailField.getText().toString());
        // commit writes synchronously, so the values are stored before the activity is finished
        // below.
        edit.commit();
        Intent intent = new Intent(register.context, CountryCodeTab.class);
        intent.putExtra("from", "Register");
        register.startActivity(intent);
        register.finish();
    }
}
