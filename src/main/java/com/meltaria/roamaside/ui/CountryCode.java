/*
 * Lists in a table the countries whose name begins with the letter passed in the intent, one row
 * per distinct name, each with a flag image and the name. onCreate queries the country content
 * provider and turns the cursor into one String array per row through DbUpdater.cursorToArray. It
 * builds each row's views in code, tags both views with the country's telephony code, and attaches
 * click listeners that receive the row's values. The "from" extra is copied into the static origin
 * field, which keeps its last value across instances.
 */
package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.DbUpdater;

import java.util.Locale;

public class CountryCode extends Activity {
	
	/**
	 * Static and overwritten on each loop pass, so after onCreate it holds the last listed
	 * country's code; each view keeps its own code in its tag.
	 */
	private static String telephonyCode;
	
	private static String tag = "CountryCode";
	private static String[][] allCountries = null;
	private DbUpdater countryHelper;

	static String origin = "unknown";

	private static final String countryUri = "content://" + AppConfig.contentProvider + "/country";
	
	/*
	 * Disable default back button
	 */
	@Override
	public void onBackPressed() { };
	
    @Override
	public void onCreate(final Bundle savedInstanceState) {
		AppLogger.logDebug(tag, "create");
		super.onCreate(savedInstanceState);
        setContentView(R.layout.country_code);
        
        final Intent intent = getIntent();
        
        // origin is overwritten only when "from" is present; otherwise the value from an earlier
        // launch, or "unknown", stays.
        if(intent.getStringExtra("from") != null) {
        	origin = intent.getStringExtra("from").toString();
        }

        final TableLayout tab = (TableLayout) findViewById(R.id.tab_country);
        countryHelper = new DbUpdater(this);
        // getExtras must be non-null here; CountryCodeTab always supplies the "letter" extra.
        String letter = intent.getExtras().getString("letter");
        
        // get countries starting with the letter
        String objectName = countryUri;
        String[] projection = {"name", "ISOCode", "telephonyCode"};
        String selection = "name like ?";
		// The selection matches names that start with the letter, e.g. "B%" for B; SQLite LIKE
		// ignores ASCII case, and ordering by name keeps equal names next to each other for the
		// check below.
		Cursor cur = getContentResolver().query(Uri.parse(objectName), projection, selection, new String[] { letter + "%" }, "name");
		allCountries = countryHelper.cursorToArray(cur, projection);
       	if (allCountries == null) {
       		AppLogger.logError(tag, "allCountries is null, very bad");
       	} else {
	       	String oldName = "";
	       	
	       	// Each row is read in projection order: index 0 is the name, 1 the ISO code, 2 the
	       	// telephony code.
	       	for (final String[] c : allCountries) {
	           	int resId = 0;
	           	// An ISO code "FR" gives the resource name "flag_fr48"; Locale.US keeps the
	           	// lowercasing independent of the device language.
	           	String drawable = "flag_" + c[1].toLowerCase(Locale.US) + "48";
	           	String country = c[0];
	           	telephonyCode = c[2];
	           	
				// Because rows arrive sorted by name, comparing with the previous name skips
				// repeated entries for the same country, so only the first gets a visible row.
				if (!oldName.equals(country)) {
		           	TableRow row = new TableRow(this);
		           	row.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		           	row.setGravity(Gravity.CENTER_VERTICAL);
		           	// flag
		            ImageView flag = new ImageView(this);
		            resId = getResources().getIdentifier(drawable, "drawable", getPackageName());
		            // getIdentifier returns 0 when no drawable has that name, so countries without
		            // their own image get the generic flag.
		            if(resId == 0) {
		            	resId = R.drawable.flag;
		            }
		            flag.setImageResource(resId);
		            flag.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		            flag.setTag(telephonyCode);
		            flag.setOnClickListener(new CountryCodeClickListener(CountryCode.this, c, flag));
		            // add flag
		            row.addView(flag);
		            
		            TextView text1 = new TextView(this);
		            text1.setText(country);
		            text1.setTextColor(Color.WHITE);
		            text1.setTextSize(18);
		            text1.setPadding(15,0,0,0);
		            text1.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		            text1.setTag(telephonyCode);
		            text1.setOnClickListener(new CountryCodeClickListener2(CountryCode.this, c, text1));
		            
		            row.addView(text1);
		            tab.addView(row, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				}
	            TableRow row = new TableRow(this);
	            row.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	            ImageView flag = new ImageView(this);
	            row.addView(flag);
	            // Records the name for the duplicate check on the next pass.
	            oldName = country;
	       	}
        }
    }
}
