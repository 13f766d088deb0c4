/*
 * Opens the delete confirmation for one hotspot SSID and attaches the cancel and dismiss
 * listeners. Those listeners decide from activity.enabled whether the deletion goes ahead.
 */
package com.meltaria.roamaside.ui;

import android.app.Dialog;
import android.view.View;

import com.meltaria.roamaside.toolbox.AppLogger;

final class DeleteHotspotClickListener implements android.view.View.OnClickListener
{
	final PrefsWifiList activity;
	private final String appssidMod;

	DeleteHotspotClickListener(final PrefsWifiList activity, final String appssidMod)
	{
		this.activity = activity;
		this.appssidMod = appssidMod;
	}

	public void onClick(final View v)
	{
		AppLogger.logVerbose(PrefsWifiList.logTag, "onClick()");
		final Dialog alert = new DeleteConfirmDialog(activity, activity).create();
		// Cleared before show, so a confirm leaves it false; the cancel listener sets it back to
		// true.
		activity.enabled = false;
		alert.setOnCancelListener(new DeleteDialogCancelListener(this));
		alert.setOnDismissListener(new DeleteDialogDismissListener(this, appssidMod));
		alert.show();
	};
}
