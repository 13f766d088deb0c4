/*
 * Closes the in-call media controller screen once the call-changed broadcast shows no live call.
 * On each broadcast with the expected action it asks the controller's sipService for all sessions,
 * takes the first one whose state is neither 0 nor 6, and calls finish() if there is none. A null
 * session array counts as no call. A null service does nothing, and a RemoteException is only
 * logged.
 */
package com.meltaria.roamaside.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.meltaria.roamaside.api.SipApi;
import com.meltaria.roamaside.api.SipCallSession;
import com.meltaria.roamaside.toolbox.AppLogger;

final class CallChangedReceiver extends BroadcastReceiver {
	
	final InCallMediaController activity;
	CallChangedReceiver(InCallMediaController inCallMediaController) {
		activity = inCallMediaController;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.meltaria.roamaside.service.CALL_CHANGED")) {
			SipApi sipApi = activity.sipService;
			try {
				if(sipApi != null) {
					SipCallSession[] sessions = activity.sipService.getCalls();
					SipCallSession activeSession = null;
					if (sessions != null) {
						for (SipCallSession sipCallSession : sessions) {
							switch (sipCallSession.getCallState()) {
							case 0:
							case 6:
								break;
							default:
								activeSession = sipCallSession;
								break;
							}
							// Only the first session in a state other than 0 or 6 is kept; the
							// rest of the array is not examined.
							if (activeSession != null) {
								break;
							}
						}
					}
					//go bye if there is no more call
					if (activeSession == null) {
						activity.finish();
					}
				}
			} catch (RemoteException e) {
				AppLogger.logError("inCallMediaCtrl", "Not able to retrieve calls");
			}
		}
		
	}

}
