/*
 * Toggles the nickname hint label as the nickname field gains or loses focus. On focus it shows
 * the choose-nickname text in cyan.
 */
package com.meltaria.roamaside.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.meltaria.roamaside.R;

final class NicknameFocusListener implements View.OnFocusChangeListener {
   final LoginNewDevice activity;
   private final TextView nicknameView;

   NicknameFocusListener(LoginNewDevice activity, TextView nicknameView) {
      this.activity = activity;
      this.nicknameView = nicknameView;
   }

   public final void onFocusChange(View view, boolean hasFocus) {
      if(hasFocus) {
         this.nicknameView.setVisibility(View.VISIBLE);
         this.nicknameView.setText(this.activity.getResources().getString(R.string.choosenick).toString());
         this.nicknameView.setTextColor(Color.CYAN);
      } else {
         // INVISIBLE hides the hint but keeps its space in the layout, so the surrounding fields
         // do not move.
         this.nicknameView.setVisibility(View.INVISIBLE);
      }
   }
}
