/*
 * Handles the accept button on the terms screen. It records acceptance as the integer 1 under
 * "TERMSOK" in the "TERMSOK" preferences file, then opens Main or LoginNewDevice depending on how
 * the terms screen was launched, and closes the terms screen.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

final class AcceptTermsClickListener implements View.OnClickListener {
   final AcceptTerms activity;

   AcceptTermsClickListener(AcceptTerms activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      AppLogger.logDebug("AcceptTerms", "onClick() accept");
      Toast.makeText(this.activity, R.string.registering2, Toast.LENGTH_SHORT).show();
      // Mode 0 is MODE_PRIVATE. commit() writes synchronously, so the flag is on disk before the
      // next activity starts.
      SharedPreferences.Editor editor = this.activity.getSharedPreferences("TERMSOK", 0).edit();
      editor.putInt("TERMSOK", 1);
      editor.commit();
      Bundle extras = this.activity.getIntent().getExtras();
      // LoginPrepoHandler sets "from_register" to true after a successful registration, so that
      // path goes straight to Main. A missing extras bundle or a false flag leads to the
      // new-device login screen.
      if(extras != null && extras.getBoolean("from_register", false)) {
         AppLogger.logDebug("AcceptTerms", "from register");
         Intent mainIntent = new Intent(this.activity.context, Main.class);
         // With CLEAR_TOP, an existing instance of the target already in the task has the
         // activities above it removed instead of being stacked again.
         mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         this.activity.startActivity(mainIntent);
      } else {
         AppLogger.logDebug("AcceptTerms", "not from register");
         Intent loginIntent = new Intent(this.activity.context, LoginNewDevice.class);
         loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         this.activity.startActivity(loginIntent);
      }

      // Closes the terms screen so the back key cannot return to it.
      this.activity.finish();
   }
}
