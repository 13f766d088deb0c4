/*
 * Lists calling rates for countries whose name starts with a letter passed in the launching
 * intent. onCreate queries the rates table through the content provider, converts the cursor with
 * DbUpdater and builds table rows in code. Each time the country changes it adds a header row with
 * flag and country name, and it adds one row for every rate. Header rows get a
 * RateDialogClickListener and rate rows get a RateInfoClickListener, each built from the values of
 * its own row.
 */
package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

import java.text.DecimalFormat;
import java.util.Locale;

public class InfoRates extends Activity {
	
	private static String TAG = "InfoRates";
	com.meltaria.roamaside.toolbox.DbUpdater dbHelper;
	static String [][] rateRows=null;
	static final String ratesUri = "content://"+AppConfig.contentProvider+"/rates";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLogger.logDebug(TAG, "create");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_rates);
		TableLayout tl_rat = (TableLayout) findViewById(R.id.tab_rates);
        LinearLayout lin_main = (LinearLayout) findViewById(R.id.lin_main);
        lin_main.setBackgroundResource(AppConfig.backgroundResId);
        // retrieve, prepare and display rate data
        lin_main.setBackgroundResource(AppConfig.backgroundResId);
		this.dbHelper = new com.meltaria.roamaside.toolbox.DbUpdater(this);
		// The intent must carry extras holding a "letter" string; getExtras is dereferenced
		// without a check.
		Bundle b = getIntent().getExtras();
		String letter = b.getString("letter");
		// get data from cursor
		Uri uri = Uri.parse(ratesUri);
		String[] uriProjection = new String[] {
				"CountryName",
				"CountryIso",
				"subCountry",
				"partnerRate"
		};
		String uriWhereClause = "CountryName like ?";
		// The letter is bound as a parameter with a trailing wildcard, so "B" matches names
		// starting with B; sorting by CountryName keeps each country's rows together, which the
		// header logic below depends on.
		Cursor cursor = this.getContentResolver().query(
				uri, uriProjection,
				uriWhereClause, new String[]{ letter+"%" }, "CountryName"
		);
		// turn string result to array
		rateRows = this.dbHelper.cursorToArray(cursor, uriProjection);
		if(rateRows!=null){								
			//shared preferences
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			// prepare and display rate data
			String prevCountry="";
			for(String[] row: rateRows){
				// The ISO code picks the flag, e.g. "FR" gives "flag_fr48"; a name with no
				// drawable resolves to 0 and is replaced by the generic flag.
				String country_flag = "flag_"+row[1]+"48";	
				country_flag = country_flag.toLowerCase(Locale.US);
				String subCountry  = row[2];
				// The stored rate is divided by 10, e.g. "125" becomes "12.5"; a non-numeric value
				// throws out of onCreate.
				String partnerRate = Float.toString(Float.parseFloat(row[3])/10);
				String country = row[0];
				View row_view=null;
				// prevCountry starts empty, so the first row gets a header unless its country name
				// is itself empty; later rows get one only when the name differs from the previous
				// row.
				if(!prevCountry.equals(country)){
					//country row
					TableRow tl_rat_imgrow = new TableRow(InfoRates.this);
					tl_rat_imgrow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));    
					tl_rat_imgrow.setGravity(Gravity.CENTER_VERTICAL); 
					ImageView iv_ico;
					iv_ico = new ImageView(InfoRates.this);
					int res_id = getResources().getIdentifier(country_flag, "drawable", getPackageName());
					res_id = res_id==0?R.drawable.flag:res_id;
					iv_ico.setImageResource(res_id);
					iv_ico.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
					tl_rat_imgrow.addView(iv_ico);
					TextView subCountryNameView = new TextView(InfoRates.this);
					subCountryNameView.setText(country);
					subCountryNameView.setTextColor(Color.WHITE);
					subCountryNameView.setTextSize(18);
					subCountryNameView.setPadding(15, 0, 0, 0);
					subCountryNameView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
					tl_rat_imgrow.addView(subCountryNameView);
					tl_rat.addView(tl_rat_imgrow, new TableLayout.LayoutParams(
							TableLayout.LayoutParams.FILL_PARENT, 
							TableLayout.LayoutParams.WRAP_CONTENT
					));
					row_view = tl_rat_imgrow;
					try{
						// The listener receives the country name and the flag resource actually
						// shown, including the fallback.
						OnClickListener clk = new RateDialogClickListener(InfoRates.this, country, res_id);
						row_view.setOnClickListener(clk);
					} catch(Exception e){
					}
				}
				//rate row
				TableRow tl_rat_subrow = new TableRow(InfoRates.this);
				tl_rat_subrow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));    
				ImageView iv_ico0;
				iv_ico0 = new ImageView(InfoRates.this);
				// The empty image fills the flag column so the rate text lines up under the
				// country name.
				tl_rat_subrow.addView(iv_ico0);
				TextView txt_srate = new TextView(InfoRates.this);
				txt_srate.setPadding(10, 0, 0, 0);
				// Capitalized and lowercase English words map to separate localized strings, and
				// the capitalized forms are replaced first; replaceAll reads the first argument as
				// a regular expression, which these plain words match literally.
				subCountry = subCountry.replaceAll("Landline", (String)getResources().getText(R.string.landline));
				subCountry = subCountry.replaceAll("landline", (String)getResources().getText(R.string.landline_min));
				subCountry = subCountry.replaceAll("Mobile", (String)getResources().getText(R.string.mobile));
				subCountry = subCountry.replaceAll("mobile", (String)getResources().getText(R.string.mobile_min));
				subCountry = subCountry.replaceAll("Other", (String)getResources().getText(R.string.other));
				// rate information event
				String strip = country+" ("+subCountry+")";
				try {
					// The click label joins the country and the translated subcategory, e.g.
					// country plus " (" plus subcategory plus ")".
					OnClickListener clk = new RateInfoClickListener(InfoRates.this, partnerRate, settings, strip);
					tl_rat_subrow.setOnClickListener(clk);
				} catch (Exception e) {
				}
				try{
					// Pattern "#.#" keeps at most one decimal and drops a zero one, so 12.0 shows
					// as "12" and 12.5 as "12.5"; if formatting throws, the unformatted text is
					// shown instead.
					DecimalFormat myFormatter = new DecimalFormat("#.#");
					String localRate = myFormatter.format(Double.valueOf(partnerRate));
					txt_srate.setText(subCountry+" : "+localRate+" \u00A2/min");
				} catch(Exception e){ // no formatter
					txt_srate.setText(subCountry+" : "+partnerRate+" \u00A2/min");
				}
				txt_srate.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
				tl_rat_subrow.addView(txt_srate);
				
				tl_rat.addView(tl_rat_subrow, new TableLayout.LayoutParams(
						TableLayout.LayoutParams.FILL_PARENT, 
						TableLayout.LayoutParams.WRAP_CONTENT
				));
				// Remembering the country lets the next row decide whether it needs a new header.
				prevCountry = country;
			}
		} else {
			// A null array leaves the table empty.
			AppLogger.logError(TAG, "allrates is null, very bad");
		}
	}
}
