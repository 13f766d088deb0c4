package com.meltaria.roamaside.ui;

import android.view.View;

/**
 * Forwards every click, with its view, to Main.genericOnClickManager.
 */
final class MainViewClickListener implements View.OnClickListener {
    final Main mainActivity;

    MainViewClickListener(Main main) {
        mainActivity = main;
    }
    
    public final void onClick(View v) {
    	mainActivity.genericOnClickManager(v);
    }
}
