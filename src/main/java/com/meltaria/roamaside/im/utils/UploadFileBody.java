package com.meltaria.roamaside.im.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * A file as the content of a form part, sent in binary under a given file name; its mime type
 * follows the name's extension.
 */
final class UploadFileBody implements org.a.b.a.a.a.b {

	private final File file;
	private final String filename;

	UploadFileBody(File file, String filename) {
		this.file = file;
		this.filename = filename;
	}

	@Override
	public String a() {
		String type = URLConnection.guessContentTypeFromName(filename);
		return (type != null) ? type : "application/octet-stream";
	}

	@Override
	public String b() {
		return filename;
	}

	@Override
	public String c() {
		return "binary";
	}

	@Override
	public long d() {
		return file.length();
	}

	@Override
	public void a(org.a.c.a.d.d parent) {
		// The file is the same whatever part holds it.
	}

	@Override
	public void a(OutputStream out) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
	}
}
