/*
 * Builds a scrolling table of calls read from the cdr content provider, newest first, keeping only
 * rows whose cost is "0", empty or the text "null" and whose callType is 3. onCreate queries the
 * rows and turns the cursor into a string array through DbUpdater. It then adds either one centred
 * no-call row or three table rows per call: destination with duration, contact name with local
 * time, and a divider image. lookupContactName runs once per listed call while the table is built,
 * so each call costs one contacts query inside onCreate, on the main thread.
 */
package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.DbUpdater;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This activity displays m2m calls from the 'cdr' table.
 */
public class InfoCDRm2m extends Activity {
    /**
     * Tag passed to AppLogger for each debug message from this screen.
     */
    private static String logTag = "InfoCDRm2m";
    /**
     * Static, so one array is shared by every instance of this activity and is replaced each time
     * onCreate runs; the loop reads each row by position in the Columns order.
     */
    private static String[][] callHistory = null;
    /**
     * Built once from the provider authority in AppConfig; the query below targets its cdr path.
     */
    private static final String cdrUri = "content://"
            + AppConfig.contentProvider + "/cdr";
    /**
     * Created in onCreate and used only to convert the query cursor into callHistory.
     */
    private DbUpdater cdrHelper;

    /**
     * Returns the text shown under a destination: a fallback string first, replaced by the display
     * name of the first contacts match when there is one.
     */
    private String lookupContactName(String number) {
        String name = "";
        try {
            // Default text when no contact matches; because the catch below keeps whatever has
            // been set so far, this is also the result if a later step throws.
            name = (String) getResources().getText(R.string.not_in_cb);
            // A destination whose first character is an ASCII letter switches the fallback to the
            // tribm string; the contacts lookup still runs and can override it.
            Matcher tm = Pattern.compile("^[A-Za-z]").matcher(number);
            if (tm.find()) {
                name = (String) getResources().getText(R.string.tribm);
            }
            String[] phonecolumns = new String[] {
                    ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.PhoneLookup.NUMBER };
            // Uri.encode turns characters such as spaces, '+' or '#' into escapes, so the whole
            // number travels as one path segment of the filter URI.
            Uri lookupuri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number));
            // do lookup
            Cursor lookupc = getContentResolver().query(lookupuri, phonecolumns,
                    null, null, null);
            // use first match
            if ((lookupc != null) && (lookupc.moveToFirst())) {
                // The column is found by name, so the order of phonecolumns does not matter.
                int nindex = lookupc
                        .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                name = lookupc.getString(nindex);
            }
            // Any exception here or earlier in the try is swallowed, and the method returns the
            // fallback set before the failure.
            lookupc.close();
        } catch (Exception ex) {
        }

        // If even the first resource lookup fails, the empty string set at the top is returned.
        return name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.logDebug(logTag, "create");
        super.onCreate(savedInstanceState);
        // The layout must contain scr_main and tab_plan, since both are looked up by id and cast
        // directly below.
        setContentView(R.layout.info_cdr_m2m);
        // get main layout and set its background
        ScrollView content = (ScrollView) findViewById(R.id.scr_main);
        // The background resource comes from AppConfig rather than from the layout.
        content.setBackgroundResource(AppConfig.backgroundResId);

        // setup our database helpers
        cdrHelper = new DbUpdater(this);

        // get m2m calls from cdr
        Uri myCDR = Uri.parse(cdrUri);
        // Column order fixes the shape of each callHistory row: index 0 calldate, 1 ISOCode, 2
        // dst, 3 duration.
        String Columns[] = { "calldate", "ISOCode", "dst", "duration" };
        // cost is matched as text against "0", "" and "null", and callType against "3", all
        // through bound selection arguments; "calldate DESC" puts the most recent call first.
        Cursor cdrcursor = getContentResolver().query(myCDR, Columns,
                "(cost =? OR cost =? OR cost =?) and callType =?", new String[] {
                        "0", "", "null", "3" },
                "calldate DESC");

        // Every later step reads from this array, not from the cursor.
        callHistory = cdrHelper.cursorToArray(cdrcursor, Columns);

        // array date ref
        SimpleDateFormat mysdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mysdf.setCalendar(Calendar.getInstance(new SimpleTimeZone(0, "GMT")));
        // get the table layout from main layout
        TableLayout t = (TableLayout) findViewById(R.id.tab_plan);

        // is there any history...
        if (callHistory == null || callHistory.length == 0) {
            // no history; display a no-history message
            // setup and add a new row
            TableRow tr = new TableRow(this);
            // In the empty case the single row and its text fill the table, so the gravity can
            // centre the message.
            tr.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.MATCH_PARENT));
            tr.setGravity(Gravity.CENTER);

            // add no-call message
            TextView v1 = new TextView(this);
            v1.setText(getText(R.string.no_call));
            v1.setTextColor(Color.WHITE);
            v1.setTextSize(16);
            v1.setTypeface(Typeface.DEFAULT_BOLD);
            TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            v1.setLayoutParams(rowParams);
            // The 50-pixel top padding moves the no-call message down from the table's top edge.
            v1.setPadding(0, 50, 0, 0);
            tr.addView(v1);

            // add new row to table
            t.addView(tr, new TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // we have history
            AppLogger.logDebug(logTag, Integer.toString(callHistory.length)
                    + " calls in history");

            // get cell
            String cell = Calendar.getInstance().getTimeZone().getDisplayName(false, TimeZone.SHORT).toUpperCase();
            // cell is the short display name of the device's default time zone, upper-cased, and
            // is logged for debugging.
            AppLogger.logDebug(logTag, "cell is: " + cell);

            // put calls in view
            for (String[] call : callHistory) {
                // get call info
                String d = call[0].trim();
                // calldate holds seconds; multiplying by 1000 gives the milliseconds Date expects,
                // for example "1300000000" becomes 1300000000000. A blank or non-numeric calldate
                // makes parseLong throw out of onCreate.
                String ms = String.valueOf(Long.parseLong(d) * 1000L);
                Date date = new Date(Long.parseLong(ms));
                // date format string and set cell calendar
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM h:mm a");
                sdf.setCalendar(Calendar.getInstance(new SimpleTimeZone(0,cell)));
                // android.text.format.DateFormat renders in the device's default time zone: a
                // two-digit day, short month name and 12-hour time with AM/PM.
                String time = DateFormat.format("dd MMM h:mm a", date)
                        .toString();
                // destination
                String dst = call[2];
                // The formatted value is what the prefix check, the label and the contacts lookup
                // all receive.
                dst = PhoneNumberUtils.formatNumber(dst);

                String duration = call[3];

                // setup and add a new row
                TableRow tr = new TableRow(this);
                tr.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT));
                tr.setGravity(Gravity.LEFT);
                // add the country/destination number
                TextView v1 = new TextView(this);
                // show the destination without its 990 prefix
                String shownDst = dst;
                try {
                    // Only text that starts with "990" is shortened, for example "990123456" is
                    // shown as "123456"; the check runs on the formatted number, so any separators
                    // that formatting adds are part of what is tested.
                    if (dst != null && dst.startsWith("990")) {
                        shownDst = dst.substring(3);
                    }
                } catch (Exception ex) {
                }
                // If the check above threw, shownDst still holds the full formatted number.
                v1.setText(shownDst);

                v1.setTextColor(Color.WHITE);
                v1.setTextSize(16);
                v1.setTypeface(Typeface.DEFAULT_BOLD);
                v1.setPadding(4, 2, 4, 0);
                TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                v1.setLayoutParams(rowParams);
                tr.addView(v1);

                // add the duration as second column
                TextView v2 = new TextView(this);
                // duration is shown as stored with " min" appended; no unit conversion happens
                // here.
                v2.setText(duration + " min");
                v2.setTextColor(Color.WHITE);
                v2.setTextSize(14);
                v2.setPadding(4, 2, 4, 0);
                rowParams = new TableRow.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                v2.setLayoutParams(rowParams);
                // Right gravity together with the stretchable first column keeps the duration at
                // the right edge.
                v2.setGravity(Gravity.RIGHT);
                tr.addView(v2);
                // add new row to table
                t.addView(tr, new TableLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                // now add destination second row
                tr = new TableRow(this);
                tr.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT));
                tr.setGravity(Gravity.LEFT);
                // add the contact name of the destination
                TextView v3 = new TextView(this);
                // The lookup receives the formatted number with any "990" prefix still present,
                // not the shortened text shown in the row above.
                v3.setText(lookupContactName(dst));
                v3.setTextColor(Color.LTGRAY);
                v3.setTextSize(12);
                v3.setPadding(4, 0, 4, 2);
                rowParams = new TableRow.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                v3.setLayoutParams(rowParams);
                tr.addView(v3);

                // add the date as second column
                TextView v4 = new TextView(this);
                // The date appears on the second row, opposite the contact name.
                v4.setText(time);
                v4.setTextColor(Color.LTGRAY);
                v4.setTextSize(12);
                v4.setPadding(4, 0, 4, 2);
                v4.setGravity(Gravity.RIGHT);
                rowParams = new TableRow.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                v4.setLayoutParams(rowParams);
                tr.addView(v4);
                // add new row to table
                t.addView(tr, new TableLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                // set stretchable
                t.setColumnStretchable(0, true);

                // add a divider for the new selection
                tr = new TableRow(this);
                tr.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT));
                tr.setGravity(Gravity.CENTER);

                // add a separator
                ImageView i = new ImageView(this);
                i.setPadding(0, 2, 0, 2);
                // Each call ends with this divider row, so every call takes three table rows.
                i.setImageResource(R.drawable.divider_horizontal);
                rowParams = new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT);
                i.setLayoutParams(rowParams);
                // The image row is added like the text rows, full width with wrapped height.
                tr.addView(i);

                // add new row to table
                t.addView(tr, new TableLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                // set stretchable
                t.setColumnStretchable(0, true);
            }
        }
    }
}
