/*
 * Starts a PayPal checkout in a viewer app by building a request URL from the selected amount,
 * country and province. Canadian tax comes from the activity's calculateTax and is split into
 * per-province fields. Those fields go, with the stored username and a promo marker, into one
 * semicolon-separated custom value. The URL is appended to the activity's paypalUrl and opened
 * with ACTION_VIEW, and the activity finishes in every online case.
 */
package com.meltaria.roamaside.ui.buy;

import android.content.Intent;
import android.content.SharedPreferences;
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

//execute transaction
final class PaypalCheckoutClickListener implements View.OnClickListener
{
    final BuyPaypalAccount activity;
    private final Button button;

    PaypalCheckoutClickListener(BuyPaypalAccount activity, Button button)
    {
        this.activity = activity;
        this.button = button;
    }

    public final void onClick(View view)
    {
        // When offline, a toast is shown and the activity stays open; the checkout runs only with
        // a network.
        if(!activity.isNetworkAvailable(activity))
        {
            Toast.makeText(activity,R.string.no_internet_connection,Toast.LENGTH_LONG).show();
        }
        else
        {
            // Hiding the button blocks further taps, which matters because each click appends to
            // activity.paypalUrl rather than replacing it.
            button.setVisibility(Button.INVISIBLE);
            Toast.makeText(activity,R.string.please_wait,Toast.LENGTH_SHORT).show();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            // An unset username yields an empty string, which still goes into the custom field.
            String username = prefs.getString("username","");

            String province;
            String tax_rate, tax_nfld, tax_quebec;
            // haveTaxes stays 0 outside Canada, so the tax parameter reads 0.0 there.
            double haveTaxes = 0;

            //promo code field of the custom value
            String discountCoupon = "NOPROMO";

            try
            {
                //set default taxes in case the user is not from canada
                province = "nc";
                tax_rate = "0";
                tax_nfld = "0";
                tax_quebec = "0";

                Spinner s = (Spinner)activity.findViewById(R.id.samount);
                //obtain only amount, no credit
                String paypalAmount = s.getSelectedItem().toString().split(" ")[0];

                //purchase price
                String totalprice = paypalAmount;

                //add taxes in case we need to
                Spinner countrySpinner = (Spinner)activity.findViewById(R.id.scountry);
                String countrySelection = countrySpinner.getSelectedItem().toString();

                // Only this branch reads the province spinner; the amount parameter stays the
                // untaxed price and the tax is sent separately.
                if(countrySelection.contains("Canada"))
                {
                    Spinner provinceSpinner = (Spinner)activity.findViewById(R.id.sprovince);
                    String provinceSelection = provinceSpinner.getSelectedItem().toString();

                    Double doubleAmount = Double.valueOf(totalprice);
                    Double taxValue = activity.calculateTax(provinceSelection, doubleAmount);
                    //total tax for this province
                    haveTaxes = taxValue;
                    //per-province tax fields
                    if(provinceSelection.contains("Alberta"))
                    {
                        tax_rate = Double.toString(activity.roundTwoDecimals(taxValue));
                        province = "ab";
                    }
                    if(provinceSelection.contains("Ontario"))
                    {
                        tax_nfld = Double.toString(activity.roundTwoDecimals(taxValue));
                        province = "on";
                    }

                    // Quebec does not use calculateTax for the custom fields and splits the amount
                    // into two parts: for 20, 20 × 0.05 = 1.0 goes into tax_rate and 20 × 0.09975
                    // = 1.995 into tax_quebec, each before roundTwoDecimals.
                    if(provinceSelection.contains("Quebec"))
                    {
                        //Quebec 1st tax rate (5%)
                        tax_rate = Double.toString(activity.roundTwoDecimals(Double.valueOf(paypalAmount) * 0.05));
                        //Quebec 2nd tax rate (9.975%)
                        tax_quebec = Double.toString(activity.roundTwoDecimals(Double.valueOf(paypalAmount) * 0.09975));
                        province = "qc";
                    }

                    if(provinceSelection.contains("Nova Scotia"))
                    {
                        tax_rate = Double.toString(activity.roundTwoDecimals(taxValue));
                        province = "ns";
                    }

                    if(provinceSelection.contains("New Brunswick"))
                    {
                        tax_nfld = Double.toString(activity.roundTwoDecimals(taxValue));
                        province = "nb";
                    }

                    if(provinceSelection.contains("Manitoba"))
                    {
                        tax_rate = Double.toString(activity.roundTwoDecimals(taxValue));
                        province = "mb";
                    }
                    if(provinceSelection.contains("British"))
                    {
                        tax_nfld = Double.toString(activity.roundTwoDecimals(taxValue));
                        province = "bc";
                    }

                    if(provinceSelection.contains("Prince Edward Island"))
                    {
                        tax_rate = Double.toString(activity.roundTwoDecimals(taxValue));
                        province = "pe";
                    }
                    if(provinceSelection.contains("Saskatchewan"))
                    {
                        tax_rate = Double.toString(activity.roundTwoDecimals(taxValue));
                        province = "sk";
                    }

                    if(provinceSelection.contains("Newfoundland"))
                    {
                        tax_rate = Double.toString(activity.roundTwoDecimals(taxValue));
                        province = "nl";
                    }

                    if(provinceSelection.contains("Northwest"))
                    {
                        tax_rate = Double.toString(activity.roundTwoDecimals(taxValue));
                        province = "nt";
                    }
                    if(provinceSelection.contains("Yukon"))
                    {
                        tax_rate = Double.toString(activity.roundTwoDecimals(taxValue));
                        province = "yt";
                    }
                    if(provinceSelection.contains("Nunavut"))
                    {
                        tax_rate = Double.toString(activity.roundTwoDecimals(taxValue));
                        province = "nu";
                    }

                }

                //urlencode attributes
                String noteAmount1 = URLEncoder.encode(AppConfig.paymentDescription,"utf-8");
                // Only the payment description and the username are URL-encoded; the semicolons
                // joining the custom parts and the numeric values go in unencoded.
                String custom = URLEncoder.encode(username,"utf-8");

                // The custom value is ordered
                // username;NOPROMO;province;tax_nfld;tax_rate;tax_quebec, so whatever reads that
                // field depends on this order.
                activity.paypalUrl += "cmd=" + activity.paypalCommand + "&" +
                        "business=" + activity.paypalBusinessId + "&" +
                        "item_name=" + noteAmount1 + "&" +
                        "amount=" + paypalAmount + "&" +//price only
                        "tax=" + haveTaxes + "&" +//taxes if(any)
                        "currency_code=" + activity.currencyCode + "&" +
                        "custom=" + custom + ";" + discountCoupon + ";" + province + ";" + tax_nfld + ";" + tax_rate + ";" + tax_quebec;

                //sanity check URL - only for debugging
                AppLogger.logDebug(activity.logTag, "voila: " + activity.paypalUrl);
                // Any exception up to here, such as an unparsable amount or a missing selection,
                // skips opening the link, but the activity still finishes below.
                Uri paypalLink = Uri.parse(activity.paypalUrl);
                Intent paypalIntent = new Intent(Intent.ACTION_VIEW, paypalLink);
                activity.startActivity(paypalIntent);

            }
            catch(Exception e) { }

            //finish this activity
            activity.finish();
        }
    }
}
