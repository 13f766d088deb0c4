/*
 * Runs the BuySuccess activity's service update on a separate thread once start() is called; any
 * exception it throws is caught and dropped.
 */
package com.meltaria.roamaside.ui.buy;

//runs the service update in the background
final class BuySuccessThread extends Thread
{
    final BuySuccess activity;

    BuySuccessThread(BuySuccess activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        try
        {
            activity.service.update();
        }
        catch(Exception e) { }
    }
}
