/*
 * Ties one keypad button to its DTMF code. On click it looks up key in the shared dtmfCodes table
 * and passes the stored code to ManageKeypad.dispatchEvent.
 */
package com.meltaria.roamaside.ui;

import android.view.View;

import java.util.Hashtable;

import com.meltaria.roamaside.toolbox.AppLogger;

final class DtmfClickListener implements View.OnClickListener {
    final ManageKeypad keypad;
    private final Hashtable dtmfCodes;
    private final Integer key;
    
    DtmfClickListener(ManageKeypad keypad, Hashtable dtmfCodes, Integer key) {
        this.keypad = keypad;
        this.dtmfCodes = dtmfCodes;
        this.key = key;
    }
    
    public final void onClick(View v) {
        AppLogger.logDebug("ManageKeypad", "DTMF dispatch");
        // If key is missing from the table, get returns null and the unboxing throws
        // NullPointerException.
        int keyCode = ((Integer) dtmfCodes.get(key)).intValue();
        ManageKeypad.dispatchEvent(keypad, keyCode);
    }
}
