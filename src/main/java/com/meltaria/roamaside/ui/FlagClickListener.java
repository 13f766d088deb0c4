/*
 * Handles a tap on the country flag on the new-device login screen. It first saves the typed
 * nickname, password and e-mail to the preferences, then opens CountryCodeTab, tagged as coming
 * from LoginNewDevice, and finishes the login screen.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.meltaria.roamaside.toolbox.AppLogger;

final class FlagClickListener implements View.OnClickListener {
   final LoginNewDevice activity;

   FlagClickListener(LoginNewDevice activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      AppLogger.logDebug(LoginNewDevice.TAG, "flag clicked");
      // Keep the typed values so they survive the country selection screen
      SharedPreferences.Editor editor = this.activity.prefs.edit();
      // These temporary keys are removed again by LoginNewDeviceHandler after a successful
      // registration.
      editor.putString("usertmp", this.activity.nicknameField.getText().toString());
      editor.putString("pswtmp", this.activity.passwordField.getText().toString());
      editor.putString("emailtmp", this.activity.emailField.getText().toString());
      // commit() writes synchronously, so the values are stored before this activity is finished.
      editor.commit();
      Intent intent = new Intent(this.activity.context, CountryCodeTab.class);
      intent.putExtra("from", "LoginNewDevice");
      this.activity.startActivity(intent);
      // The login screen is destroyed, so its fields are lost and only the saved keys carry the
      // input across.
      this.activity.finish();
   }
}
