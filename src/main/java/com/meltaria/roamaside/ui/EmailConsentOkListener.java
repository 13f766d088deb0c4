/*
 * Neutral OK handler for the email consent alert; it keeps its owner listener and does nothing
 * when clicked.
 */
package com.meltaria.roamaside.ui;

import android.content.DialogInterface;

final class EmailConsentOkListener
    implements DialogInterface.OnClickListener
{
    final EmailConsentClickListener2 owner;

    EmailConsentOkListener(EmailConsentClickListener2 owner)
    {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
