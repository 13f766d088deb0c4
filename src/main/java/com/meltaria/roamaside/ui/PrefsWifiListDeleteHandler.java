/*
 * Shows the result of HotspotDeleteThread on the UI thread. Reachable and deleted reopens
 * PrefsWifi. Reachable but failed shows an error toast. Unreachable shows the no-connection toast.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.meltaria.roamaside.R;

final class PrefsWifiListDeleteHandler extends Handler
{
	private final PrefsWifiList activity;

	PrefsWifiListDeleteHandler(final PrefsWifiList activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg)
	{
		try
		{
			if (activity.cancelled)
			{
				if (activity.busy)
				{
					Toast.makeText(activity, R.string.wifi_hotspot_was_deleted, Toast.LENGTH_LONG).show();
					activity.finish();
					activity.startActivity(new Intent(activity, PrefsWifi.class));
				}
				else
					Toast.makeText(activity, R.string.error_during_action, Toast.LENGTH_LONG).show();
			}
			else
			{
				final String cancel = activity.getResources().getString(R.string.no_internet_connection).toString();
				Toast.makeText(activity, cancel, Toast.LENGTH_LONG).show();
			}

			// The progress dialog opened by DeleteDialogDismissListener is dismissed after
			// whichever branch ran.
			activity.progressDialog.dismiss();
		}
		catch (final Exception e)
		{
		}
	}
}
