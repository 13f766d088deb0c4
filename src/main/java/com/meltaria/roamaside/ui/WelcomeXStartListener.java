/*
 * Leaves the Welcome_x pages according to a launch counter in the tribapp_nb_launches preferences:
 * a count above zero goes to Main, otherwise to Welcome, and Welcome_x is finished either way.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.view.View;

final class WelcomeXStartListener implements View.OnClickListener {
    final Welcome_x welcomeX;

    WelcomeXStartListener(Welcome_x welcomeX) {
        this.welcomeX = welcomeX;
    }

    @Override
    public final void onClick(View view) {
        // firstLaunch is true when the count is above zero. A missing counter reads as 0, so when
        // nothing is stored, Welcome is opened.
        boolean firstLaunch = welcomeX.getSharedPreferences("tribapp_nb_launches", 0).getInt("tribapp_nb_launches", 0) > 0;
        Intent intent;
        if (firstLaunch)
            intent = new Intent(welcomeX.context, Main.class);
        else
            intent = new Intent(welcomeX.context, Welcome.class);
        welcomeX.startActivity(intent);
        welcomeX.finish();
    }
}
