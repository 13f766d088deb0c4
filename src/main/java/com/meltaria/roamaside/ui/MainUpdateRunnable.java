package com.meltaria.roamaside.ui;

final class MainUpdateRunnable
    implements Runnable
{
    final Main main;

    MainUpdateRunnable(Main m)
    {
        this.main = m;
    }

    public final void run()
    {
        // Posted by ServiceInitThread so that displayBalance runs on the handler's thread.
        this.main.displayBalance();
    }
}
