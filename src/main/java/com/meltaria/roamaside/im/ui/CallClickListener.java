/*
 * Places a call to the chat's contact on click: it prepares the call, then builds the call address
 * from the contact number and the device id.
 */
package com.meltaria.roamaside.im.ui;

import static com.meltaria.roamaside.toolbox.AppLogger.logError;
import static com.meltaria.roamaside.toolbox.AppLogger.logVerbose;

import android.view.View;

final class CallClickListener implements View.OnClickListener {
    final Chat chat;

    CallClickListener(Chat chat) {
	this.chat = chat;
    }

    public final void onClick(View v) {
	logVerbose("Chat", "onClick() (7)");
	try {
	    this.chat.prepareCall();
	    // Number and device id are joined by a hyphen, for example number 12345 and device id 7
	    // give "12345-7".
	    final String sipAddress = new StringBuilder(String.valueOf(this.chat.contact
		    .getNumber())).append("-")
		    .append(this.chat.deviceId).toString();
	    this.chat.placeCall(sipAddress);
	} catch (Exception e) {
	    logError("Chat", "unable to call");
	}
    }
}
