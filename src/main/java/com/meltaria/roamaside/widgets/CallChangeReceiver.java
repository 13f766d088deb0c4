package com.meltaria.roamaside.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.meltaria.roamaside.api.SipCallSession;
import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * BroadcastReceiver that monitors the call sessions of the Sip service.
 * 
 * {@link Volumes}
 */
final class CallChangeReceiver extends BroadcastReceiver {
	final Volumes owner; 

	CallChangeReceiver(Volumes volumes) {
		owner = volumes;
	}

	/**
	 * On a CALL_CHANGED intent, looks through the calls of the Sip service
	 * until the first one that is active.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Every other action is ignored.
		if (!intent.getAction().equals("com.meltaria.roamaside.service.CALL_CHANGED")) {
			return;
		}
		// Calls can only be read once SipServiceConnection has set sipService.
		if (owner.sipService == null) {
			return;
		}
		try {
			SipCallSession callsessions[] = owner.sipService.getCalls();
			SipCallSession activeCall = null;
			if (callsessions != null) {
				SipCallSession callsession;
				for (int l = callsessions.length, i = 0; i < l; i++) {
					callsession = callsessions[i];
					// States 0 and 6 are skipped. The first session in any other state ends the
					// scan.
					switch (callsession.getCallState()) {
						case 0 :
						case 6 :
							break;
						
						default :
							activeCall = callsession;
							break;
					}
					if (activeCall != null) {
						return;
					}
				}
				return;
			}
		} catch (RemoteException e) {
			AppLogger.logError("Volumes",
					"Not able to retrieve calls");
		}
		return;
	}
}
