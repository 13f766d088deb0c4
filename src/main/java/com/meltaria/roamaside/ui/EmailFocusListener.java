/*
 * Toggles the e-mail hint label as the e-mail field gains or loses focus. On focus it shows the
 * "enter e-mail" text in cyan.
 */
package com.meltaria.roamaside.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.meltaria.roamaside.R;

final class EmailFocusListener implements View.OnFocusChangeListener {
   final LoginNewDevice activity;
   private final TextView emailView;

   EmailFocusListener(LoginNewDevice activity, TextView emailView) {
      this.activity = activity;
      this.emailView = emailView;
   }

   public final void onFocusChange(View view, boolean hasFocus) {
      if(hasFocus) {
         this.emailView.setVisibility(View.VISIBLE);
         this.emailView.setText(this.activity.getResources().getString(R.string.enter_email).toString());
         this.emailView.setTextColor(Color.CYAN);
      } else {
         // INVISIBLE hides the hint but keeps its layout space, so the surrounding fields do not
         // shift.
         this.emailView.setVisibility(View.INVISIBLE);
      }
   }
}
