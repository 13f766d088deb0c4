/*
 * Registers LoginPrepo's user in the background. A new LoginManager sends nickName,
 * pendingPassword, pendingCountry and countryCode, the first result code goes to defaultCode, and
 * handler gets message 0.
 */
package com.meltaria.roamaside.ui;

import com.meltaria.roamaside.service.LoginManager;
import com.meltaria.roamaside.toolbox.AppLogger;

final class RegisterThread2 extends Thread
{
    final LoginPrepo prepo;

    RegisterThread2(LoginPrepo prepo)
    {
        this.prepo = prepo;
    }

    public final void run()
    {
        try
        {
            AppLogger.logDebug(LoginPrepo.TAG, "Trying to register the user");
            // A fresh LoginManager is built from prepo.context for this attempt.
            LoginManager loginManager = new LoginManager(this.prepo.context);
            // registerUser is called with the fixed first argument "initLogin".
            int[] results = loginManager.registerUser("initLogin", this.prepo.nickName, this.prepo.pendingPassword, this.prepo.pendingCountry, this.prepo.countryCode);
            // Only the first result is kept, in defaultCode. If any step throws, the handler is
            // signalled with defaultCode unchanged.
            this.prepo.defaultCode = results[0];
            AppLogger.logDebug(LoginPrepo.TAG, "register: " + Integer.toString(this.prepo.defaultCode));
            this.prepo.handler.sendEmptyMessage(0);
            return;
        }
        catch (Exception e)
        {
            this.prepo.handler.sendEmptyMessage(0);
        }
    }
}
