/*
 * Handles the search button on the hotspot map: it hides the soft keyboard, then passes the search
 * field's current text to the activity's searchAddress.
 */
package com.meltaria.roamaside.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class InfoHotspotSearchClickListener implements View.OnClickListener {
	final InfoHotspot parent;
	
	InfoHotspotSearchClickListener(InfoHotspot parent) {
		this.parent = parent;
	}
	
	public void onClick(View v) {
		// We hide the keyboard
		InputMethodManager imm = (InputMethodManager)parent.getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(parent.searchField.getWindowToken(), 0);
			
		String searchString = parent.searchField.getText().toString();
		// The text is passed as typed, even when it is empty.
		parent.searchAddress(searchString);
	}
}
