/*
 * Toggles the e-mail hint label on the LoginPrepo screen as the e-mail field gains or loses focus.
 * On focus it shows the enter-e-mail text in cyan.
 */
package com.meltaria.roamaside.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.meltaria.roamaside.R;

final class PrepoEmailFocusListener implements View.OnFocusChangeListener {
    final LoginPrepo activity;
    private final TextView emailView;

    PrepoEmailFocusListener(LoginPrepo activity, TextView emailView) {
        this.activity = activity;
        this.emailView = emailView;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus) {
            emailView.setVisibility(View.VISIBLE);
            emailView.setText(activity.getResources().getString(R.string.enter_email).toString());
            emailView.setTextColor(Color.CYAN);
        } else {
            // INVISIBLE hides the label but reserves its space, so the layout does not shift.
            emailView.setVisibility(View.INVISIBLE);
        }
    }
}
