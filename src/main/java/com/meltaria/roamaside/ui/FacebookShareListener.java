package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * Main's Facebook button: opens AppConfig.facebookShareUrl in the browser.
 */
final class FacebookShareListener implements View.OnClickListener {
    final Main main;

    FacebookShareListener(Main m) {
        this.main = m;
    }

    public final void onClick(View v) {
        AppLogger.logVerbose("Main", "+facebookShare");
        this.main.cancelStopOnStop();
        this.main.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.facebookShareUrl)));
        AppLogger.logVerbose("Main", "-facebookShare");
    }
}
