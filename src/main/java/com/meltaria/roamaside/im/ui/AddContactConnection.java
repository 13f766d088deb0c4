/*
 * Keeps the AddContact screen's link to the IM service. When the binding connects, the binder is
 * turned into the service interface and stored in the owner's imService field. When the binding
 * drops, that field is set back to null, so callers can test it before use.
 */
package com.meltaria.roamaside.im.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.meltaria.roamaside.im.service.aidl.ImServiceStub;
import com.meltaria.roamaside.toolbox.AppLogger;

final class AddContactConnection implements ServiceConnection {
	final AddContact owner;
	
	private AddContactConnection(final AddContact ac) {
		owner = ac;
	}

	/**
	 * The byte parameter is ignored; this package-visible constructor only forwards to the private
	 * one.
	 */
	AddContactConnection(final AddContact ac, byte unused) {
		this(ac);
	}

	@Override
	public final void onServiceConnected(final ComponentName className, final IBinder service) {
		AppLogger.logVerbose("AddContact", "onServiceConnected()");
		owner.imService = ImServiceStub.asInterface(service);
	}

	@Override
	public final void onServiceDisconnected(final ComponentName className) {
		AppLogger.logVerbose("AddContact", "onServiceDisconnected()");
		owner.imService = null;
	}
}
