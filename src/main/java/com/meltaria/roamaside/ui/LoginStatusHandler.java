package com.meltaria.roamaside.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

final class LoginStatusHandler extends Handler
{
    final Main main;

    LoginStatusHandler(Main m)
    {
        this.main = m;
    }

    /**
     * A positive loginStatus means logged in. Otherwise loginInfo, if present, is shown in a
     * dialog.
     */
    public final void handleMessage(Message message)
    {
        try
        {
            AppLogger.logDebug("Main", "Verify Login status");
            if (Main.loginStatus > 0)
            {
                Main.handleLoggedIn(this.main);
                return;
            }
            // An empty string or the literal "null" shows nothing.
            if ((Main.loginInfo.equals("")) || (Main.loginInfo.equals("null")))
                return;
            // The OK button has a null listener, so it only closes the dialog.
            new AlertDialog.Builder(this.main.context).setIcon(0).setTitle(this.main.getResources().getString(R.string.menu_info)).setPositiveButton(R.string.OkButton, null).setMessage(Main.loginInfo.toString()).create().show();
            return;
        }
        catch (Exception e)
        {
        }
    }
}
