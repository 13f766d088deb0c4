/*
 * Hands the configuration service binder to the Volumes object once the service is bound. On
 * connect it wraps the binder with SipServiceAdapter.asInterface, stores it in
 * Volumes.configService and calls onServiceReady; disconnect leaves the stored interface
 * unchanged.
 */
package com.meltaria.roamaside.widgets;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.meltaria.roamaside.api.SipServiceAdapter;
import com.meltaria.roamaside.toolbox.AppLogger;

final class ConfigServiceConnection implements ServiceConnection 
{
	final Volumes volumes;
	
	ConfigServiceConnection(Volumes vlm) 
	{
		volumes = vlm;
	}
	
	@Override
	public final void onServiceConnected(ComponentName className, IBinder binder) 
	{
		AppLogger.logDebug("Volumes", "Configuration service -> " + className.flattenToString());
		// Must be set before onServiceReady runs, so that Volumes sees the interface when it
		// reacts.
		volumes.configService = SipServiceAdapter.asInterface(binder);
		volumes.onServiceReady();
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName componentname) 
	{
		// nothing to do
	}
}
