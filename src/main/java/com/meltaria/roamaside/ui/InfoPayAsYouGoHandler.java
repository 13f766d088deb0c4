/*
 * Runs on the UI thread after the rates thread finishes. It closes the progress dialog, then
 * either opens the prepared selectedIntent with the fetched amounts as the apiAm extra or, if the
 * server check failed, shows a no-connection toast.
 */
package com.meltaria.roamaside.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.meltaria.roamaside.R;

final class InfoPayAsYouGoHandler extends Handler {
	final InfoPayAsYouGo parent;
	
	InfoPayAsYouGoHandler(InfoPayAsYouGo parent) {
		this.parent = parent;
	}
	
	public void handleMessage(Message msg) {
		try {
			// Dismisses the progress dialog
			parent.progressDialog.dismiss();
			
			// isLoading is the server reachability result set by the rates thread, not a loading
			// state.
			if (parent.isLoading) {
				parent.selectedIntent.putExtra("apiAm", parent.selectedLabels);
				parent.startActivity(parent.selectedIntent);
			} else {
				Toast.makeText(parent, parent.getResources().getString(R.string.no_internet_connection).toString(), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// NOP
		}
	}
}
