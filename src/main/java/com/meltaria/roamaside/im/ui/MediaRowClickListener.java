package com.meltaria.roamaside.im.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the stored message text as a URI with ACTION_VIEW, so the system picks an app to view the
 * media.
 */
final class MediaRowClickListener implements View.OnClickListener {
    final ChatRowAdapter adapter;

    private final String url;

    /**
     * Constructs a new {@link MediaRowClickListener} and associates it with
     * the given {@link ChatRowAdapter} and URL to display.
     * 
     * @param adapter
     *            The adapter with which this listener will be associated.
     * @param url
     *            A string representing the URL to display.
     */
    MediaRowClickListener(ChatRowAdapter adapter, String url) {
	this.adapter = adapter;
	this.url = url;
    }

    public final void onClick(View v) {
	final Uri uri = Uri.parse(this.url);
	this.adapter.chat.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
