/*
 * Hands the SIP service binder to the Volumes object once the service is bound. It wraps the
 * binder with RemoteApiStub.asInterface into Volumes.sipService and calls onServiceReady.
 */
package com.meltaria.roamaside.widgets;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.meltaria.roamaside.api.RemoteApiStub;
import com.meltaria.roamaside.toolbox.AppLogger;

final class SipServiceConnection implements ServiceConnection 
{
	final Volumes volumes;
	
	SipServiceConnection(Volumes volume) 
	{
		volumes = volume;
	}
	
	@Override
	public final void onServiceConnected(ComponentName className, IBinder binder) 
	{
		AppLogger.logDebug("Volumes", "SipService is connected");
		// CallChangeReceiver does nothing while sipService is null, so this assignment is what
		// lets it query calls.
		volumes.sipService = RemoteApiStub.asInterface(binder);
		volumes.onServiceReady();
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName componentname) 
	{
		
	}
}
