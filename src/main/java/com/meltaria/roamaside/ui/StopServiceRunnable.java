package com.meltaria.roamaside.ui;

/**
 * Runs PrefsExit.shutdownService on whatever thread calls run.
 */
final class StopServiceRunnable implements Runnable {
    final StopServiceClickListener listener;  
    
    StopServiceRunnable(StopServiceClickListener clickListener) {
        listener = clickListener;
    }
    
    public final void run() {
        listener.prefsExit.shutdownService();
    }
}
