/*
 * Builds a payment page address for a BuyAmex purchase and opens it in a browser when the pay
 * button is clicked. If BuyAmex reports the device online, it hides the button and reads the
 * amount, country and province from the activity's spinners. From these it works out a tax amount,
 * a two-letter province code and three tax parts, appends the query to the activity's payPalUrl
 * field and starts an ACTION_VIEW intent. The activity finishes after the attempt whether or not
 * the intent started.
 */
package com.meltaria.roamaside.ui.buy;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

import java.net.URLEncoder;

final class AmexPayClick implements View.OnClickListener {
    final BuyAmex activity;
    /**
     * Hidden at the start of a click; nothing in this class shows it again.
     */
    private final Button payButton;

    AmexPayClick(final BuyAmex activity, final Button payButton) {
        this.activity = activity;
        this.payButton = payButton;
    }

    @Override
    public final void onClick(final View v) {
        if (BuyAmex.isOnline(this.activity)) {
            this.payButton.setVisibility(View.INVISIBLE);
            Toast.makeText(this.activity, R.string.please_wait, Toast.LENGTH_SHORT).show();
            // The stored username, or an empty string when none is saved, goes URL-encoded into
            // the custom field.
            final String myUser = PreferenceManager.getDefaultSharedPreferences(this.activity)
                    .getString("username", "");
            try {
                // Only the first space-separated token of the amount item is kept, as text, so "20
                // USD" becomes "20" for both the amount parameter and the tax math.
                final String amountS = ((Spinner) this.activity.findViewById(R.id.samount)).getSelectedItem()
                                                                                           .toString().split(" ")[0];
                String action;
                String hstcalc;
                String pstcalc;
                String gstcalc;
                double taxNum;
                // Tax is only worked out when the country item's text contains Canada; any other
                // country takes the all-zero branch below.
                if (((Spinner) this.activity.findViewById(R.id.scountry)).getSelectedItem().toString()
                                                                         .contains("Canada")) {
                    final String province = ((Spinner) this.activity.findViewById(R.id.sprovince)).getSelectedItem()
                                                                                                  .toString();
                    // taxNum is the unrounded tax from BuyAmex, and it goes into the tax parameter
                    // without rounding.
                    taxNum = BuyAmex.computeTax(province, Double.valueOf(amountS));
                    // action and the parts are first set by the Alberta and Ontario checks, and
                    // each later check that matches overwrites them, so the last matching check
                    // wins. For Ontario, action becomes "on", hstcalc holds the rounded tax, and
                    // gstcalc and pstcalc stay "0".
                    if (province.contains("Alberta")) {
                        gstcalc = Double.toString(BuyAmex.roundAmount(taxNum));
                        action = "ab";
                    } else {
                        action = "nc";
                        gstcalc = "0";
                    }
                    if (province.contains("Ontario")) {
                        hstcalc = Double.toString(BuyAmex.roundAmount(taxNum));
                        action = "on";
                    } else {
                        hstcalc = "0";
                    }
                    // Quebec sends its two tax parts (5% and 9.975%) separately
                    if (province.contains("Quebec")) {
                        // With amount 20, gstcalc is roundAmount(1.0) and pstcalc is
                        // roundAmount(1.995); both come from the amount directly, not from taxNum.
                        gstcalc = Double.toString(BuyAmex.roundAmount(Double.valueOf(amountS) * 0.05));
                        pstcalc = Double.toString(BuyAmex.roundAmount(Double.valueOf(amountS) * 0.09975));
                        action = "qc";
                    } else {
                        pstcalc = "0";
                    }
                    // From here on, each match sets only action and one part, and the other parts
                    // keep the "0" values given by the earlier checks.
                    if (province.contains("Nova Scotia")) {
                        gstcalc = Double.toString(BuyAmex.roundAmount(taxNum));
                        action = "ns";
                    }
                    if (province.contains("New Brunswick")) {
                        hstcalc = Double.toString(BuyAmex.roundAmount(taxNum));
                        action = "nb";
                    }
                    if (province.contains("Manitoba")) {
                        gstcalc = Double.toString(BuyAmex.roundAmount(taxNum));
                        action = "mb";
                    }
                    if (province.contains("British")) {
                        hstcalc = Double.toString(BuyAmex.roundAmount(taxNum));
                        action = "bc";
                    }
                    if (province.contains("Prince Edward Island")) {
                        gstcalc = Double.toString(BuyAmex.roundAmount(taxNum));
                        action = "pe";
                    }
                    if (province.contains("Saskatchewan")) {
                        gstcalc = Double.toString(BuyAmex.roundAmount(taxNum));
                        action = "sk";
                    }
                    if (province.contains("Newfoundland")) {
                        gstcalc = Double.toString(BuyAmex.roundAmount(taxNum));
                        action = "nl";
                    }
                    if (province.contains("Northwest")) {
                        gstcalc = Double.toString(BuyAmex.roundAmount(taxNum));
                        action = "nt";
                    }
                    if (province.contains("Yukon")) {
                        gstcalc = Double.toString(BuyAmex.roundAmount(taxNum));
                        action = "yt";
                    }
                    if (province.contains("Nunavut")) {
                        gstcalc = Double.toString(BuyAmex.roundAmount(taxNum));
                        action = "nu";
                    }
                } else {
                    // Outside Canada the code is "nc", all three parts are "0", and taxNum 0.0
                    // makes the tax parameter read 0.0.
                    action = "nc";
                    pstcalc = "0";
                    taxNum = 0.0;
                    gstcalc = "0";
                    hstcalc = "0";
                }

                final String shortText;
                // URLEncoder.encode with a charset name declares the checked
                // UnsupportedEncodingException, which the catch below receives.
                shortText = URLEncoder.encode(AppConfig.paymentDescription, "utf-8");
                // Encoding the username turns characters such as ';' and '&' into percent escapes,
                // so they cannot split the semicolon-separated custom field or end the query
                // parameter.
                final String cust = URLEncoder.encode(myUser, "utf-8");
                // custom field: user;NOPROMO;province code;tax parts
                this.activity.payPalUrl = this.activity.payPalUrl + "cmd=" + BuyAmex
                        .paypalCmd + "&business=" + BuyAmex.payPalAccount + "&item_name=" + shortText + "&amount=" + amountS +
                        "&tax=" + taxNum + "&currency_code=" +
                        BuyAmex.currencyCode + "&custom=" + cust + ";NOPROMO;" + action + ";" + hstcalc + ";" +
                        gstcalc + ";" + pstcalc;

                AppLogger.logDebug(BuyAmex.tag,
                                   "voila: " + this.activity.payPalUrl);
                final Uri uri = Uri.parse(this.activity.payPalUrl);
                // If no app can handle the intent, startActivity throws and the catch below
                // absorbs it, so nothing opens.
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (final Exception e) {
            }
            // This runs whether or not an exception was caught, so once online the activity always
            // closes.
            this.activity.finish();
        } else {
            Toast.makeText(this.activity, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
        }
    }
}
