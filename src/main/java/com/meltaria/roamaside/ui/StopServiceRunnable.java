/*
 * Holds only the click listener and reads its prefsExit when run, so the exit targets the activity
 * that listener was built with.
 */
package com.meltaria.roamaside.ui;

/**
 * Runs PrefsExit.exitApplication on whatever thread calls run.
 */
final class StopServiceRunnable implements Runnable {
    final StopServiceClickListener listener;  
    
    StopServiceRunnable(StopServiceClickListener clickListener) {
        listener = clickListener;
    }
    
    public final void run() {
        PrefsExit.exitApplication(listener.prefsExit);
    }
}
