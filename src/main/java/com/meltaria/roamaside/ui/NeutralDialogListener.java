/*
 * Dialog button listener that keeps a Main reference and does nothing when clicked.
 */
package com.meltaria.roamaside.ui;

import android.content.DialogInterface;

final class NeutralDialogListener
    implements DialogInterface.OnClickListener
{
    final Main main;

    NeutralDialogListener(Main m)
    {
        this.main = m;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
