/*
 * Opens the DID rates dialog for one country. On click it builds a DbUpdater on the activity,
 * queries the rates content provider for that country's subCountry and outRate rows sorted by
 * subCountry, and starts RatesDialogDID only when DbUpdater.cursorToArray returns a non-null
 * array. Only the country name and flag are passed on; the rows read here are not forwarded.
 */
package com.meltaria.roamaside.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.meltaria.roamaside.toolbox.DbUpdater;

final class DidRateClickListener implements View.OnClickListener {
   final InfoRatesDID did;
   private final String countryName;
   private final int rateFlag;

   DidRateClickListener(InfoRatesDID did, String countryName, int rateFlag) {
      this.did = did;
      this.countryName = countryName;
      this.rateFlag = rateFlag;
   }

   public final void onClick(View view) {
      try {
         // Replaces the activity's shared database field on every click.
         this.did.database = new DbUpdater(this.did);
         Uri uri = Uri.parse(InfoRatesDID.ratesUri);
         String[] columns = new String[]{"subCountry", "outRate"};
         // Binds the country name as a selection argument instead of concatenating it into the
         // where clause.
         Cursor cursor = this.did.getContentResolver().query(uri, columns, "CountryName=?", new String[]{this.countryName}, "subCountry");
         // The rates dialog is opened only when the cursor could be read
         if(DbUpdater.cursorToArray(cursor, columns) != null) {
            Intent intent = new Intent(this.did, RatesDialogDID.class);
            intent.putExtra("ratectryname", this.countryName);
            intent.putExtra("rateflag", this.rateFlag);
            this.did.startActivity(intent);
            return;
         }
      } catch (Exception e) {
         // Any failure, including a failed query, ends the click silently with no dialog and no
         // log.
         return;
      }
   }
}
