/*
 * Long-press handler that logs the press and empties Main's displayField, clearing the typed
 * number.
 */
package com.meltaria.roamaside.ui;

import android.view.View;

import com.meltaria.roamaside.toolbox.AppLogger;

final class ClearNumberLongClickListener
    implements View.OnLongClickListener
{
    final Main main;

    ClearNumberLongClickListener(Main m)
    {
        this.main = m;
    }

    public final boolean onLongClick(View view)
    {
        AppLogger.logDebug("Main", "onLongClick()");
        this.main.displayField.setText("");
        // Returning false reports the long click as not consumed, so other long-click handling can
        // still run.
        return false;
    }
}
