/*
 * Closes the add-contact dialog without saving when its cancel button is tapped; the byte argument
 * only selects the package-visible constructor.
 */
package com.meltaria.roamaside.sms;

import android.view.View;

final class CancelClickListener2 implements View.OnClickListener {

    final AddContactDialog2 dialog;
    
    private CancelClickListener2 (AddContactDialog2 dialog) {
    	this.dialog = dialog;
    	return;
    }

    CancelClickListener2 (AddContactDialog2 dialog, byte b) {
    	this(dialog);
    }
    
    @Override    
    public final void onClick(View invoker) {    	
        dialog.dismiss();
    	return;
    }
}
