/*
 * Shows the per-minute rate for one entry in an alert. The stored rate text is in US cents. When
 * the preferred currency code is not USD, the message shows the converted local rate first, then a
 * dotted separator, then the USD rate. If the conversion fails, the USD-only text built first is
 * used.
 */
package com.meltaria.roamaside.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import java.text.DecimalFormat;

final class RateInfoClickListener implements View.OnClickListener {
   final InfoRates rates;
   private final String rateText;
   private final SharedPreferences preferences;
   private final String title;

   RateInfoClickListener(InfoRates rates, String rateText,
                         SharedPreferences preferences, String title) {
      this.rates = rates;
      this.rateText = rateText;
      this.preferences = preferences;
      this.title = title;
   }

   public final void onClick(View view) {
      DecimalFormat format = new DecimalFormat("0.00");
      // Default message. For example, rateText "40" gives 40 × 0.01 = 0.40, shown as "$0.40
      // USD/min". This parse happens outside the try block.
      String message = "$" + format.format(Double.valueOf(this.rateText).doubleValue() * 0.01D) + " USD/min";

      try {
         // A missing currency code defaults to "USD". The check ignores case, so "usd" also keeps
         // the USD-only text.
         String currencyCode = this.preferences.getString("zecurrcode", "USD");
         if(!currencyCode.equalsIgnoreCase("USD")) {
            // The rate is given in US cents; convert it with the stored exchange values
            float usValue = this.preferences.getFloat("uscurrency", 0.0F);
            float currencyValue = this.preferences.getFloat("zecurrval", 0.0F);
            // Converts US dollars by the ratio of the stored currency value to the stored US
            // value. For example, rate 40 with zecurrval 0.9 and uscurrency 1.0 gives 0.4 × 0.9 /
            // 1.0 = 0.36.
            double converted = Double.valueOf(this.rateText).doubleValue() * 0.01D * currencyValue / usValue;
            String convertedText;
            // Amounts above 10 use two decimals, for example 15.678 becomes "15.68". Smaller
            // amounts keep up to three decimals, so 0.36 shows "0.36" and 0.125 shows "0.125".
            if(converted > 10.0D) {
               convertedText = format.format(converted);
            } else {
               DecimalFormat fineFormat = new DecimalFormat("0.00#");
               convertedText = fineFormat.format(converted);
            }

            String localRate = String.valueOf(convertedText) + " " + currencyCode + "/min";
            String withSeparator = String.valueOf(localRate) + "\n..........\n";
            String usdRate = format.format(Double.valueOf(this.rateText).doubleValue() * 0.01D);
            message = String.valueOf(withSeparator) + "$" + usdRate + " USD/min";
         }
      } catch (Exception e) {
         // Any exception keeps the USD-only message.
         ;
      }

      AlertDialog.Builder builder = new AlertDialog.Builder(this.rates);
      builder.setMessage(message);
      builder.setTitle(this.title);
      builder.setCancelable(true);
      DialogInterface.OnClickListener dismissListener = new RateInfoDismissListener(this);
      builder.setNeutralButton(android.R.string.ok, dismissListener);
      builder.show();
   }
}
