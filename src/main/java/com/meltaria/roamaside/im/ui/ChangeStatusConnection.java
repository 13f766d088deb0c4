/*
 * Keeps ChangeStatus.imService in step with the binding: it is set to the service's LoginParams on
 * connect and to null on disconnect, so any code that uses it must check for null.
 */
package com.meltaria.roamaside.im.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.meltaria.roamaside.im.service.aidl.ImServiceStub;
import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * Sets ChangeStatus.imService when the IM service connects and clears it on disconnect.
 */
final class ChangeStatusConnection implements ServiceConnection {
	final ChangeStatus owner;

	ChangeStatusConnection(ChangeStatus owner) {
		this.owner = owner;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		AppLogger.logVerbose("ChangeStatus", "onServiceConnected()");
		// In-process binding yields the service object itself; otherwise this gives an
		// ImServiceProxy.
		owner.imService = ImServiceStub.asInterface(service);
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		AppLogger.logVerbose("ChangeStatus", "onServiceDisconnected()");
		owner.imService = null;
	}
}
