/*
 * Launches a sound-recorder app for the chat on click, with request code 1, so its result can be
 * told apart from photo (2) and video (3) captures.
 */
package com.meltaria.roamaside.im.ui;

import static com.meltaria.roamaside.toolbox.AppLogger.logError;
import static com.meltaria.roamaside.toolbox.AppLogger.logVerbose;

import android.content.Intent;
import android.view.View;

final class RecordSoundListener implements View.OnClickListener {
    final Chat chat;

    RecordSoundListener(Chat chat) {
	this.chat = chat;
    }

    public final void onClick(View v) {
	logVerbose("Chat", "onClick() (4)");
	final Intent intent = new Intent(
		"android.provider.MediaStore.RECORD_SOUND");
	// startActivityForResult throws when no installed app handles the action; that is caught and
	// logged, and the click does nothing.
	try {
	    this.chat.startActivityForResult(intent, 1);
	} catch (Exception e) {
	    logError("Chat", e.toString());
	}
    }
}
