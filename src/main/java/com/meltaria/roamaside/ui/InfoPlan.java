/*
 * Shows one usage plan: its name, its start and end times, and the included, used and remaining
 * minutes for outbound and inbound calls. onCreate queries the balance table through the content
 * provider for plans that have a name and have not yet ended. It converts the cursor to a string
 * array with DbUpdater and fills the layout views from it. Because rows are sorted by end date
 * ascending and the loop overwrites its variables, the plan ending last is the one displayed.
 */
package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.DbUpdater;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;

/**
 *	Usage plan information
 */
public class InfoPlan extends Activity{
	
	/** field containing class name for logging purposes */
	private static String TAG = "InfoPlan";
	
	/** holds plan rows data */
	static String [][] planRows=null;

	/** uri for balance data */
	private static final String balanceUri = "content://"+AppConfig.contentProvider+"/balance";

	/** database helper */
	private com.meltaria.roamaside.toolbox.DbUpdater dbHelper;

	/**
	 * Plan data is read once, at creation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.logDebug(TAG, "create");
		super.onCreate(savedInstanceState);
        setContentView(R.layout.info_myplan);
       
        LinearLayout lin_main = (LinearLayout) findViewById(R.id.lin_main);
        lin_main.setBackgroundResource(AppConfig.backgroundResId);
        
        TextView txt_planname = (TextView) findViewById(R.id.txt_planname);
        TextView txt_planstarts = (TextView) findViewById(R.id.txt_planstarts);
        TextView txt_planends = (TextView) findViewById(R.id.txt_planends);
        TextView txt_planincluded_out = (TextView) findViewById(R.id.txt_planincluded_out);
        TextView txt_planused_out = (TextView) findViewById(R.id.txt_planused_out);
        TextView txt_planremaining_out = (TextView) findViewById(R.id.txt_planremaining_out);
        TextView txt_planincluded_in = (TextView) findViewById(R.id.txt_planincluded_in);
        TextView txt_planused_in = (TextView) findViewById(R.id.txt_planused_in);
        TextView txt_planremaining_in = (TextView) findViewById(R.id.txt_planremaining_in);
        LinearLayout lay_outbound = (LinearLayout) findViewById(R.id.lay_outbound);
        ProgressBar pro_planprogress_out = (ProgressBar) findViewById(R.id.pro_planprogress_out);
        ProgressBar pro_planprogress_in = (ProgressBar) findViewById(R.id.pro_planprogress_in);
        
		//current Unix time stamp
        long curTime = System.currentTimeMillis() / 1000;

        // data holder
        this.dbHelper = new DbUpdater(this);
        
        // request data from content provider
        Uri uri = Uri.parse(balanceUri);
        String[] uriProjection = new String[]{
        		"planName",
        		"planStartDate",
        		"planEndDate",
        		"planOutMinutes",
        		"planOutMinutesRem",
        		"planInMinutes",
        		"planInMinutesRem"
        };
        // Rows with an empty name or the literal text "null" are skipped, and planEndDate is
        // compared with curTime, so both must be Unix seconds; a plan ending exactly now is
        // excluded.
        String uriWhereClause = "planName !=\"\" AND planName !=\"null\" AND planEndDate > "+curTime;
        
		Cursor cursor = this.getContentResolver().query(
				uri, uriProjection,
				uriWhereClause, null, "planEndDate ASC"
		);
		
		// make result array
		planRows = this.dbHelper.cursorToArray(cursor, uriProjection);
		
		// With no array, the views keep whatever the layout defines.
		if(planRows==null) return;
		
		// parse result (only the last row is shown)
		String name = (String)getResources().getText(R.string.no_active_plan);
    	String started = "";
    	String ends = "";
    	int incminOut = 0;
    	int remminOut = 0;
    	int usedminOut = 0;
    	int incminIn = 0;
    	int remminIn = 0;
    	int usedminIn = 0;
    	SimpleDateFormat dfGMT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formatting through a GMT calendar makes the shown times independent of the device's time
		// zone.
		dfGMT.setCalendar(Calendar.getInstance(new SimpleTimeZone(0, "GMT")));
		for(String[] row: planRows){
    		name = row[0];
    		String startDate = row[1].trim();
    		// Stored values are seconds; multiplying by 1000 gives the milliseconds Date expects,
    		// e.g. 60 becomes 60000.
    		started = dfGMT.format(new Date(Long.parseLong(startDate)*1000));
    		String endDate = row[2].trim();
    		ends = dfGMT.format(new Date(Long.parseLong(endDate)*1000));
    		incminOut = Integer.parseInt(row[3]);
    		remminOut = Integer.parseInt(row[4]);
    		// Used minutes are derived, not stored: 300 included with 120 remaining gives 180
    		// used.
    		usedminOut = incminOut - remminOut;
    		incminIn = Integer.parseInt(row[5]);
    		remminIn = Integer.parseInt(row[6]);
    		usedminIn = incminIn - remminIn;
		}
    	
		// An empty array skips every view update.
		if(planRows.length>0){
	    	txt_planname.setText(name);
	    	txt_planstarts.setText(started);
	    	txt_planends.setText(ends);
	    	// A plan with no outbound minutes hides the whole outbound section; inbound values are
	    	// always shown, even when zero.
	    	if(incminOut!=0 ){
		    	txt_planincluded_out.setText(incminOut+" min");
		    	txt_planused_out.setText(usedminOut+" min");
		    	txt_planremaining_out.setText(remminOut+" min");
		    	pro_planprogress_out.setMax(incminOut);
		    	// The bar's maximum is the included minutes and its progress the used ones, so 180
		    	// of 300 fills it to 60 percent.
		    	pro_planprogress_out.setProgress(usedminOut);
	    	} else {
	    		lay_outbound.setVisibility(View.GONE);
	    	}
	    	txt_planincluded_in.setText(incminIn+" min");
	    	txt_planused_in.setText(usedminIn+" min");
	    	txt_planremaining_in.setText(remminIn+" min");
	    	pro_planprogress_in.setMax(incminIn);
	    	pro_planprogress_in.setProgress(usedminIn);
		}
	}
}
