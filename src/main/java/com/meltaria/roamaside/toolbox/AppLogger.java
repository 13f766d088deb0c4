package com.meltaria.roamaside.toolbox;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meltaria.roamaside.AppConfig;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes labelled messages to the Android log and, while recording, collects them in a buffer
 * that can be sent to the tech support.
 * <p>The buffer contains only the logged and labelled text messages.</p>
 */
public final class AppLogger {

    // Constants
    // ------------------------------------
    private static final int logLevel = AppConfig.maxRetries;
    // Working fields
    // ------------------------------------
    public static String logBuffer = "";
    /**
     * A boxed Boolean that each log method unboxes, so it must never be set to null.
     */
    public static Boolean recording = false;

    // Email functions
    // ------------------------------------
    public static void startRecording() {
        recording = true;
    }

    /**
     * <p>Sends the collected log, held in <i>logBuffer</i>, by e-mail. The startActivity call is done here,
     * so it can be called directly as follows:</p>
     * <pre class="prettyprint">AppLogger.emailLog( getContext() );</pre>
     *
     * @param context - context (activity) it is usually called from: getContext()
     */
    public static void emailLog(Context context) {
        // Call an email provider
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        String addressTo[] = {AppConfig.supportEmail};
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, addressTo);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Technical report (logs)");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, logBuffer);
        // Sends the buffer as it stands; recording is neither stopped nor cleared here.
        context.startActivity(Intent.createChooser(emailIntent, "email..."));
    }

    public static void logVerbose(String msg1, String msg2) {
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        // Thresholds: verbose needs logLevel 5 or more, debug 4, info 3, warning 2, and error
        // anything above 0.
        if (logLevel >= 5) {
            Log.v(msg1, msg2 + " - " + df.format(date));
        }
        // Save messages into the buffer
        if (recording) {
            // Buffering ignores logLevel. Buffered lines carry a one-letter level and no
            // timestamp, e.g. "V Tag text\n".
            logBuffer += ("V " + msg1 + " " + msg2 + '\n');
        }
    }

    public static void stopRecording() {
        recording = false;
    }

    public static void logDebug(String msg1, String msg2) {
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        if (logLevel >= 4) {
            Log.d(msg1, msg2 + " - " + df.format(date));
        }
        // Save messages into the buffer
        if (recording) {
            logBuffer += ("D " + msg1 + " " + msg2 + '\n');
        }
    }

    public static void clearLog() {
        logBuffer = "";
    }

    public static void logInfo(String msg1, String msg2) {
        if (logLevel >= 3) {
            Log.i(msg1, msg2);
        }
        // Save messages into the buffer
        if (recording) {
            logBuffer += ("I " + msg1 + " " + msg2 + '\n');
        }
    }

    public static void logWarning(String msg1, String msg2) {
        if (logLevel >= 2) {
            Log.w(msg1, msg2);
        }
        // Save messages into the buffer
        if (recording) {
            logBuffer += ("W " + msg1 + " " + msg2 + '\n');
        }
    }

    public static void logError(String msg1, String msg2) {
        if (logLevel > 0) {
            Log.e(msg1, msg2);
        }
        // Save messages into the buffer
        if (recording) {
            logBuffer += ("E " + msg1 + " " + msg2 + '\n');
        }
    }

}
