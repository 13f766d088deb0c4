/*
 * OK handler for the email consent dialog; it needs no action, because an AlertDialog closes
 * itself when a button is clicked.
 */
package com.meltaria.roamaside.ui;

import android.content.DialogInterface;

final class EmailConsentOkListener2 implements DialogInterface.OnClickListener {
    final EmailConsentClickListener3 owner;

    EmailConsentOkListener2(EmailConsentClickListener3 clickListener) {
        this.owner = clickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        //do nothing
    }
}
