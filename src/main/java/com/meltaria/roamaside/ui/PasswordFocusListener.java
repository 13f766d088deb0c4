package com.meltaria.roamaside.ui;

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
         this.passwordView.setVisibility(0);
         this.passwordView.setText(this.activity.getResources().getString(R.string.choosepwd).toString());
         this.passwordView.setTextColor(-16711681);
      } else {
         this.passwordView.setVisibility(4);
      }
   }
}
