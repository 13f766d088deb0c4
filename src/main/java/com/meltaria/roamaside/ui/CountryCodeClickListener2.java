/*
 * Handles picking a country in the CountryCode list and returns to the screen that opened it,
 * chosen by the static CountryCode.origin.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

final class CountryCodeClickListener2 implements View.OnClickListener {
    /**
     * Must hold at least two entries, because element 1 is sent as the isocountry extra.
     */
    private final String[] isoCodes;
    final CountryCode countryCode;
    private final TextView codeView;

    CountryCodeClickListener2(CountryCode countryCodeObj, String[] strArr, TextView textview) {
        countryCode = countryCodeObj;
        isoCodes = strArr;
        codeView = textview;
    }

    @Override
    public final void onClick(View view) {
        // Main is the target for any origin other than the four names tested below, and it gets no
        // isocountry extra.
        Intent intent = new Intent(countryCode, Main.class);
        if (CountryCode.origin.equals("InfoAccount")) {
            intent = new Intent(countryCode, InfoAccount.class);
            intent.putExtra("isocountry", isoCodes[1]);
        } else if (CountryCode.origin.equals("Register")) {
            intent = new Intent(countryCode, Register.class);
            intent.putExtra("isocountry", isoCodes[1]);
        } else if (CountryCode.origin.equals("LoginNewDevice")) {
            intent = new Intent(countryCode, LoginNewDevice.class);
            intent.putExtra("isocountry", isoCodes[1]);
        } else if (CountryCode.origin.equals("LoginPrepo")) {
            intent = new Intent(countryCode, LoginPrepo.class);
            intent.putExtra("isocountry", isoCodes[1]);
        } else {
            // For Main the choice goes through the static pendingDialNumber, taken from the view
            // tag, which must be non-null.
            Main.pendingDialNumber = codeView.getTag().toString();
        }
        // The picker finishes after launching, so Back does not return to the country list.
        countryCode.startActivity(intent);
        countryCode.finish();
    }
}
