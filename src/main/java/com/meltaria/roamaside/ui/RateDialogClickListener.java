/*
 * Opens the rates dialog for one country. On click it builds a DbUpdater on the InfoRates
 * activity, queries the rates content provider for that country's subCountry and partnerRate
 * columns sorted by subCountry, and starts RatesDialog only when DbUpdater.cursorToArray returns a
 * non-null array. Only the country name and flag reach the dialog.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.DbUpdater;

final class RateDialogClickListener implements View.OnClickListener {
   final InfoRates rates;
   private final String countryName;
   private final int rateFlag;

   RateDialogClickListener(InfoRates rates, String countryName, int rateFlag) {
      this.rates = rates;
      this.countryName = countryName;
      this.rateFlag = rateFlag;
   }

   public final void onClick(View view) {
      try {
         // Replaces the activity's shared database helper on every click.
         this.rates.dbHelper = new DbUpdater(this.rates);
         Uri uri = Uri.parse(InfoRates.ratesUri);
         String[] columns = new String[]{"subCountry", "partnerRate"};
         // The country name is passed as a bound selection argument, not spliced into the where
         // clause.
         Cursor cursor = this.rates.getContentResolver().query(uri, columns, "CountryName=?", new String[]{this.countryName}, "subCountry");
         // The rates dialog is opened only when the cursor could be read
         if(DbUpdater.cursorToArray(cursor, columns) != null) {
            Intent intent = new Intent(this.rates, RatesDialog.class);
            intent.putExtra("ratectryname", this.countryName);
            intent.putExtra("rateflag", this.rateFlag);
            this.rates.startActivity(intent);
            return;
         }
      } catch (Exception e) {
         // Failures are logged with the country and exception, and no dialog opens.
         AppLogger.logError("RateDialogClickListener", "Could not read rates for " + this.countryName + ": " + e);
         return;
      }
   }
}
