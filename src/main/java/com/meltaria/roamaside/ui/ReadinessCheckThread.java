package com.meltaria.roamaside.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.api.SipProfileState;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.CredentialsFromPreferences;

final class ReadinessCheckThread extends Thread
{
    final Main main;

    ReadinessCheckThread(Main m)
    {
        this.main = m;
    }

    /**
     * Every path signals readinessHandler, the catch included. On an exception, readiness keeps
     * its previous value.
     */
    public final void run()
    {
        try
        {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.main.context);
            String str = settings.getString("showclid", "");
            // An empty "showclid" loads the caller ID. A value equal to supportPhone is copied
            // into didNumber. Anything else clears didNumber.
            if (str.equals(""))
                this.main.resolveDidNumber();
            else if (str.equals(AppConfig.supportPhone))
                this.main.didNumber = AppConfig.supportPhone;
            else
                this.main.didNumber = "";
            // No bound service gives readiness 40.
            if (this.main.sipService == null)
            {
                AppLogger.logError("Main", "no sip svc");
                this.main.readiness = 40;
                this.main.readinessHandler.sendEmptyMessage(0);
                return;
            }
            int i = this.main.getNetworkType();
            // Only network types 1 (Wi-Fi) and 2 (mobile data) pass, and 2 only when useData is
            // set. Anything else gives readiness 20.
            if (((i != 1) && (i != 2)) || ((i == 2) && (!this.main.useData)))
            {
                this.main.readiness = 20;
                this.main.readinessHandler.sendEmptyMessage(0);
                return;
            }
            SipProfileState profileState = this.main.sipService.getSipProfileState(0);
            // Account 0 must report status code 200. Otherwise readiness is 30, credentials are
            // saved again, and cancelStopOnStop runs.
            if ((profileState == null) || (profileState.getStatusCode() != 200))
            {
                this.main.readiness = 30;
                new CredentialsFromPreferences();
                CredentialsFromPreferences.saveCredentials2(this.main.context);
                this.main.cancelStopOnStop();
                AppLogger.logError("Main", "was not ready to call");
                this.main.readinessHandler.sendEmptyMessage(0);
                return;
            }
            // All checks passed.
            this.main.readiness = 10;
            this.main.readinessHandler.sendEmptyMessage(0);
            return;
        }
        catch (Exception e)
        {
            this.main.readinessHandler.sendEmptyMessage(0);
        }
    }
}
