/*
 * Delete button on InfoCDRpag. With a connected network, it shows a cancelable yes/cancel dialog
 * that leads to DeletePagConfirmListener or DeletePagCancelListener. Without one, it shows a
 * no-connection toast.
 */
package com.meltaria.roamaside.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import com.meltaria.roamaside.R;

final class InfoCDRpagDeleteClick implements View.OnClickListener {
	
	final InfoCDRpag activity;

	InfoCDRpagDeleteClick(final InfoCDRpag cdrPag) {
		super();
		this.activity = cdrPag;
	}

	@Override
	public final void onClick(final View v) {
		try {
			final ConnectivityManager conMan = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo netInfo = conMan.getActiveNetworkInfo();
			// A null active network is treated as offline, because confirming also needs the
			// server.
			if (netInfo != null && netInfo.isConnected()) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						activity);

				builder.setTitle(R.string.warning);
				builder.setMessage(R.string.del_calls);
				builder.setIcon(0);
				builder.setCancelable(true);
				builder.setPositiveButton(R.string.yes, new DeletePagConfirmListener(this));
				builder.setNegativeButton(R.string.cancel,
						new DeletePagCancelListener(this));

				builder.show();
			} else {
				Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
			}
		} catch (final Exception e) {
		}
	}
}
