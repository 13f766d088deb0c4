/*
 * Starts a video-capture app for the chat on click. It shows a long toast about the recording
 * length first, then launches with request code 3. A failed launch, such as no matching app, is
 * logged and not shown.
 */
package com.meltaria.roamaside.im.ui;

import static com.meltaria.roamaside.toolbox.AppLogger.logError;
import static com.meltaria.roamaside.toolbox.AppLogger.logVerbose;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.meltaria.roamaside.R;

final class VideoCaptureListener implements View.OnClickListener {
    final Chat chat;

    VideoCaptureListener(Chat chat) {
	this.chat = chat;
    }

    public final void onClick(View v) {
	logVerbose("Chat", "onClick() (6)");
	final Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
	Toast.makeText(this.chat, R.string.record_up_to_sixty_min_video, Toast.LENGTH_LONG).show();
	// The output extra is given as the string form of the external video content URI.
	intent.putExtra("output", MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString());
	try {
	    this.chat.startActivityForResult(intent, 3);
	} catch (Exception e) {
	    logError("Chat", e.toString());
	}
    }
}
