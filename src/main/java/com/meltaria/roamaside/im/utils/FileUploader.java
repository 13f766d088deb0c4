package com.meltaria.roamaside.im.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meltaria.roamaside.im.ui.UploadAnim;
import com.meltaria.roamaside.toolbox.AppLogger;

import java.io.File;

/**
 * Uploads a file to the upload URL as a multipart form, typed by the given file name's extension,
 * while the UploadAnim screen shows.
 */
public final class FileUploader {

	/** The request code UploadAnim is started with, so the upload can close it. */
	static final int UPLOAD_REQUEST = 4;

	final Context context;
	final String url;
	final String filename;

	public FileUploader(Context context, String url, String filename) {
		this.context = context;
		this.url = url;
		this.filename = filename;
	}

	/**
	 * Shows UploadAnim and posts the file on a thread of its own; UploadAnim closes when the
	 * upload ends.
	 */
	public void upload(File file) {
		AppLogger.logVerbose("FileUploader", "+upload " + file);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(new Intent(context, UploadAnim.class), UPLOAD_REQUEST);
		}
		new UploadThread(this, file, new UploadHandler(this)).start();
		AppLogger.logVerbose("FileUploader", "-upload");
	}
}
