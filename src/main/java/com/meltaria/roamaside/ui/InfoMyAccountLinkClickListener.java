/*
 * Opens a fixed URL, given at construction, in whichever app handles ACTION_VIEW for it.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.meltaria.roamaside.toolbox.AppLogger;

final class InfoMyAccountLinkClickListener implements View.OnClickListener {
	final InfoMyAccount parent;
	private final String url;
	
	InfoMyAccountLinkClickListener(InfoMyAccount parent, String url) {
		this.parent = parent;
		this.url = url;
	}
	
	public void onClick(View v) {
		AppLogger.logDebug("InfoMyAccount", "onClick()");
		Uri myUri = Uri.parse(url);
		AppLogger.logDebug("InfoMyAccount", "goingto: " + url);
		// If no installed app can handle the URI, startActivity throws ActivityNotFoundException.
		parent.startActivity(new Intent(Intent.ACTION_VIEW, myUri));
	}
}
