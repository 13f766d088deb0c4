/*
 * Dialog button listener on Main that shows a long toast with the malformed text when clicked; it
 * does nothing else.
 */
package com.meltaria.roamaside.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.meltaria.roamaside.R;

final class MalformedNumberListener
    implements DialogInterface.OnClickListener
{
    final Main main;

    MalformedNumberListener(Main m)
    {
        this.main = m;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        Toast.makeText(this.main.context, R.string.malformed, Toast.LENGTH_LONG).show();
    }
}
