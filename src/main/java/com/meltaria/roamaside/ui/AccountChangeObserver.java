package com.meltaria.roamaside.ui;

import android.database.ContentObserver;
import android.os.Handler;

import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * Watches the stored SIP account after an account change: once CredentialsManager stores the new
 * account, Main restarts SIP with it.
 */
final class AccountChangeObserver extends ContentObserver
{
    final Main main;

    AccountChangeObserver(Main m)
    {
        super(new Handler());
        this.main = m;
    }

    @Override
    public final void onChange(boolean selfChange)
    {
        AppLogger.logDebug("Main", "account stored");
        this.main.restartSip2();
    }
}
