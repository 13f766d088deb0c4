/*
 * Dialog button listener holding a Main reference; a click dismisses the dialog the button belongs
 * to.
 */
package com.meltaria.roamaside.ui;

import android.content.DialogInterface;

final class DismissDialogListener
    implements DialogInterface.OnClickListener
{
    final Main main;

    DismissDialogListener(Main m)
    {
        this.main = m;
    }

    public final void onClick(DialogInterface dialogInterface, int ignore)
    {
        dialogInterface.dismiss();
    }
}
