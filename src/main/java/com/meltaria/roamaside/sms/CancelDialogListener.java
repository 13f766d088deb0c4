/*
 * Dialog button listener that dismisses the dialog it belongs to on any button, whatever the value
 * of which.
 */
package com.meltaria.roamaside.sms;

import android.content.DialogInterface;

final class CancelDialogListener implements android.content.DialogInterface.OnClickListener
{
	final SMSChat chat;

    CancelDialogListener(SMSChat chat)
    {
        super();
        this.chat = chat;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
