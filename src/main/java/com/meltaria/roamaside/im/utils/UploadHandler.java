/*
 * Receives the end-of-upload message on the main thread and closes the UploadAnim screen that
 * FileUploader opened.
 */
package com.meltaria.roamaside.im.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * Ends an upload on the main thread: closes UploadAnim, and shows failed_to_upload when the
 * upload failed (what 0).
 */
final class UploadHandler extends Handler {

	private final FileUploader uploader;

	UploadHandler(FileUploader uploader) {
		// Bound to the main looper, so the upload thread can send here while the UI work runs on
		// the main thread.
		super(Looper.getMainLooper());
		this.uploader = uploader;
	}

	@Override
	public void handleMessage(Message msg) {
		AppLogger.logVerbose("FileUploader", "upload ended: " + msg.what);
		if (uploader.context instanceof Activity) {
			((Activity) uploader.context).finishActivity(FileUploader.UPLOAD_REQUEST);
		}
		// Only what 0 shows the toast; any other value just closes the screen.
		if (msg.what == 0) {
			Toast.makeText(uploader.context, R.string.failed_to_upload, Toast.LENGTH_LONG).show();
		}
	}
}
