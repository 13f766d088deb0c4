package com.meltaria.roamaside.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

// Adjoint de AlertDialog.Builder
public final class DeleteConfirmDialog extends AlertDialog.Builder
{
	/*
	 * deleteConfirmDialog est une extension de la classe builtin de Android AlertDialog.Builder, laquelle offre
	 * des options spécifiques à la création, et l'affichage, de ALertes Dialog.
	 * C'est l'étape préliminaire à l'obtention d'un Dialog d'AlertDialog.Builder, après
	 * quoi il faut l'instancier comme Dialog pour effectivement afficher la boite.
	 * Le concept est donc d'imprimer une boite expliquant à un user que le réseau Wifi va etre supprimé,
	 * et lui demander de confirmer ou d'annuler l'action avant de suprimer effectivement le Wifi
	 */

	final PrefsWifiList activity;

	public DeleteConfirmDialog(final PrefsWifiList activity, final Context context)
	{
		// il faut instancier simultanément le parent (ici super(context);)
		super(context);
		this.activity = activity;
		// logger-util
		AppLogger.logVerbose("deleteWifi", "deleteWifi()");

		// titre de la fenêtre
		setTitle(activity.getResources().getString(R.string.removing_hotspot));
		// définir l'apparence de l'icone de la fenêtre
		setIcon(R.drawable.delwifi);
		// écrire le message souhaité dans la fenêtre
		setMessage(activity.getString(R.string.wifi_are_you_sure));
		// définir le texte des boutons
		final DialogInterface.OnClickListener DeleteDialogClick = new DeleteConfirmClickListener(this);
		setPositiveButton(activity.getString(R.string.yes), DeleteDialogClick);
		setNegativeButton(R.string.cancel, DeleteDialogClick);
	}
}
