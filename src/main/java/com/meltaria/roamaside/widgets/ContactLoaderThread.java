/*
 * Looks up caller details for the remote contact on a background thread. Results are posted to the
 * InCallInfo's handler, where ContactImageHandler acts on them.
 */
package com.meltaria.roamaside.widgets;

import com.meltaria.roamaside.models.CallerInfo;

final class ContactLoaderThread extends Thread {
	
	@Override
	public final void run() {
		CallerInfo callerInfo = CallerInfo.getCallerInfo(callInfo.context,
				callInfo.remoteContact);
		// Only a contact that exists is posted; otherwise nothing is sent and the views keep their
		// state.
		if (callerInfo != null && callerInfo.contactExists) {
			android.os.Message message = callInfo.handler
					.obtainMessage(0, callerInfo);
			callInfo.handler.sendMessage(message);
		}
	}
	
	final InCallInfo callInfo;
	
	ContactLoaderThread(InCallInfo incallinfo) {
		callInfo = incallinfo;
	}
}
