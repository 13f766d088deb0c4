/*
 * About-screen button that opens a fixed URL in an external viewer. When online it hides the
 * button, shows a wait toast, launches the viewer and finishes the about screen. When offline it
 * only shows a no-connection toast.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.meltaria.roamaside.R;

final class InfoAboutDirectLinkClick implements View.OnClickListener {
	
	final InfoAbout activity;
	private final Button button;
	private final String url;

	InfoAboutDirectLinkClick(final InfoAbout activity, final Button button, final String url) {
		super();
		this.activity = activity;
		this.button = button;
		this.url = url;
	}

	@Override
	public final void onClick(final View v) {

		if (!InfoAbout.isOnline(activity)) {
			Toast.makeText(activity, R.string.no_internet_connection,
					Toast.LENGTH_LONG).show();
		} else {
			// Hiding the button keeps it from being tapped again before the screen finishes.
			button.setVisibility(View.INVISIBLE);
			Toast.makeText(activity, R.string.please_wait, Toast.LENGTH_SHORT).show();
			// A parse or launch failure is ignored, and the screen still finishes.
			try {
				final Uri u = Uri.parse(url);
				activity.startActivity(new Intent(Intent.ACTION_VIEW, u));
			} catch (final Exception ex) {
			}
			activity.finish();
		}
	}
}
