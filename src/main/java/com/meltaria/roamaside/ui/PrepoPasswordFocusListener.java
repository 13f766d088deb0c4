/*
 * Toggles the password hint label on the LoginPrepo screen as the password field gains or loses
 * focus. On focus it shows the choose-password text in cyan.
 */
package com.meltaria.roamaside.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.meltaria.roamaside.R;

final class PrepoPasswordFocusListener implements View.OnFocusChangeListener {
    final LoginPrepo activity;
    private final TextView passwordView;

    PrepoPasswordFocusListener(LoginPrepo activity, TextView passwordView) {
        this.activity = activity;
        this.passwordView = passwordView;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus) {
            passwordView.setVisibility(View.VISIBLE);
            passwordView.setText(activity.getResources().getString(R.string.choosepwd).toString());
            passwordView.setTextColor(Color.CYAN);
        } else {
            // INVISIBLE hides the label but reserves its space, so the layout stays put on focus
            // changes.
            passwordView.setVisibility(View.INVISIBLE);
        }
    }
}
