/*
 * Opens the system contact picker from Main after calling cancelStopOnStop. The chosen contact
 * comes back to Main's onActivityResult under request code 199.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

final class ContactPickClickListener implements View.OnClickListener {
    final Main mainActivity;

    ContactPickClickListener(Main main) {
        mainActivity = main;
    }
    
    public final void onClick(View v) {
    	mainActivity.cancelStopOnStop();
    	
        final Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        mainActivity.startActivityForResult(intent, 199);
    }
}
