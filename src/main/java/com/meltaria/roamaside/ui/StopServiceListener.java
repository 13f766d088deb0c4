/*
 * Dialog button handler on Main that shows a long stopservicemsg toast and then opens the
 * ServiceStopped screen; the dialog itself is not touched.
 */
package com.meltaria.roamaside.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.meltaria.roamaside.R;

final class StopServiceListener
    implements DialogInterface.OnClickListener
{
    final Main main;

    StopServiceListener(Main m)
    {
        this.main = m;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // The toast is shown before ServiceStopped opens.
        Toast.makeText(this.main.context, R.string.stopservicemsg, Toast.LENGTH_LONG).show();
        this.main.startActivity(new Intent(this.main.context, ServiceStopped.class));
    }
}
