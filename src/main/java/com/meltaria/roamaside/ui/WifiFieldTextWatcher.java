/*
 * Attached to a PrefsWifiAdd input field, it clears the stored coordinates after every change to
 * the text, including changes made through setText.
 */
package com.meltaria.roamaside.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class WifiFieldTextWatcher implements TextWatcher {
    final PrefsWifiAdd prefsWifiAdd;

    WifiFieldTextWatcher(PrefsWifiAdd add) {
        prefsWifiAdd = add;
    }
    
    /**
     * Resets the latitude, then the longitude, so that an edited address is geocoded again.
     */
    public final void afterTextChanged(final Editable s) {
        PrefsWifiAdd.resetLatitude(prefsWifiAdd);
        PrefsWifiAdd.resetLongitude(prefsWifiAdd);
    }
    
    /**
     * Left empty; only the finished text triggers the reset.
     */
    public final void beforeTextChanged(final CharSequence s, final int start, final int before, final int after) {
        
    }
    
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int after) {
        
    }
}
