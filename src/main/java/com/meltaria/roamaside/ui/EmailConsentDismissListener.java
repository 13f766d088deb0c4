/*
 * Neutral-button callback for the e-mail consent dialog. It holds the listener that built the
 * dialog and relies on AlertDialog's automatic dismissal.
 */
package com.meltaria.roamaside.ui;

import android.content.DialogInterface;

final class EmailConsentDismissListener implements DialogInterface.OnClickListener {
    final EmailConsentClickListener owner;

    EmailConsentDismissListener(EmailConsentClickListener obj)
    {owner = obj;}

    // The button only closes the dialog
    public final void onClick(DialogInterface dialog, int which) {}

}
