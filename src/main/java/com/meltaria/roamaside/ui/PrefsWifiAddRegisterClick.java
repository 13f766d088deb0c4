package com.meltaria.roamaside.ui;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.meltaria.roamaside.R;

final class PrefsWifiAddRegisterClick implements View.OnClickListener
{
	private final PrefsWifiAdd activity;

	PrefsWifiAddRegisterClick(PrefsWifiAdd activity)
	{
		// Cet objet étant créé par une autre classe, il faut fournir la référence de l'activité appelante ici.
		this.activity = activity; // référence du *PrefsWifiAdd*
	}

	public void onClick(final View view)
	{
		if (activity.isInternetAvailable())
		{
			// initialiser les variables avant de demarrer la registration
			PrefsWifiAdd.goNext(activity);
			// afficher le Dialog, et demarrer le thread de registration
			activity.locationProgressDialog = ProgressDialog.show(activity, activity.getResources().getString(R.string.menu_register_wifi), activity
					.getResources().getString(R.string.login_login_progress), true, false);
			PrefsWifiAdd.processGoNext(activity);
		}
		else
			Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_LONG).show();

	}
}
