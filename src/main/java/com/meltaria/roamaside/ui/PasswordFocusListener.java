/*
 * Toggles the password hint label as the password field gains or loses focus. On focus it shows
 * the choose-password text in cyan.
 */
package com.meltaria.roamaside.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.meltaria.roamaside.R;

final class PasswordFocusListener implements View.OnFocusChangeListener {
   final LoginNewDevice activity;
   private final TextView passwordView;

   PasswordFocusListener(LoginNewDevice activity, TextView passwordView) {
      this.activity = activity;
      this.passwordView = passwordView;
   }

   public final void onFocusChange(View view, boolean hasFocus) {
      if(hasFocus) {
         this.passwordView.setVisibility(View.VISIBLE);
         this.passwordView.setText(this.activity.getResources().getString(R.string.choosepwd).toString());
         this.passwordView.setTextColor(Color.CYAN);
      } else {
         // INVISIBLE hides the hint but keeps its space in the layout, so the surrounding fields
         // do not move.
         this.passwordView.setVisibility(View.INVISIBLE);
      }
   }
}
