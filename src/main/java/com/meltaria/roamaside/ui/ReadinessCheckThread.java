package com.meltaria.roamaside.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.meltaria.roamaside.Config;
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
            // into clid. Anything else clears clid.
            if (str.equals(""))
                Main.loadCallerId(this.main);
            else if (str.equals(Config.supportPhone))
                this.main.clid = Config.supportPhone;
            else
                this.main.clid = "";
            // No bound service gives readiness 40.
            if (this.main.remoteApi == null)
            {
                AppLogger.logError("Main", "no sip svc");
                this.main.readiness = 40;
                this.main.readinessHandler.sendEmptyMessage(0);
                return;
            }
            int i = this.main.getSipState();
            // Only SIP states 1 and 2 pass, and 2 only when voipAllowed is set. Anything else
            // gives readiness 20.
            if (((i != 1) && (i != 2)) || ((i == 2) && (!this.main.voipAllowed)))
            {
                this.main.readiness = 20;
                this.main.readinessHandler.sendEmptyMessage(0);
                return;
            }
            SipProfileState profileState = this.main.remoteApi.getSipProfileState(0);
            // Account 0 must report status code 200. Otherwise readiness is 30, credentials are
            // saved again, and showNotReady runs.
            if ((profileState == null) || (profileState.getStatusCode() != 200))
            {
                this.main.readiness = 30;
                new CredentialsFromPreferences();
                CredentialsFromPreferences.saveCredentials2(this.main.context);
                this.main.showNotReady();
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
