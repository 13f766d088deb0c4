/*
 * Starts an address search from the keyboard's Done action in the hotspot search field, using the
 * field's full text.
 */
package com.meltaria.roamaside.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class InfoHotspotSearchEditorListener implements TextView.OnEditorActionListener {
	final InfoHotspot parent;
	
	InfoHotspotSearchEditorListener(InfoHotspot parent) {
		this.parent = parent;
	}
	
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			String searchString = parent.searchField.getText().toString();
			parent.searchAddress(searchString);
		}
		// Returning false leaves the event unconsumed, so the default Done handling still runs.
		return false;
	}
}
