/*
 * Background thread that runs updateUserDbInfo, then posts mainUpdateRunnable to Main's handler;
 * if anything throws, nothing is posted.
 */
package com.meltaria.roamaside.ui;

final class ServiceInitThread extends Thread
{
    final Main main;

    ServiceInitThread(Main m)
    {
        this.main = m;
    }

    public final void run()
    {
        try
        {
            this.main.loginManager.updateUserDbInfo();
            this.main.handler.post(this.main.mainUpdateRunnable);
            return;
        }
        catch (Exception e)
        {
        }
    }
}
