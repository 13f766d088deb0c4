/*
 * Flag click handler in LoginPrepo. It saves the nickname, password and email fields under
 * temporary preference keys, then opens CountryCodeTab and finishes LoginPrepo.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.meltaria.roamaside.toolbox.AppLogger;

final class CountryTabClickListener implements View.OnClickListener
{
    final LoginPrepo prepo;

    CountryTabClickListener(LoginPrepo prepo)
    {
        this.prepo = prepo;
    }

    public final void onClick(View v)
    {
        AppLogger.logDebug(LoginPrepo.TAG, "flag clicked");
        SharedPreferences.Editor editor = this.prepo.prefs.edit();
        editor.putString("usertmp", this.prepo.nicknameField.getText().toString());
        editor.putString("pswtmp", this.prepo.passwordField.getText().toString());
        editor.putString("emailtmp", this.prepo.emailField.getText().toString());
        // commit writes synchronously, so the typed values are stored before LoginPrepo finishes
        // and its fields are gone.
        editor.commit();
        Intent intent = new Intent(this.prepo.context, CountryCodeTab.class);
        // The "from" extra tells CountryCodeTab that LoginPrepo started it.
        intent.putExtra("from", "LoginPrepo");
        this.prepo.startActivity(intent);
        this.prepo.finish();
    }
}
