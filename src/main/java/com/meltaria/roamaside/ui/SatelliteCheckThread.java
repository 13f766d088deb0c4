package com.meltaria.roamaside.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.NetAccess;

final class SatelliteCheckThread extends Thread
{
	private final PrefsWifiAdd activity;

	SatelliteCheckThread(final PrefsWifiAdd activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		try
		{
			final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
			final String satelliteHost = sp.getString("tribapp_satellite", AppConfig.yulServerHost);
			final String target = AppConfig.apiBaseUrl;

			activity.satelliteFlag = NetAccess.isNetAccessible2(satelliteHost, target);

			if (activity.satelliteFlag)
			{

				// vérifier ici si le ssid presentement connecté existe déjà??
				if (!activity.isUniqueSsid(activity.ssid))
				{
					AppLogger.logVerbose("PrefsWifiAdd", "current SSID unavail");
					activity.status = 2; // 2 signifie SSID courant existe déjà
					// check the avail of proposed SSID
					if (activity.ssidInput.isEnabled() && !activity.ssidInput.getText().toString().equals("")) // si user entre un nouveau ssid et que la chaine
																												// n'est pas vide
					{
						// check unique de ce nouveau ssid
						activity.ssid = activity.ssidInput.getText().toString();
						AppLogger.logVerbose("PrefsWifiAdd", "new ssid proposed: " + activity.ssid);

						if (!activity.isUniqueSsid(activity.ssid))
						{
							AppLogger.logVerbose("PrefsWifiAdd", "not avail");
							activity.status = 4; // 4 signifie tous les SSIDs proposés existent déjà
						}
						else
						{
							AppLogger.logVerbose("PrefsWifiAdd", "avail");
							activity.status = 3; // 3 signifie le #1 SSID existe, et le deuxième SSID est unique et peut être utilisé
						}
					}

				}
				else
				{
					AppLogger.logVerbose("PrefsWifiAdd", "current is avail");
					activity.status = 1; // 1 signifie que le current SSID est unique et peut être utilisé
				}
			}
			else
			{
				activity.satelliteFlag = false;
			}

			// on passe le cout a la suite
			activity.nextHandler.sendEmptyMessage(0);
		}
		catch (final Exception e)
		{
			activity.satelliteFlag = false;
			activity.nextHandler.sendEmptyMessage(0);
		}
	}
}
