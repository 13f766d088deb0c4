package com.meltaria.roamaside.im.utils;

import com.meltaria.roamaside.toolbox.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Posts one file as a multipart/form-data form with a single part "uploadedfile", then tells the
 * handler whether the server took it (HTTP 200).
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
			String boundary = UUID.randomUUID().toString().replace("-", "");
			org.a.c.a.d.d form = new org.a.c.a.d.d();
			form.a = new org.a.c.a.d.e();
			form.a.a(new org.a.c.a.c.h("multipart/form-data", boundary, null));
			org.a.b.a.a.b multipart = new org.a.b.a.a.b("form-data");
			form.b = multipart;
			multipart.a(form);
			multipart.a(new org.a.b.a.a.a_2("uploadedfile", new UploadFileBody(file, uploader.filename)));
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			multipart.a(body);

			ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
			entity.setContentType("multipart/form-data; boundary=" + boundary);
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
