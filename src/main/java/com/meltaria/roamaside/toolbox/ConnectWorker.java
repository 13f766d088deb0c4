package com.meltaria.roamaside.toolbox;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Internal worker thread - package level access to hide Thread and the join() method.
 */
final class ConnectWorker extends Thread {
    String lock = "";
    String winner = null;

    LinkedList pending;
    volatile boolean stopped;
    Selector selector;

    ConnectWorker() throws IOException {
        pending = new LinkedList();
        stopped = false;
        selector = Selector.open();

        // set a pretty name for this thread
        setName("Connector");
    }

    @Override
    public final void run() {
        Iterator i;
        SelectionKey next;
        ConnectTarget target;
        SocketChannel channel;
        long newTime;

        // loop and wait to complete the connections.
        while (true) {
            try {
                // ----
                // first find the connections that have completed.
                // ----
                if (selector.select() > 0) {
                    i = selector.selectedKeys().iterator();
                    while (i.hasNext()) {

                        // get the next connection.
                        next = (SelectionKey) i.next();

                        // Remove the key from the selected set since it is being handled here.
                        // As all keys are in the selected key set at the beginning of the iteration,
                        // if you don't remove the entry after working with it, you'll be back
                        // in the next round with the same key.
                        i.remove();

                        // extract target and socket channel from the key.
                        target = (ConnectTarget) next.attachment();
                        channel = (SocketChannel) next.channel();
                        AppLogger.logDebug(ClosestHostFinder.TAG, "serv: " + target.address);

                        // If we can finish the connection.
                        try {
                            if (channel.finishConnect()) {
                                AppLogger.logDebug(ClosestHostFinder.TAG, "finishConnect");

                                // no need to be selecting for this anymore.
                                next.cancel();

                                // record the end time
                                target.endTime = System.currentTimeMillis();

                                // close the session as we only want a ping
                                channel.close();

                                newTime = target.endTime - target.startTime;
                                AppLogger.logDebug(ClosestHostFinder.TAG, "new time: " + newTime);
                                synchronized (lock) {
                                    if (winner == null) {
                                        ClosestHostFinder.bestTime = newTime;
                                        winner = target.address + "|" + Long.toString(ClosestHostFinder.bestTime);
                                        AppLogger.logDebug(ClosestHostFinder.TAG, "winner: " + winner);
                                    } else {
                                        if (newTime < ClosestHostFinder.bestTime) {
                                            ClosestHostFinder.bestTime = newTime;
                                            winner = target.address + "|" + Long.toString(ClosestHostFinder.bestTime);
                                            AppLogger.logDebug(ClosestHostFinder.TAG, "winner: " + winner);
                                        }
                                    }
                                    // if this is the preferred node, we need to finish quick (ie. if already found the fastest, else continue)
                                    if (!ClosestHostFinder.preferredHost.equals("")){
                                        if (target.address.toString().contains(ClosestHostFinder.preferredHost)){
                                            ClosestHostFinder.found = true;
                                        }
                                    }
                                }
                            }
                        } catch (IOException ie) {
                            channel.close();
                            target.error = ie;
                        }
                    }
                }
                // ----
                // then register the pending connections
                // ----
                registerPending();

                // ----
                // shutdown the connector if requested
                // ----
                if (stopped) {
                    for (Iterator k = selector.keys().iterator(); k.hasNext(); ) {
                        try {
                            ((SelectionKey) k.next()).channel().close();
                        } catch (IOException ce) {
                            // ignore
                        }
                    }
                    selector.close();
                    return;
                }
            } catch (IOException e) {
                // we should log this somewhere.
            }
        }
    }

    /**
     * Register the connections that are pending in the selector
     *
     * @throws IOException error processing selectors
     */
    private void registerPending() throws IOException {
        ConnectTarget target;
        synchronized (pending) {
            while (pending.size() > 0) {
                target = (ConnectTarget) pending.removeFirst();
                try {
                    target.channel.register(selector, SelectionKey.OP_CONNECT, target);
                } catch (IOException ex) {
                    target.channel.close();
                    target.error = ex;
                }
            }
        }
    }

    /**
     * Shutdown the connection worker.
     */
    final void stopWorker() {
        stopped = true;
        selector.wakeup();
    }

    /**
     * Initiate a non-blocking connection.  If the connection succeeds right away, its time is
     * recorded at once, else it is put in the pending queue to be registered by the selector thread
     *
     * @param target the host to connect to
     */
    final void tryConnect(ConnectTarget target) {

        // Open the channel, set it to non-blocking, initiate connect.
        SocketChannel channel = null;
        try {
            channel = SocketChannel.open();
            channel.configureBlocking(false);
            boolean conDone = channel.connect(target.address);

            // register the time and channel in the target.
            target.channel = channel;
            target.startTime = System.currentTimeMillis();
            if (conDone) {
                // set the end time
                target.endTime = target.startTime;
                // close the channel right away
                channel.close();
                // can continue right now
                long neewTime = target.endTime - target.startTime;
                AppLogger.logDebug(ClosestHostFinder.TAG, "cnx time: " + neewTime);
                synchronized (lock) {
                    if (winner == null) {
                        ClosestHostFinder.bestTime = neewTime;
                        winner = target.address + "|" + Long.toString(ClosestHostFinder.bestTime);
                        AppLogger.logDebug(ClosestHostFinder.TAG, "winner: " + winner);
                    }
                    // if this is the preferred node, we need to finish quick (ie. if already found the fastest, else continue)
                    if (!ClosestHostFinder.preferredHost.equals("")) {
                        if (target.address.toString().contains(ClosestHostFinder.preferredHost)) {
                            ClosestHostFinder.found = true;
                        }
                    }
                }
            } else {
                // queue it for registration
                synchronized (pending) {
                    pending.add(target);
                }
                //wakeup the selector so it can register this new channel.
                selector.wakeup();
            }
        } catch (IOException e) {
            // try to close the channel
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e2) {
                    // ignore

                }
            }
            target.error = e;
        }
    }
}
