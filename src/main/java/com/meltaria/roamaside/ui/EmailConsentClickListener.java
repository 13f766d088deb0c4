/*
 * Shows a cancelable warning alert with the e-mail consent text when its view is clicked. It uses
 * the activity's context and resources, and its neutral OK button is wired to an
 * EmailConsentDismissListener, which leaves closing the dialog to AlertDialog.
 */
package com.meltaria.roamaside.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.meltaria.roamaside.R;

final class EmailConsentClickListener implements View.OnClickListener {
   final LoginNewDevice activity;

   EmailConsentClickListener(LoginNewDevice activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.context);
      String title = this.activity.getResources().getString(R.string.warning);
      builder.setTitle(title);
      String message = this.activity.getResources().getString(R.string.email_consent);
      builder.setMessage(message);
      // Icon resource id 0 means no icon is shown.
      builder.setIcon(0);
      builder.setCancelable(true);
      DialogInterface.OnClickListener dismissListener = new EmailConsentDismissListener(this);
      builder.setNeutralButton(android.R.string.ok, dismissListener);
      builder.show();
   }
}
