/*
 * Delete button on InfoCDRInbDID. When a network is connected, it asks for confirmation in a
 * cancelable yes/cancel dialog wired to DeleteCallsConfirmListener and DeleteCallsCancelListener.
 * Otherwise it shows a no-connection toast.
 */
package com.meltaria.roamaside.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import com.meltaria.roamaside.R;

final class InfoCDRInbDIDDeleteClick implements View.OnClickListener {
	
	final InfoCDRInbDID activity;

	InfoCDRInbDIDDeleteClick(final InfoCDRInbDID cdrInbDID) {
		super();
		this.activity = cdrInbDID;
	}

	@Override
	public final void onClick(final View v) {
		try {
			final ConnectivityManager conMan = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo netInfo = conMan.getActiveNetworkInfo();
			// The check happens before asking, because the confirmed deletion also calls the
			// server. A null active network counts as offline.
			if (netInfo != null && netInfo.isConnected()) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						activity);

				builder.setTitle(R.string.warning);
				builder.setMessage(R.string.del_calls);
				builder.setIcon(0);
				builder.setCancelable(true);
				builder.setPositiveButton(R.string.yes, new DeleteCallsConfirmListener(this));
				builder.setNegativeButton(R.string.cancel,
						new DeleteCallsCancelListener(this));

				builder.show();
			} else {
				Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
			}
		} catch (final Exception e) {
		}
	}
}
