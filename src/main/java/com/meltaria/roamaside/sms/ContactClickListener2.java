/*
 * Opens SMSChat for a tapped contact after trying to work out the contact's country. It reads the
 * country table and the area-code table through the content provider and passes both, with the
 * contact number, to PhoneNumberNormalizer.formatResult. Any non-empty result is stored under
 * "ctcisoctry" in default shared preferences, where InviteSendThread later reads it. The chat
 * starts with the name, number and did extras whether or not the lookup succeeded.
 */
package com.meltaria.roamaside.sms;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.toolbox.DbUpdater;
import com.meltaria.roamaside.toolbox.PhoneNumberNormalizer;

final class ContactClickListener2 implements View.OnClickListener {
    private final ContactEntry contact;
    final ContactAdapter adapter;

    ContactClickListener2(ContactAdapter adapter, ContactEntry item) {
        this.adapter = adapter;
    	this.contact = item;
        return;
    }
    
    @Override
    public final void onClick(View view) {
		String contactNo = contact.number;
		DbUpdater dbHelper = new DbUpdater(adapter.context);
		String countryQuery = "content://" + AppConfig.contentProvider + "/" + "country";
  		Uri dataUri = Uri.parse(countryQuery);
  		String[] keys1 = new String[] {"uid", "ISOCode"};
  		// Country rows come back as uid and ISO code pairs ordered by uid; a null cursor skips the
  		// whole lookup and leaves the saved country as it was.
  		Cursor data = adapter.context.getContentResolver().query(dataUri, keys1, null, null, "uid");
  		if (data != null) {
  			String[][] countryPairs = DbUpdater.cursorToArray(data, keys1);
  			//Get country based on country code. 
  			String areaCodeQuery = "content://" + AppConfig.contentProvider + "/" + "countryareacode";
  			dataUri = Uri.parse(areaCodeQuery);
  			String[] keys2 = new String[] {"country_uid", "completeAreaCode"};
  			// Area codes are handed to the normalizer sorted by completeAreaCode descending; a
  			// null cursor here also skips the lookup.
  			data = adapter.context.getContentResolver().query(dataUri, keys2, null, null, "completeAreaCode Desc");
  			//Identify the ISO code.
  			String isoCode = "";
  			if (data != null) {
  				String[][] areaCodePairs = DbUpdater.cursorToArray(data, keys2);
  				String result = new PhoneNumberNormalizer().formatResult(adapter.context, countryPairs, areaCodePairs, contactNo);
  				if (result != null) {
  					if (result.length() > 0) {
  						isoCode = result;
  						//Update sharedpref.
  						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(adapter.context);
  						SharedPreferences.Editor editor = prefs.edit();  														
  						editor.putString("ctcisoctry", isoCode);
  						editor.commit();  	
  					}
  				}
  			}
  		}
        Intent intent = new Intent(adapter.context, SMSChat.class);
        intent.putExtra("ctcname", contact.name);        
        intent.putExtra("ctcnumber", contactNo);
        intent.putExtra("ctcdid", contact.did);
        adapter.context.startActivity(intent);  
     } 
}
