/*
 * Loads Main's rate list in the background. It checks internet access, then whether the satellite
 * host is reachable, and if so fetches rows with validatePromoCode using the stored username and
 * hashed password. The first cell of each row is divided by 1000 and stored as a string in
 * main.rates. Every path sets satelliteEnabled and then sends message 0 to rateHandler.
 */
package com.meltaria.roamaside.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.toolbox.NetAccess;
import com.meltaria.roamaside.toolbox.PasswordHasher;
import com.meltaria.roamaside.toolbox.ValidateApiRequests;

final class RateLoaderThread extends Thread
{
    final Main main;

    RateLoaderThread(Main m)
    {
        this.main = m;
    }

    public final void run()
    {
        try
        {
            boolean hasSatellite = this.main.isInternetConnected();
            // Offline, satelliteEnabled is false and rateHandler is signalled without any
            // network call.
            if (!hasSatellite)
            {
                this.main.satelliteEnabled = false;
                this.main.rateHandler.sendEmptyMessage(0);
                return;
            }
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.main);
            // Host comes from the "tribapp_satellite" preference, defaulting to
            // AppConfig.yulServerHost.
            String satelliteHost = settings.getString("tribapp_satellite", AppConfig.yulServerHost);
            String apiBaseUrl = AppConfig.apiBaseUrl;
            // isNetAccessible2 decides satelliteEnabled; rates are loaded only when it returns
            // true.
            this.main.satelliteEnabled = NetAccess.isNetAccessible2(satelliteHost, apiBaseUrl);
            if (this.main.satelliteEnabled)
            {
                String username = settings.getString("username", "");
                // The stored password is hashed by PasswordHasher before it is sent.
                String password = PasswordHasher.hashPassword(settings.getString("password", ""));
                String appName = AppConfig.appName;
                String serviceSecret = AppConfig.serviceSecret;
                new ValidateApiRequests();
                String[][] promoCodeInfo = ValidateApiRequests.validatePromoCode(apiBaseUrl, appName, serviceSecret, username, password, "");
                if (promoCodeInfo != null)
                {
                    int num = promoCodeInfo.length;
                    if (num > 0)
                    {
                        // A new array replaces rates only when at least one row comes back; a null
                        // or empty result keeps the previous array.
                        this.main.rates = new String[num];
                        for (int i = 0; i < num; i++)
                        {
                            // A row whose first cell is missing or not a number leaves its slot in
                            // rates null; later rows are still parsed.
                            try
                            {
                                String rateStr = promoCodeInfo[i][0].trim();
                                // For example "1250" becomes 1.25F and is stored as "1.25".
                                float rate = Float.valueOf(rateStr).floatValue() / 1000.0F;
                                String finalRateStr = Float.toString(rate);
                                this.main.rates[i] = finalRateStr;
                            }
                            catch (Exception ignore)
                            {
                            }
                        }
                    }
                }
            }
            // Also reached when the host is unreachable, with satelliteEnabled false and rates
            // unchanged. An exception is signalled too, with satelliteEnabled false.
            this.main.rateHandler.sendEmptyMessage(0);
        }
        catch (Exception e)
        {
            this.main.satelliteEnabled = false;
            this.main.rateHandler.sendEmptyMessage(0);
        }
    }
}
