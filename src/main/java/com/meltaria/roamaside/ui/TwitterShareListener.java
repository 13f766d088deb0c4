/*
 * Opens AppConfig.twitterShareUrl as an ACTION_VIEW intent started from Main.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * Main's Twitter button: opens AppConfig.twitterShareUrl in the browser.
 */
final class TwitterShareListener implements View.OnClickListener {
    final Main main;

    TwitterShareListener(Main m) {
        this.main = m;
    }

    public final void onClick(View v) {
        AppLogger.logVerbose("Main", "+twitterShare");
        // Runs before startActivity, so it takes effect before Main is covered by the browser.
        this.main.cancelStopOnStop();
        this.main.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.twitterShareUrl)));
        AppLogger.logVerbose("Main", "-twitterShare");
    }
}
