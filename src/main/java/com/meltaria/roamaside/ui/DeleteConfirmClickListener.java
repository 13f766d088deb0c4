package com.meltaria.roamaside.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

final class DeleteConfirmClickListener implements DialogInterface.OnClickListener
{
	private final DeleteConfirmDialog dialog;

	DeleteConfirmClickListener(final DeleteConfirmDialog dialog)
	{
		// passé la référence locale (classe elle mm)
		this.dialog = dialog;
	}

	/*
	 * Selon l'option choisie par l'user (i.e cette action), prendre une action definie
	 */
	public void onClick(final DialogInterface dialogInterface, final int i)
	{
		AppLogger.logVerbose("deleteWifi", "onClick()");

		switch (i)
		{
		case DialogInterface.BUTTON_POSITIVE:
		{
			if (dialog.activity.isNetworkAvailable())
			{
				// si tout baigne, on lance le thread de construction de package,.....dans la suite onDismiss()
				AppLogger.logDebug("deleteWifi", "ready to delete");
				break;
			}
			// si pas de reseau
			Toast.makeText(dialog.activity, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
			// pas de break : sans réseau, l'action est aussi annulée
		}

		// l'action à prendre selon le cas
		case DialogInterface.BUTTON_NEGATIVE:
		{
			dialogInterface.cancel(); // arrête l'action
			break;
		}
		}

	}
}
