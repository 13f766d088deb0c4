/*
 * Ties ContactList's state to the IM service binding. On connect it stores the service, registers
 * imCallback with the roster and loads the contacts at once. On disconnect it clears both
 * references and calls clearImBound.
 */
package com.meltaria.roamaside.im.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.meltaria.roamaside.im.service.aidl.ImServiceStub;
import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * ContactList's connection to the IM service: on connect it listens to the roster and shows its
 * contacts; on disconnect the next onResume binds again.
 */
final class ImConnection implements ServiceConnection {
	final ContactList list;

	private ImConnection(ContactList list) {
		this.list = list;
	}

	ImConnection(ContactList list, byte unused) {
		this(list);
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		AppLogger.logVerbose("ContactList", "onServiceConnected()");
		list.imService = ImServiceStub.asInterface(service);
		try {
			list.imCallbackRegistry = list.imService.getRoster();
			// The roster can be null before login; then no listener is registered, and the refresh
			// below finds no registry and shows an empty list.
			if (list.imCallbackRegistry != null) {
				list.imCallbackRegistry.addListener(list.imCallback);
			}
		} catch (RemoteException e) {
			AppLogger.logError("ContactList", "can't get roster");
		}
		// Runs directly rather than through the handler, since ServiceConnection callbacks already
		// run on the main thread.
		new RosterRefresh(list).run();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		AppLogger.logVerbose("ContactList", "onServiceDisconnected()");
		list.imService = null;
		list.imCallbackRegistry = null;
		ContactList.clearImBound(list);
	}
}
