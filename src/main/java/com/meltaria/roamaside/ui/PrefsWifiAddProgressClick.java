package com.meltaria.roamaside.ui;

import android.app.ProgressDialog;
import android.view.View;

import com.meltaria.roamaside.R;

final class PrefsWifiAddProgressClick implements View.OnClickListener
{
	private final PrefsWifiAdd activity;

	PrefsWifiAddProgressClick(PrefsWifiAdd activity)
	{
		// Cet objet étant créé par une autre classe, il faut fournir la référence de l'activité appelante ici.
		this.activity = activity; // référence du *PrefsWifiAdd*
	}

	public void onClick(final View view)
	{
		// afficher le dialog de progression
		activity.myProgressDialog = ProgressDialog.show(activity, activity.getResources().getString(R.string.menu_register_wifi), activity.getResources()
				.getString(R.string.registering2), true, false);
		// démarrer la registration
		PrefsWifiAdd.registerNewHotspot(activity);
		// rendre invisible (disparaître) le bouton
		activity.registerButton.setVisibility(View.GONE);

	}
}
