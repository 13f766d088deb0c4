/*
 * Starts the hotspot deletion when the confirmation dialog closes. It shows a non-cancelable
 * progress dialog and passes the SSID to deleteHotspotAsync.
 */
package com.meltaria.roamaside.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.meltaria.roamaside.R;

final class DeleteDialogDismissListener implements DialogInterface.OnDismissListener
{
	final DeleteHotspotClickListener dialogClickListener;
	private final String appssidMod;

	DeleteDialogDismissListener(final DeleteHotspotClickListener dialogClickListener, final String appssidMod)
	{
		this.dialogClickListener = dialogClickListener;
		this.appssidMod = appssidMod;
	}

	public void onDismiss(final DialogInterface dialog)
	{
		// enabled is cleared when the dialog opens and set again by the cancel listener. A
		// still-false value therefore means the user confirmed, and the network is checked again.
		if (!dialogClickListener.activity.enabled && dialogClickListener.activity.isNetworkAvailable())
		{
			// lancer le Dialog de supression
			dialogClickListener.activity.progressDialog = ProgressDialog.show(dialogClickListener.activity, dialogClickListener.activity
					.getResources().getString(R.string.delete), dialogClickListener.activity.getResources()
					.getString(R.string.removing_hotspot), true, false);

			// lancer le thread qui va supprimer le hotspot de la liste
			dialogClickListener.activity.deleteHotspotAsync(appssidMod);

		}

	}

}
