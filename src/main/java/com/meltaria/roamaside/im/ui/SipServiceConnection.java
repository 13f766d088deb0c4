/*
 * Keeps ContactList's sipApi in step with the SIP service binding. The field is set from the
 * binder on connect and cleared on disconnect, so placeCall refuses to dial while it is null.
 */
package com.meltaria.roamaside.im.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.meltaria.roamaside.api.RemoteApiStub;

final class SipServiceConnection implements ServiceConnection {
	final ContactList contactList;
	
	SipServiceConnection(final ContactList cl) {
		contactList = cl;
	}
	
	@Override
	public final void onServiceConnected(final ComponentName className,
							final IBinder service) {
		contactList.sipApi = RemoteApiStub.asInterface(service);
	}

	@Override
	public final void onServiceDisconnected(final ComponentName className) {
		contactList.sipApi = null;
	}
}
