/*
 * Opens the MenuInfo screen on top of Main. The new activity is started with no flags and no
 * request for a result.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.view.View;

final class MainMenuClickListener implements View.OnClickListener {
    final Main mainActivity;

    MainMenuClickListener(Main main) {
        mainActivity = main;
    }
    
    /**
     * Clears stopOnStop first, then opens the MenuInfo screen.
     */
    public final void onClick(final View v) {
    	mainActivity.cancelStopOnStop();

        final Intent intent = new Intent(mainActivity, MenuInfo.class);
        mainActivity.startActivity(intent);
    }
}
