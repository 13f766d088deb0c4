package com.meltaria.roamaside.toolbox;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * Provided the fastest host it can reach.
 * 
 */
public final class ClosestHostFinder {
	  static String TAG = "Ping";

	  static int PORT = 22;
      static volatile long bestTime = 0;
      static volatile boolean found = false;
      static volatile String preferredHost = "";

	  public static synchronized String findClosestServer(String[] hostList, int numHosts) throws IOException,
	      InterruptedException {
	    // start the Connect Worker
	    ConnectWorker sselector = new ConnectWorker();
	    sselector.start();

		// Build our host list
	    List<ConnectTarget> targets = new LinkedList<ConnectTarget>();
        found = false;
	    for (int j=0; j<numHosts; j++){
            if (j == (numHosts-1)){  // the last host in the list is the preferred one
                preferredHost = hostList[j];
            }
	    	ConnectTarget t = new ConnectTarget(hostList[j]);
	    	targets.add(t);

	    	// Initiate the asynchronous connection, to a host whose name resolved.
	    	if (t.error == null) {
	    		sselector.tryConnect(t);
	    	}
	    }

        long startTime = System.currentTimeMillis();
        while (!found){
            Thread.sleep(25);
            long end = System.currentTimeMillis();
            if ((end - startTime) > 5000){
                found = true;  // if we reach 5sec timeout, we just get out
                AppLogger.logDebug(TAG, "5 sec timeout reached before we find the closest serv");
            }
        }

	    // shut down.
	    sselector.stopWorker();
	    sselector.join();

        String ret = "";
        if (sselector.winner != null){
            ret = sselector.winner;
        }

	    return ret;
	  }
	}
