package com.meltaria.roamaside.im.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.meltaria.roamaside.ReadOnlyProvider;

import java.io.File;

/**
 * The host's media scanner (authority "media"): Android hands it the file a camera is asked to
 * write (MediaStore.scanFile); it answers with the file's own Uri. Robolectric has none.
 */
public class MediaScannerHost extends ReadOnlyProvider {

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		return null;
	}
}
