/*
 * Builds a scrolling rate table for every country whose name starts with the letter passed in the
 * launching intent. It first refreshes a cached incoming-call tariff in the default shared
 * preferences. That refresh runs when the saved value is more than 15 minutes old or still "0",
 * and queries the ratescomb provider for the user's country and CA. It then queries all rows for
 * the letter, sorted by name. The first row of each country adds a header (flag and name),
 * optional SMS and call sections and an incoming-call line. Every row then adds its own zone line
 * with the outgoing rate, and header and zone rows carry click listeners.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.DbUpdater;

import java.text.DecimalFormat;
import java.util.Locale;

//********************************************
public class InfoRatesDID extends Activity {
	
	//Tag pour les logs :
    private static String logTag = "InfoRates";  	
	
	/**
	 * Helper used here only to turn provider cursors into string arrays.
	 */
	DbUpdater database;
	/**
	 * Static, so it is shared by every instance; each onCreate overwrites it with the rows of its
	 * own letter, and a null result is only logged.
	 */
	static String[][] rates = null;
	/**
	 * Both queries in onCreate go through this provider URI, built from the configured authority
	 * plus the ratescomb path.
	 */
	static final String ratesUri = "content://" + AppConfig.contentProvider + "/ratescomb";
	
	//********************************************
    // Affichage des tarifs associé à la premiere letter du paysde sélectionne :
	//********************************************	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	AppLogger.logDebug(logTag, "create");        
        super.onCreate(savedInstanceState);         
        // The layout must be set before any findViewById call below, or they return null.
        setContentView(R.layout.info_rates);
        
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.lin_main);
        linearLayout.setBackgroundResource(AppConfig.backgroundResId);          
        
        // Every row built in onCreate is appended to this table in creation order, so the order of
        // the addView calls is the on-screen order.
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tab_rates);
        LinearLayout tabrates = (LinearLayout) findViewById(R.id.lin_main);
        tabrates.setBackgroundResource(AppConfig.backgroundResId);
        
        // DB helper
	    database = new DbUpdater(this); 
        
        // récupération de la lettre clickée :
        String letter = this.getIntent().getExtras().getString("letter");
    	
        
    	//********************************************	    	
    	// Gestion des tariffs 
    	//********************************************  
        
        Uri urirates = Uri.parse(ratesUri);
        
    	// Incoming tariff of the user's country, the CA tariff being the fallback
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Cached incoming tariff as a numeric string in thousandths of a dollar; "0" means not yet
        // known and forces the refresh below.
        String userctrytarif =  prefs.getString("altratein", "0");
        
        // Any exception in the refresh is swallowed, so the previously saved tariff stays in use.
        try {
	    	 // Seconds, to match the seconds saved in altrateupdt: saved 1000 and now 1901 gives
	    	 // 901 > 900, so the lookup runs again.
	    	 long timescnds = System.currentTimeMillis() / 1000L;
	    	 // The tariff is looked up again once the saved one is older than 15 minutes, or while
	    	 // it is still "0".
	    	 if (timescnds - prefs.getLong("altrateupdt", 0) > (15*60) || userctrytarif.equals("0")) {
		    	 // With no saved country this is "", and the query then finds only rows whose
		    	 // CountryIso is empty or CA.
		    	 String userCountry = prefs.getString("isoctry", ""); //ex: CA, FR 
				 String[] altratecolumns = {"CountryIso", "inRate"};
		    	 // One query fetches both the user's country and the CA fallback.
		    	 Cursor altrateCursor = getContentResolver().query(urirates, altratecolumns, "CountryIso=? OR CountryIso=?" , new String[]{userCountry, "CA"}, null);
		    	 // Each record keeps the altratecolumns order: [0] CountryIso, [1] inRate.
		    	 String[][] altList = database.cursorToArray(altrateCursor, altratecolumns);
		    	 String caCountryTarif = "0";
		    	 // Reset so that a user country with only "0" rates falls back to CA instead of
		    	 // keeping the stale cached value.
		    	 userctrytarif = "0";
		    	 // On a null list nothing is saved and the time is not updated, so the next
		    	 // creation retries.
		    	 if (altList != null) {
		    		SharedPreferences.Editor edit = prefs.edit();
		    		for (String[] record:altList) {
		    			// A "0" rate for the user's country is skipped so CA can fill in; if
		    			// several rows match, the last one read wins.
		    			if (record[0].equals(userCountry) && !record[1].equals("0")) {
		    				userctrytarif = record[1];
		    			}
		    			else if (record[0].equals("CA")) {
		    				caCountryTarif = record[1];	
		    			}
		    		}
		    		// Save the incoming tariff, the CA one if the user's country has none
	                edit.putString("altratein", userctrytarif.equals("0") ? caCountryTarif : userctrytarif);
	                // Save the time
	                edit.putLong("altrateupdt", timescnds);	    		
	                // commit writes synchronously, so the getString for tmpalt below sees the
	                // newly saved tariff.
	                edit.commit();   	
		    	 }
	    	 }
        }
        catch (Exception e)
        {
        	
        }
    	 
    	// Select only country starting with the letter choosen by the user (i.e. : A)    	
    	String[] ratescolumns = {"CountryName", "CountryIso", "subCountry", "outRate", "inRate", "smsRate"};
    	// The LIKE pattern is a prefix match, e.g. "F%". Sorting by CountryName keeps a country's
    	// rows adjacent, which the tmpProd grouping below relies on.
    	Cursor sqlCursor = getContentResolver().query(urirates, ratescolumns, 
    			"CountryName like ?", new String[]{letter + "%"}, "CountryName");
    	// Column order fixes the indices used below: 0 name, 1 ISO, 2 sub-zone, 3 outRate, 4
    	// inRate, 5 smsRate.
    	rates = database.cursorToArray(sqlCursor, ratescolumns);

    	
    	// Informe l'application si le tableau est vide
		if (rates == null) {
			// Only logged: the table stays empty and the screen shows just its background.
			AppLogger.logError(logTag, "allrates is null, very bad");
		}
		else
		{
			// Name of the previous row's country; starting empty makes the first record always
			// open a header.
			String tmpProd = "";
			// Re-read after the refresh, and used for any row whose inRate is "0".
			String tmpalt = prefs.getString("altratein", "0");
			
			for (String[] rec:rates) {
				
				// Drawable name built from the ISO code, e.g. "FR" gives "flag_fr48". Locale.US
				// keeps lowercasing independent of the device language.
				String cmpIso = "flag_" + rec[1].toLowerCase(Locale.US) + "48";
				String cmpSubCountry = rec[2];
				// outRate divided by 10 and kept as a string, e.g. "125" gives "12.5", shown later
				// in cents. A non-numeric value throws out of onCreate.
				String cmpRate = Float.toString(Float.parseFloat(rec[3]) / 10);
				
				//********************************************	    	    	
		       	// Si le pays n'est pas encore afficher, on rajoute une zone dans le tableau, 
		       	// son drapeau et son nom.
		       	//********************************************	    	    					
				if (!tmpProd.equals(rec[0])) {
					TableRow tRow = new TableRow(this);
		            tRow.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	            	tRow.setGravity(Gravity.CENTER_VERTICAL);
		            
		            ImageView countryPic = new ImageView(this);
	                // getIdentifier returns 0 when no drawable has that name, which the fallback
	                // below catches.
	                int picInt = this.getResources().getIdentifier(cmpIso, "drawable", this.getPackageName());
	                if (picInt == 0) {
	                    picInt = R.drawable.flag;
	                }
	                countryPic.setImageResource(picInt);
	                countryPic.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	                tRow.addView(countryPic);
	                
	                TextView entetefield = new TextView(this);
	                entetefield.setText(rec[0]);
	                entetefield.setTextColor(Color.WHITE);
	                entetefield.setTextSize(18);
	                entetefield.setPadding(15, 0, 0, 0);
	                entetefield.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	                tRow.addView(entetefield);
	                tableLayout.addView(tRow,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	                try {
	                	// The listener gets the country name and the resolved flag id; if building
	                	// it throws, the header simply stays unclickable.
	                	tRow.setOnClickListener(new DidRateClickListener(this, rec[0], picInt));
	                } catch (Exception e) {}
	                
	    		    //***************************************
				    // SMS : rates
				    //***************************************
	                if (rec[5] != null && !rec[5].equals("99999")) { // 99999 = pas de SMS
					    //***************************************
				    	// affiche le terme SMS
					    //***************************************
	                	TableRow tRowSms = new TableRow(this);
		            	tRowSms.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));		                			            			           				            	
	            		tRowSms.setGravity(Gravity.CENTER_VERTICAL);
	            		
		                TextView smsTitleField = new TextView(this);
		                smsTitleField.setText(R.string.sms);
		                smsTitleField.setTextColor(Color.WHITE);
		                smsTitleField.setTextSize(18);
		                smsTitleField.setPadding(15, 0, 0, 0);
		                smsTitleField.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		                tRowSms.addView(smsTitleField);
		                tableLayout.addView(tRowSms,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));	                

					    //***************************************
						// get sms rate - outgoing
					    //***************************************	                
	                	TableRow tRowSmsOut = new TableRow(this);
	                	tRowSmsOut.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	                	// The empty ImageView fills the flag column so the text lands in the same
	                	// column as the country name.
	                	ImageView fieldsmsout = new ImageView(this);
	                	tRowSmsOut.addView(fieldsmsout);
	                	
	                	TextView fieldoutsms = new TextView(this);
	                	fieldoutsms.setPadding(10, 0, 0, 0);
	                	
	                	// Get sms outgoing litteral
	                	DecimalFormat df = new DecimalFormat("0.00");
	                	// smsRate is in thousandths of a dollar: "150" gives 0.15, formatted
	                	// "$0.15 USD". DecimalFormat uses the default locale, so the separator may
	                	// be a comma.
	                	double smsoutrate = Double.valueOf(rec[5]) * 0.001;
		                String smsrateS = "$" + df.format(smsoutrate) + " USD";
		                                 
	        			fieldoutsms.setText(getResources().getString(R.string.outgoing) + " : " + smsrateS);
	                	fieldoutsms.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	                	tRowSmsOut.addView(fieldoutsms);
	                	
	                	tableLayout.addView(tRowSmsOut,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	                	
					    //***************************************
						// get sms rate - incoming
					    //***************************************	                
	                	TableRow tRowSmsIn = new TableRow(this);
	                	tRowSmsIn.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	                	ImageView fieldsmsin = new ImageView(this);
	                	tRowSmsIn.addView(fieldsmsin);
	                	
	                	// Incoming SMS always shows the free text; no rate column is read for it.
	                	TextView fieldinsms = new TextView(this);
	                	fieldinsms.setPadding(10, 0, 0, 0);
	                	
						// Get sms incoming litteral
	        			fieldinsms.setText(getResources().getString(R.string.incoming) + " : " +  getResources().getString(R.string.free));
	                	fieldinsms.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));             
	                	tRowSmsIn.addView(fieldinsms);
	                	
	                	tableLayout.addView(tRowSmsIn,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	                	
				    	//********************************************	    	    	
					   	//	Call title
					   	//******************************************** 	                	
	                	TableRow tRowCall = new TableRow(this);
		            	// This Call title is created only inside the SMS branch, so countries
		            	// marked 99999 get their incoming-call line without this title.
		            	tRowCall.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));		                			            			           				            	
	            		tRowCall.setGravity(Gravity.CENTER_VERTICAL);
	            		
		                TextView callTitleField = new TextView(this);
		                callTitleField.setText(R.string.call);
		                callTitleField.setTextColor(Color.WHITE);
		                callTitleField.setTextSize(18);
		                callTitleField.setPadding(15, 0, 0, 0);
		                callTitleField.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		                tRowCall.addView(callTitleField);
		                tableLayout.addView(tRowCall,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));	                						
	                } 
	                
	                // Incoming call rates
	                if (rec[4] != null) { 
				    	//********************************************	    	    	
					   	//	Get the call rates, "0" = stored incoming tariff
					   	//********************************************						    
	                	DecimalFormat df = new DecimalFormat("0.00");
	                	String buyrate = "";
	                	// "0" means the country has no own incoming rate, so the cached user
	                	// tariff is shown, e.g. tmpalt "120" gives "$0.12 USD/min", and a "0"
	                	// cache gives "$0.00 USD/min".
	                	if (rec[4].equals("0")) {
	                		double buyratedb = Double.valueOf(tmpalt) * 0.001;
		                	buyrate = "$" + df.format(buyratedb) + " USD/min";
	                	}
	                	else
	                	{
	                		// Same thousandths scale as the cached tariff: "85" gives "$0.09
	                		// USD/min" after two-decimal rounding.
	                		double buyratedb = Double.valueOf(rec[4]) * 0.001;
		                	buyrate = "$" + df.format(buyratedb) + " USD/min";
	                	}
	                	// Incoming
	                	TableRow tRowCallIn = new TableRow(this);
	                	tRowCallIn.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	                	ImageView fieldcallin = new ImageView(this);
	                	tRowCallIn.addView(fieldcallin);
	                	
	                	TextView fieldincall = new TextView(this);
	                	fieldincall.setPadding(10, 0, 0, 0);
	                	fieldincall.setText(getResources().getText(R.string.incoming) + " : " + buyrate);             
	                	fieldincall.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));             
	                	tRowCallIn.addView(fieldincall);
	                	
	                	tableLayout.addView(tRowCallIn,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));	                	
	                }
		       	}
		       	
		       	//********************************************	    	    	
		       	// ajoute la zone en mode affichage enfant :
		       	//********************************************	    	    			       	    	
		       	
		        // Subnumber
	        	TableRow tRow2 = new TableRow(this);           
	        	// Added for every record, including the first of each country, so each sub-zone
	        	// gets its own line under the header.
	        	tRow2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));		                			            			           				            	
	            	
	            ImageView fielddummy = new ImageView(this);
	          	tRow2.addView(fielddummy);
	          	
	            TextView fieldrate = new TextView(this);
	            fieldrate.setPadding(10, 0, 0, 0);
	            
	            // Capitalised and lowercase forms map to separate string resources, so each keeps
	            // its casing in the translated label.
	            String zoneName = cmpSubCountry.replaceAll("Landline", (String)getResources().getText(R.string.landline));
	            zoneName = zoneName.replaceAll("landline", (String)getResources().getText(R.string.landline_min));
	            zoneName = zoneName.replaceAll("Mobile", (String)getResources().getText(R.string.mobile));
	            zoneName = zoneName.replaceAll("mobile", (String)getResources().getText(R.string.mobile_min));
	            zoneName = zoneName.replaceAll("Other", (String)getResources().getText(R.string.other));
	            try {
	            	// The listener receives the cents string and a label such as "Name (Mobile)"
	            	// built from the country and translated zone.
	            	tRow2.setOnClickListener(new DidRateInfoClickListener(this, cmpRate, prefs, rec[0] + " (" + zoneName + ")"));
	            } catch (Exception e) {}
	            
	         	try {
	         		// Rounding tariff
	         		DecimalFormat formattrf = new DecimalFormat("#.#");
	         		// "#.#" keeps at most one decimal and drops a trailing zero: "12.5" stays
	         		// "12.5", "12.0" becomes "12". On a parse failure the catch shows the raw
	         		// string.
	         		String roundedAmount = formattrf.format(Double.valueOf(cmpRate));
	                fieldrate.setText(zoneName + " : " + roundedAmount + " \u00A2" + "/min");
	         	} catch (Exception e) {
	         		fieldrate.setText(zoneName + " : " + cmpRate + " \u00A2" + "/min");
	         	}
	            fieldrate.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));             
	            tRow2.addView(fieldrate);
	            
	           	
	           	tableLayout.addView(tRow2,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));	             
		        
		        // Set after the rows are added, so the next record of the same country skips the
		        // header block.
		        tmpProd = rec[0]; // On initiailse le pays en cours pour ne pas créer le TR
		    }
       	}
	}
}
