package com.meltaria.roamaside.toolbox;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

/**
 * Utility class used to group the info we have on a connection target.
 */
    final class ConnectTarget {
        InetSocketAddress address;
        SocketChannel channel;
        long startTime, endTime = 0;
        Exception error;

        ConnectTarget(String host) {
            try {
                // Given our known port, build a socket address to connect to
                address = new InetSocketAddress(InetAddress.getByName(host), ClosestHostFinder.PORT);
            } catch (IOException e) {
                this.error = e;
            }
        }
    }
