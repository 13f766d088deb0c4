/*
 * Puts the list's enabled flag back to true when the delete confirmation is cancelled.
 * DeleteDialogDismissListener then skips the deletion, because it acts only while enabled is
 * false.
 */
package com.meltaria.roamaside.ui;

import android.content.DialogInterface;

final class DeleteDialogCancelListener implements DialogInterface.OnCancelListener
{
	final DeleteHotspotClickListener HotspotClickListener;

	DeleteDialogCancelListener(final DeleteHotspotClickListener HotspotClickListener)
	{
		this.HotspotClickListener = HotspotClickListener;
	}

	public void onCancel(final DialogInterface dialog)
	{
		// si DElete action cancelled
		HotspotClickListener.activity.enabled = true;
	}
}
