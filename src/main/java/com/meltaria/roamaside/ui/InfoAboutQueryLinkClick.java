/*
 * About-screen button that opens a base URL with a language query parameter when online, then
 * finishes the screen. Offline, it only shows a toast.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.meltaria.roamaside.R;

final class InfoAboutQueryLinkClick implements View.OnClickListener {
	
	final InfoAbout activity;
	private final String baseUrl;
	private final Button button;

	InfoAboutQueryLinkClick(final InfoAbout infoAbout, final String url, final Button button) {
		super();
		this.activity = infoAbout;
		baseUrl = url;
		this.button = button;
	}

	@Override
	public final void onClick(final View v) {
		
		if (!InfoAbout.isOnline(activity)) {

			Toast.makeText(activity, R.string.no_internet_connection,
					Toast.LENGTH_LONG).show();

		} else {
			// Example: base B with code de gives B?l=de. The base is expected to have no query
			// string already, since ?l= is appended directly.
			final String url = baseUrl + "?l="
					+ activity.getResources().getText(R.string.web_lang_short);
			button.setVisibility(View.INVISIBLE);
			Toast.makeText(activity, R.string.please_wait, Toast.LENGTH_SHORT)
					.show();

			// A parse or launch failure is ignored; finish still runs.
			try {
				final Uri u = Uri.parse(url);
				activity.startActivity(new Intent(Intent.ACTION_VIEW, u));
			} catch (final Exception ex) {

			}
			activity.finish();

		}
	}
}
