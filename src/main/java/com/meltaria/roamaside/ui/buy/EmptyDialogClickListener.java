package com.meltaria.roamaside.ui.buy;

import android.content.DialogInterface;

//do nothing on click, the dialog just closes
final class EmptyDialogClickListener implements DialogInterface.OnClickListener
{
    final PaypalInfoClickListener owner;

    EmptyDialogClickListener(PaypalInfoClickListener owner)
    {
        this.owner = owner;
    }

    /**
     * The dialog closes on its own after a button click, so nothing is done here.
     */
    public final void onClick(DialogInterface dialog, int which) {}
}
