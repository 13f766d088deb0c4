/*
 * About-screen button that opens a site index page in the device language when online. It hides
 * the button, launches the viewer and finishes the screen. Offline, it only shows a toast.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.meltaria.roamaside.R;

final class InfoAboutIndexLinkClick implements View.OnClickListener {
	
	final InfoAbout activity;
	private final String baseUrl;
	private final Button button;

	InfoAboutIndexLinkClick(final InfoAbout activity, final String url, final Button button) {
		super();
		this.activity = activity;
		baseUrl = url;
		this.button = button;
	}

	@Override
	public final void onClick(final View v) {
		if (!InfoAbout.isOnline(activity)) {
			Toast.makeText(activity, R.string.no_internet_connection,
					Toast.LENGTH_LONG).show();
		} else {
			// Example: base B with language code en gives B/index.rhtml?l=en. The code comes from
			// the web_lang_short string resource.
			final String url = baseUrl
					+ "/index.rhtml?l="
					+ activity.getResources().getText(
							R.string.web_lang_short);
			button.setVisibility(View.INVISIBLE);
			Toast.makeText(activity, R.string.please_wait, Toast.LENGTH_SHORT)
					.show();
			// Launch errors are swallowed; the activity finishes either way.
			try {
				final Uri u = Uri.parse(url);
				activity.startActivity(new Intent(Intent.ACTION_VIEW, u));
			} catch (final Exception ex) {
			}
			activity.finish();
		}
	}
}
