package com.meltaria.roamaside.im.ui;

import android.view.View;

import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * Cancel button of UploadAnim: closes the upload screen; the upload goes on behind it.
 */
final class UploadCancelClickListener implements View.OnClickListener {
	final UploadAnim owner;

	UploadCancelClickListener(UploadAnim owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		AppLogger.logVerbose("UploadAnim", "cancel");
		owner.finish();
	}
}
