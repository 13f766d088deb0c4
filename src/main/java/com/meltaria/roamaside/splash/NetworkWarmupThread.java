/*
 * Startup worker that resolves a host name off the main thread and, on a first launch, creates
 * default settings. It then posts splash.navigator to the splash's main-thread handler so the next
 * screen gets chosen.
 */
package com.meltaria.roamaside.splash;

import com.meltaria.roamaside.toolbox.AppLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class NetworkWarmupThread extends Thread
{
	final Splash splash;
    NetworkWarmupThread(Splash splash)
    {
        super();
        this.splash = splash;
    }
    
	@Override
	public final void run()
    {
        try
        {
            AppLogger.logVerbose(splash.tag, "speedup1");
            InetAddress address = InetAddress.getByName("chat-server.example"); 
            AppLogger.logVerbose(splash.tag, "speedup2: " + address.toString());

        	// A failed lookup throws before this point, so it skips creating default values as
        	// well.
        	if(splash.launches == 0)
        	{
        		AppLogger.logVerbose(splash.tag, "creating default values");
        		splash.settings.createDefaultValues();
        	}

        	AppLogger.logVerbose(splash.tag, "speedup3");

        }
        catch (UnknownHostException e)
        {
            AppLogger.logVerbose(splash.tag, "speedup failed");
            // Only a failed lookup marks the splash offline, and StartupRunnable then shows the
            // no-network text instead of moving on.
            splash.online = false;
        }
        // This post is reached after both a successful and a failed lookup, so navigation runs
        // either way.
        splash.handler.post(splash.navigator);
    }
}
