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
     * A positive loginErrorCode means the login failed: its error dialog is shown. Otherwise the
     * server's lastStatus message, if present, is shown in a dialog.
     */
    public final void handleMessage(Message message)
    {
        try
        {
            AppLogger.logDebug("Main", "Verify Login status");
            if (Main.loginErrorCode > 0)
            {
                this.main.displayLoginErrorMsg();
                return;
            }
            // An empty string or the literal "null" shows nothing.
            if ((Main.lastStatus.equals("")) || (Main.lastStatus.equals("null")))
                return;
            // The OK button has a null listener, so it only closes the dialog.
            new AlertDialog.Builder(this.main.context).setIcon(0).setTitle(this.main.getResources().getString(R.string.menu_info)).setPositiveButton(R.string.OkButton, null).setMessage(Main.lastStatus.toString()).create().show();
            return;
        }
        catch (Exception e)
        {
        }
    }
}
