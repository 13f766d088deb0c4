/*
 * Binds the configuration service for InCallMediaController. On connection it logs the component,
 * wraps the binder with SipServiceAdapter.asInterface, and stores it in configService before
 * calling onConfigServiceConnected, so that callback can use the field. Disconnection leaves the
 * field unchanged.
 */
package com.meltaria.roamaside.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.meltaria.roamaside.api.SipServiceAdapter;
import com.meltaria.roamaside.toolbox.AppLogger;

final class ConfigServiceConnection implements ServiceConnection {
	
	final InCallMediaController activity;
	
	ConfigServiceConnection(InCallMediaController inCallMediaController) {
		this.activity = inCallMediaController;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		AppLogger.logDebug("inCallMediaCtrl", "Configuration service -> "
				+ name.flattenToString());
		activity.configService = SipServiceAdapter.asInterface(binder);
		activity.onConfigServiceConnected();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Do nothing for the moment

	}

}
