/*
 * Opens the context menu for a given button on click, registering the button with the activity
 * each time before asking it to show its menu.
 */
package com.meltaria.roamaside.ui;

import android.view.View;
import android.widget.Button;

final class InfoPayAsYouGoContextMenuClickListener implements View.OnClickListener {
	final InfoPayAsYouGo parent;
	private final Button button;
	
	InfoPayAsYouGoContextMenuClickListener(InfoPayAsYouGo parent, Button button) {
		this.parent = parent;
		this.button = button;
	}
	
	public void onClick(View v) {
        parent.registerForContextMenu(button);
        button.showContextMenu();
	}
}
