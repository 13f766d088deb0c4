/*
 * Thread that starts SipService through Main with an explicit intent, logging before and after the
 * request.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;

import com.meltaria.roamaside.service.SipService;
import com.meltaria.roamaside.toolbox.AppLogger;

final class StartSipServiceThread extends Thread
{
    final Main main;

    StartSipServiceThread(Main m)
    {
        this.main = m;
    }

    public final void run()
    {
        AppLogger.logDebug("Main", "startSipService 1");
        Intent intent = new Intent(this.main, SipService.class);
        // startService only queues the start request and returns at once.
        this.main.startService(intent);
        AppLogger.logDebug("Main", "startSipService 2");
    }
}
