/*
 * Click handler that opens Main's context menu for a fixed TextView given at construction,
 * whichever view was clicked.
 */
package com.meltaria.roamaside.ui;

import android.view.View;
import android.widget.TextView;

final class ShowMenuOnClickListener
    implements View.OnClickListener
{
    /**
     * View whose menu opens; it is registered again on every click.
     */
    private final TextView view;
    final Main main;

    ShowMenuOnClickListener(Main main, TextView view)
    {
        this.main = main;
        this.view = view;
    }

    public final void onClick(View clicked)
    {
        this.main.registerForContextMenu(this.view);
        this.view.showContextMenu();
    }
}
