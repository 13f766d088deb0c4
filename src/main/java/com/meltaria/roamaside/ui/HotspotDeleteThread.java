/*
 * Deletes a hotspot off the UI thread. It first checks that the server is reachable, then calls
 * DbUpdater.modifyHotspot with the stored credentials and the SSID. Results are passed through two
 * activity fields: cancelled (reachable) and busy (server outcome). PrefsWifiListDeleteHandler
 * reads both after message 0.
 */
package com.meltaria.roamaside.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.toolbox.DbUpdater;
import com.meltaria.roamaside.toolbox.NetAccess;
import com.meltaria.roamaside.toolbox.PasswordHasher;

final class HotspotDeleteThread extends Thread
{

	private final PrefsWifiList activity;
	private final String appssidMod;

	HotspotDeleteThread(final PrefsWifiList activity, final String appssidMod)
	{
		this.activity = activity;
		this.appssidMod = appssidMod;
	}

	@Override
	public final void run()
	{
		try
		{
			final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
			final String satelliteHost = sp.getString("tribapp_satellite", AppConfig.yulServerHost);
			final String target = AppConfig.apiBaseUrl;

			// Here cancelled means reachable. When it is false, busy is not written and the
			// handler shows the no-connection toast.
			activity.cancelled = NetAccess.isNetAccessible2(satelliteHost, target);

			if (activity.cancelled)
			{
				final String id = AppConfig.appName;
				final String secret = AppConfig.serviceSecret;
				final String user = sp.getString("username", "");
				final String password = sp.getString("password", "");
				// A missing username or password preference reads as an empty string; only the
				// hash of the password is sent.
				final String passwordHash = PasswordHasher.hashPassword(password);

				final DbUpdater dbu = new DbUpdater(activity);
				activity.busy = dbu.modifyHotspot(target, id, secret, user, passwordHash, appssidMod);
			}
			else
				activity.cancelled = false;

			// passer a la suite
			activity.handler.sendEmptyMessage(0);
		}
		catch (final Exception e)
		{
			// Any exception is reported as unreachable, and the handler still gets its message, so
			// the progress dialog is closed.
			activity.cancelled = false;
			activity.handler.sendEmptyMessage(0);
		}

	}
}
