/*
 * Connection to the SIP service for the in-call screen. On connect, it wraps the binder in the
 * remote interface, stores it on the controller, and then calls the controller's bound hook.
 * onServiceDisconnected has an empty body.
 */
package com.meltaria.roamaside.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.meltaria.roamaside.api.RemoteApiStub;
import com.meltaria.roamaside.toolbox.AppLogger;

final class InCallServiceConnection implements ServiceConnection {
	
	final InCallMediaController mediaCtrl;

	InCallServiceConnection(InCallMediaController dlg) {
		mediaCtrl = dlg;
	}

	@Override
	public final void onServiceConnected(final ComponentName className, final IBinder service) {
		AppLogger.logDebug("inCallMediaCtrl","SipService is connected");
	    
	    // Set before onServiceBound runs, so the controller already holds the service interface
	    // when the hook is called.
	    mediaCtrl.sipService = RemoteApiStub.asInterface(service);
	    
	    InCallMediaController.onServiceBound(mediaCtrl);
	}

	@Override
	public final void onServiceDisconnected(final ComponentName className) {
	}
}
