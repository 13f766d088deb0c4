package com.meltaria.roamaside.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class SsidFieldWatcher implements TextWatcher
{
	private final PrefsWifiAdd activity;

	SsidFieldWatcher(PrefsWifiAdd activity)
	{
		// Cet objet étant créé par une autre classe, il faut fournir la référence de l'activité appelante ici.
		this.activity = activity; // référence du *PrefsWifiAdd*
	}

	public void afterTextChanged(final Editable s)
	{
		PrefsWifiAdd.resetLatitude(activity);
		PrefsWifiAdd.resetLongitude(activity);
	}

	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
	{
		// garder cet espace, qui ne fais rien, mais c'est nec. au fonctionnement
	}

	public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
	{
		// garder cet espace, qui ne fais rien, mais c'est nec. au fonctionnement
	}

}
