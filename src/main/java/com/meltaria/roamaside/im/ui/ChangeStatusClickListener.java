/*
 * Opens the ChangeStatus screen on top of the owning ContactList whenever the attached view is
 * clicked. ContactList attaches it to its own status icon.
 */
package com.meltaria.roamaside.im.ui;

import android.content.Intent;
import android.view.View;

final class ChangeStatusClickListener implements View.OnClickListener {
    final ContactList owner;

    ChangeStatusClickListener(final ContactList list) {
        owner = list;
    }

    @Override
    public final void onClick(final View v) {
    	owner.startActivity(new Intent(owner, ChangeStatus.class));
    }
}
