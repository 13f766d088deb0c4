/*
 * Runs Main's login off the UI thread. logUser2 runs first, then loginHandler gets message 0, and
 * contacts are sent only when loginManager.voipEnabled is set.
 */
package com.meltaria.roamaside.ui;

import com.meltaria.roamaside.toolbox.AppLogger;

final class LoginThread extends Thread
{
    final Main main;

    LoginThread(Main m)
    {
        this.main = m;
    }

    public final void run()
    {
        // Records that loginHandler already got its message, so a failure in sendContacts does not
        // send a second one.
        boolean signalled = false;
        try
        {
            AppLogger.logDebug("Main", "login thread: about to log");
            // The return code is only logged here; loginHandler is not told its value.
            int i = this.main.loginManager.logUser2();
            AppLogger.logDebug("Main", "login thread: return=" + Integer.toString(i));
            // The handler is signalled before sendContacts runs, so the UI does not wait for the
            // contacts upload.
            this.main.loginHandler.sendEmptyMessage(0);
            signalled = true;
            if (this.main.loginManager.voipEnabled)
            {
                AppLogger.logDebug("Main", "login thread: cb requested");
                this.main.loginManager.sendContacts();
            }
            else
            {
                AppLogger.logDebug("Main", "login thread: no need for cb");
            }
        }
        catch (Exception e)
        {
            // If logUser2 throws, loginHandler is signalled here so the UI does not wait forever.
            AppLogger.logError("Main", "cnx prob: " + e);
            if (!signalled)
            {
                this.main.loginHandler.sendEmptyMessage(0);
            }
        }
    }
}
