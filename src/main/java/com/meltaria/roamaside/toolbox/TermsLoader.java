/*
 * Loads the raw terms-and-conditions resource named in AppConfig and returns it as one string,
 * logging the call and the result at verbose level.
 */
package com.meltaria.roamaside.toolbox;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.meltaria.roamaside.AppConfig;

public final class TermsLoader {

    public static String readTermsText(Context context) {
        AppLogger.logVerbose("TermsAndConditions", "get()");
        String result;
        InputStream raw = context.getResources().openRawResource(AppConfig.termsResId);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            int i = raw.read();
            while (i != - 1) {
                stream.write(i);
                i = raw.read();
            }
            raw.close();
        } catch (IOException e) {
            AppLogger.logError("TermsAndConditions", "can't read T&C: " + e.toString());
        }
        // toString decodes with the platform default charset; after a read error the bytes read so
        // far are still returned.
        result = stream.toString();
        AppLogger.logVerbose("TermsAndConditions", "returns: " + result);
        return result;
    }

}
