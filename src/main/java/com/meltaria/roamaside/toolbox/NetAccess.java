package com.meltaria.roamaside.toolbox;

import java.net.InetAddress;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 
 * Checks if a remote host can be reached.
 * 
 */
public final class NetAccess {

    /**
     * Checks if the application can reach a server, first by host name, then over HTTP
     * @param hostname the hostname of the server
     * @param ip the URL requested over HTTP if the host cannot be reached
     * @return a boolean indicating if the connection has been successful or not
     */
    public static boolean isNetAccessible2(String hostname, String ip) {
        AppLogger.logDebug("NetAccess", "isNetAccessible()");
        boolean netAccessible = false;
        try {
        	netAccessible = InetAddress.getByName(hostname).isReachable(1000);
        } catch (Exception e) {
            AppLogger.logDebug("NetAccess", e.toString());
        }
        if (!netAccessible) {
            AppLogger.logDebug("NetAccess", "was unable to reach: " + hostname);
            HttpGet get = new HttpGet(ip);
            HttpParams httpParameters = new BasicHttpParams();
            HttpClient httpClient = null;
            try {
                int timeoutConnection = 2000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                httpClient = new DefaultHttpClient(httpParameters);
                httpClient.execute(get);
                netAccessible = true;
            } catch (Exception e) {
	            AppLogger.logDebug("NetAccess", e.toString());
            } finally {
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }
        return netAccessible;
    }
}
