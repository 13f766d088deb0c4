/*
 * Click handler on LoginPrepo that shows a cancelable warning alert with the email_consent text
 * and one neutral OK button.
 */
package com.meltaria.roamaside.ui;

import android.app.AlertDialog;
import android.view.View;

import com.meltaria.roamaside.R;

final class EmailConsentClickListener2
    implements View.OnClickListener
{
    final LoginPrepo prepo;

    EmailConsentClickListener2(LoginPrepo prepo)
    {
        this.prepo = prepo;
    }

    public final void onClick(View view)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.prepo.context);
        builder.setTitle(this.prepo.getResources().getString(R.string.warning));
        builder.setMessage(this.prepo.getResources().getString(R.string.email_consent));
        // Icon id 0 leaves the alert without an icon.
        builder.setIcon(0);
        builder.setCancelable(true);
        // EmailConsentOkListener takes no action, so OK only closes the alert.
        builder.setNeutralButton(android.R.string.ok, new EmailConsentOkListener(this));
        builder.show();
    }
}
