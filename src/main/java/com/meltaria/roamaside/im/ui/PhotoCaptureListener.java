/*
 * Starts the camera app to take a photo for the chat. It picks a random .jpg name, keeps it on the
 * chat, points the capture output at that file in external storage, and waits for the result under
 * request code 2.
 */
package com.meltaria.roamaside.im.ui;

import static com.meltaria.roamaside.toolbox.AppLogger.logVerbose;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;

final class PhotoCaptureListener implements View.OnClickListener {
    final Chat chat;

    PhotoCaptureListener(Chat chat) {
	this.chat = chat;
    }

    public final void onClick(View v) {
	logVerbose("Chat", "onClick() (5)");
	final Chat chat = this.chat;
	// Stored on the chat rather than in a local, so the chosen name stays available after this
	// click returns.
	chat.pictureFilename = String.valueOf(Chat.getRandomFilename2()) +
		".jpg";

	String photoFilepath = Environment.getExternalStorageDirectory() +
		File.separator + this.chat.pictureFilename;

	Uri photoUri = Uri.fromFile(new File(photoFilepath));
	Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
	// "output" is the capture intent's output extra, so the camera writes the full image to this
	// file instead of returning a thumbnail.
	intent.putExtra("output", photoUri);
	this.chat.startActivityForResult(intent, 2);
    }
}
