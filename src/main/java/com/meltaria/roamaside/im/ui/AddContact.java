/*
 * Shows a form with a login field and an OK button, and keeps the activity bound to the
 * TribMService while it is in the foreground. Binding happens in onResume and unbinding in
 * onPause, so the binding matches the visible lifetime. The connection-closed receiver is
 * registered in onCreate and released in onDestroy, so it covers the whole lifetime. The OK
 * button's listener is given this activity and can read the entered login through the
 * package-private getWidgetText.
 */
package com.meltaria.roamaside.im.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.TribMService;
import com.meltaria.roamaside.im.receiver.ConnectionClosedReceiver;
import com.meltaria.roamaside.im.service.aidl.LoginParams;
import com.meltaria.roamaside.toolbox.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Add a Contact screen of the RoamAside IM.
 *
 * Defines an Activity and all its handlers in order to display the Add a Contact screen.
 */
public class AddContact extends Activity
{
    private static final Intent serviceIntent = new Intent();

    // A reference to the IM service interface
    LoginParams imService;

    final List pendingContacts = new ArrayList();

    /**
     * Created once with the activity, so the same instance goes to bindService in onResume and to
     * unbindService in onPause; Android rejects an unbind with a connection it does not know.
     */
    private final ServiceConnection connection = new AddContactConnection(this, (byte) 0);

    static
    {
        serviceIntent.setComponent(new ComponentName("com.meltaria.roamaside", "com.meltaria.roamaside.TribMService"));
    }

    /**
     * One instance for the whole lifetime, because unregisterReceiver in onDestroy must get the
     * same object that was registered in onCreate.
     */
    private final ConnectionClosedReceiver connectionClosedReceiver = new ConnectionClosedReceiver();
    private final AddContactClickListener okClickListener = new AddContactClickListener(this);

    /**
     * Returns the login entered in the contact login field.
     */
    String getWidgetText()
    {
        AppLogger.logVerbose("AddContact", "getWidgetText()");
        // Reads the field anew on each call, so the result reflects whatever the user typed up to
        // the moment of the call.
        final String text = ((EditText) this.findViewById(R.id.addc_login)).getText().toString();
        AppLogger.logVerbose("AddContact", "getWidgetText()" + text);
        return text;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        AppLogger.logVerbose("AddContact", "onCreate()");
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.addcontact);

        final Button addButton = (Button) this.findViewById(R.id.addc_ok);
        // AppConfig.buttonResId is applied as a background resource, so it must name a drawable.
        addButton.setBackgroundResource(AppConfig.buttonResId);
        addButton.setOnClickListener(okClickListener);

        // Registered here rather than in onResume, so the "TribMConnectionClosed" broadcast is
        // still received while the screen is paused.
        this.registerReceiver(this.connectionClosedReceiver, new IntentFilter("TribMConnectionClosed"));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy()
    {
        AppLogger.logVerbose("AddContact", "onDestroy()");
        super.onDestroy();

        this.unregisterReceiver(this.connectionClosedReceiver);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause()
    {
        AppLogger.logVerbose("AddContact", "onPause()");
        super.onPause();

        // Unbinds without a check, relying on onResume having bound first; Android always calls
        // onResume before onPause.
        this.unbindService(this.connection);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume()
    {
        AppLogger.logVerbose("AddContact", "onResume()");
        super.onResume();

        // We unbound in onPause(), so bind again.
        this.bindService(new Intent(this, TribMService.class), this.connection, Context.BIND_AUTO_CREATE);
    }
}
