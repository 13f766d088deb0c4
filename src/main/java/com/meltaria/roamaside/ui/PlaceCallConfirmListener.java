/*
 * Confirm button for an outgoing call. It builds Main.callTarget from the number and deviceId,
 * shows a progress dialog, then calls placeCall2.
 */
package com.meltaria.roamaside.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.telephony.PhoneNumberUtils;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

final class PlaceCallConfirmListener
    implements DialogInterface.OnClickListener
{
    /**
     * Number as passed in; separators are stripped only when the call is confirmed.
     */
    private final String number;
    final Main main;

    PlaceCallConfirmListener(Main m, String n)
    {
        this.main = m;
        this.number = n;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        AppLogger.logDebug("Main", "all good, place call");
        // Separators are stripped, then "-" and deviceId are appended, e.g. "555 123-4567"
        // with suffix "a1" gives "5551234567-a1".
        StringBuilder builder = new StringBuilder(String.valueOf(PhoneNumberUtils.stripSeparators(this.number))).append("-");
        String suffix = this.main.deviceId;
        this.main.callTarget = builder.append(suffix).toString();
        // Indeterminate, non-cancelable progress dialog, stored in callProgress before placeCall2
        // runs.
        this.main.callProgress = ProgressDialog.show(this.main.context, this.main.getResources().getString(R.string.logattempt_connecting), this.main.getResources().getString(R.string.login_login_progress), true, false);
        this.main.placeCall2();
    }
}
