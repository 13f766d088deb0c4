/*
 * Lets the user pick a status from a spinner and type a mood message, both prefilled from the
 * default shared preferences keys "im_last_mood" and "im_last_status", and keeps a binding to the
 * TribMService. onResume binds only while the bound flag is clear, and onPause always clears it,
 * so each resume binds at most once. Unbinding and unregistering are wrapped in try blocks, so
 * teardown goes on even when they throw. The OK button's listener is given this activity and can
 * turn the chosen label into a numeric code through getStatusForService.
 */
package com.meltaria.roamaside.im.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.im.receiver.ConnectionClosedReceiver;
import com.meltaria.roamaside.im.service.aidl.LoginParams;
import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * RoamAside IM screen for changing the status and mood message.
 *
 */
public class ChangeStatus extends Activity
{
    /**
     * Names the service explicitly by package and class; the static block below fills in the
     * component before any instance is created.
     */
    private static final Intent serviceIntent = new Intent();
    private final ServiceConnection connection = new ChangeStatusConnection(this);
    private final ConnectionClosedReceiver connectionClosedReceiver = new ConnectionClosedReceiver();

    // UI
    Button okButton;
    Spinner statusSpinner;
    ArrayAdapter statusAdapter;
    EditText moodMessage;
    /**
     * Built during construction, before any widget exists, but only attached to the button in
     * onCreate, so clicks can arrive only after the widgets and adapter are set.
     */
    private final View.OnClickListener okClickListener = new MoodSaveListener(this);

    /** Access to preferences */
    SharedPreferences preferences;
    /** Whether we are bound to the IM service. */
    private boolean bound;

    LoginParams imService;

    static
    {
        serviceIntent.setComponent(new ComponentName("com.meltaria.roamaside", "com.meltaria.roamaside.TribMService"));
    }

    /**
     * Maps the selected status label to the status code used by the service.
     */
    int getStatusForService(final String status)
    {
        // 500 is the fallback. Position 0 keeps it and position 1 gives 400. Any other position,
        // including -1 when the label is not in the adapter, logs an error and still returns 500.
        // For example, the second entry of status_types maps to 400.
        int result = 500;
        AppLogger.logVerbose("ChangeStatus", "getStatusForService(): " + status);
        switch (this.statusAdapter.getPosition(status))
        {
            case 0:
                break;
            case 1:
                result = 400;
                break;
            default:
                AppLogger.logError("ChangeStatus", "unknown status");
                break;
        }
        AppLogger.logVerbose("ChangeStatus", "returns: " + Integer.toString(result));
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        AppLogger.logVerbose("ChangeStatus", "onCreate()");
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.changestatus);

        // Registered for the whole activity lifetime, paired with the unregister in onDestroy.
        this.registerReceiver(this.connectionClosedReceiver, new IntentFilter("TribMConnectionClosed"));

        //RoamAside IM Ok button
        this.okButton = (Button) this.findViewById(R.id.ChangeStatusOk);
        okButton.setOnClickListener(okClickListener);

        //RoamAside IM Status type spinner
        this.preferences = PreferenceManager.getDefaultSharedPreferences(ChangeStatus.this);
        this.moodMessage = (EditText) this.findViewById(R.id.ChangeMoodMessage);
        // Defaults to an empty string when no mood was saved, so the field starts blank.
        this.moodMessage.setText(this.preferences.getString("im_last_mood", ""));

        this.statusSpinner = (Spinner) findViewById(R.id.ChangeStatusSpinner);
        // The labels come from the status_types array resource, so its order must match the
        // positions that getStatusForService checks.
        this.statusAdapter = ArrayAdapter.createFromResource(ChangeStatus.this, R.array.status_types, android.R.layout.simple_spinner_item);
        this.statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        this.statusSpinner.setAdapter(this.statusAdapter);
        AppLogger.logVerbose("ChangeStatus", "getPreferenceStatusIndex()");
        // The saved value is used as a spinner position, not as a service status code, and
        // defaults to the first entry.
        final int statusIndex = this.preferences.getInt("im_last_status", 0);
        AppLogger.logVerbose("ChangeStatus", "returns: " + Integer.toString(statusIndex));
        statusSpinner.setSelection(statusIndex);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy()
    {
        AppLogger.logVerbose("ChangeStatus", "onDestroy()");
        super.onDestroy();

        AppLogger.logVerbose("ChangeStatus", "im unregister");
        try
        {
            this.unregisterReceiver(this.connectionClosedReceiver);
        }
        catch (final Exception e)
        {
            // ignore, in case it isn't registered
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause()
    {
        AppLogger.logVerbose("ChangeStatus", "onPause()");
        super.onPause();

        AppLogger.logVerbose("ChangeStatus", "im imbinding");
        try
        {
            this.unbindService(this.connection);
        }
        catch (final Exception e)
        {
            // ignore, in case it isn't bound
        }
        // Cleared even when unbinding threw, so the next onResume always tries to bind again.
        this.bound = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume()
    {
        AppLogger.logVerbose("ChangeStatus", "onResume()");
        super.onResume();

        if (!this.bound)
        {
            AppLogger.logVerbose("ChangeStatus", "im binding");
            // bindService returns false when the service cannot be bound. That leaves bound false,
            // so the next onResume retries.
            this.bound = this.bindService(serviceIntent, this.connection, Context.BIND_AUTO_CREATE);
        }
    }
}
