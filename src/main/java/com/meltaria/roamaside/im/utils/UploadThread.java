package com.meltaria.roamaside.im.utils;

import com.meltaria.roamaside.toolbox.AppLogger;

import java.io.File;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Posts one file, under its own name, as a multipart/form-data form with a single part
 * "uploadedfile", then tells the handler whether the server took it (HTTP 200).
 */
final class UploadThread extends Thread {

	private final FileUploader uploader;
	private final File file;
	private final UploadHandler handler;

	UploadThread(FileUploader uploader, File file, UploadHandler handler) {
		super("upload");
		this.uploader = uploader;
		this.file = file;
		this.handler = handler;
	}

	@Override
	public void run() {
		AppLogger.logVerbose("FileUploader", "+post " + uploader.url);
		boolean done = false;
		try {
			String type = URLConnection.guessContentTypeFromName(uploader.filename);
			MultipartEntity entity = new MultipartEntity();
			entity.addPart("uploadedfile", new FileBody(file, (type != null) ? type : "application/octet-stream"));
			HttpPost post = new HttpPost(uploader.url);
			post.setEntity(entity);
			HttpResponse response = new DefaultHttpClient().execute(post);
			response.getEntity().consumeContent();
			done = response.getStatusLine().getStatusCode() == 200;
		} catch (Exception e) {
			AppLogger.logError("FileUploader", "upload failed: " + e);
		}
		AppLogger.logVerbose("FileUploader", "-post " + done);
		handler.sendEmptyMessage(done ? 1 : 0);
	}
}
