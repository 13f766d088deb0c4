package com.meltaria.roamaside.toolbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.SecureRandom;

public final class TribAppId {

    /**
     * Generates an unique application id using device ID or Android ID or random number
     * @param context the calling service
     * @return the application id
     */
    public static String getTribAppId(Context context) {
        StringBuilder id = new StringBuilder(Integer.toString(17)).append("_");

        // Attempt to generate an identifier based on the DEVICE_ID
        TelephonyManager tele = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tele.getDeviceId();
        if ((deviceId == null) || (deviceId.equals("000000000000000"))) {
            SharedPreferences settings = context.getSharedPreferences("tribapp_id", 0);
            deviceId = settings.getString("tribapp_id", null);
            if (deviceId == null) {
                // Fall back to Android ID if available
                deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
                if ((deviceId == null) || (deviceId.equals("9774d56d682e549c"))) {
                    SecureRandom srandom = new SecureRandom();
                    long rnd = srandom.nextLong();
                    deviceId = Long.toHexString(rnd) + "_";
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("tribapp_id", deviceId);
                    editor.commit();
                }
            }
        }

        id.append(deviceId);
        return id.toString();
    }
}
