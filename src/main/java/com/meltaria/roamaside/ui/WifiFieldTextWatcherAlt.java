package com.meltaria.roamaside.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches a Wi-Fi field. Only the final text matters, so the before and on-change callbacks stay
 * empty.
 */
final class WifiFieldTextWatcherAlt implements TextWatcher {
    final PrefsWifiAdd prefsWifiAdd;
    
    WifiFieldTextWatcherAlt(PrefsWifiAdd add) {
        prefsWifiAdd = add;
    }
    
    /**
     * Applies the field to the password first, then updates the register button, in that order.
     */
    public final void afterTextChanged(final Editable s) {
        prefsWifiAdd.setPasswordByField();
        prefsWifiAdd.setRegisterButton();
    }
    
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        
    }
    
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        
    }
}
