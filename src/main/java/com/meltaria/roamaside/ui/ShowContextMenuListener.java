/*
 * Click handler that registers the clicked view for Main's context menu and opens that menu at
 * once.
 */
package com.meltaria.roamaside.ui;

import android.view.View;

final class ShowContextMenuListener
    implements View.OnClickListener
{
    final Main main;

    ShowContextMenuListener(Main m)
    {
        this.main = m;
    }

    public final void onClick(View v)
    {
        this.main.registerForContextMenu(v);
        v.showContextMenu();
    }
}
