/*
 * Lists inbound calls (callType "1") newest first as a table built in onCreate. The cdr
 * content-provider query is converted to a string array by DbUpdater, and then each record becomes
 * three table rows. The first row shows the caller number, after anonymous substitution and prefix
 * stripping, with the duration or a missed-call label. The second shows the address-book name and
 * local call time, and the third is a divider image. With no records, one message row is added and
 * onCreate returns early; unlike the DID tab, these rows get no click listeners.
 */
package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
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

public class InfoCDRInbound extends Activity {

	private static String logTag = "InfoCDRInbound";

	/**
	 * Static and replaced on every onCreate, so all instances share the last query's result.
	 */
	private static String[][] cdrRows = null;

	private static final String cdrUri = "content://" + AppConfig.contentProvider + "/cdr";

	private DbUpdater cdrHelper;

	/**
	 * Determine whether the supplied numeric string exists in the user's Android
	 * contact book
	 * 
	 * @param number
	 *            The numeric data string being matched
	 * @return String The formatted nickname of the matched number
	 */
	private String getContactName(String number) {
		// Starts from the not-in-contact-book label, switches to the tribm label when the first
		// character is an ASCII letter, and ends with the contact's display name if the lookup
		// matches; any exception, including close on a null cursor, returns the label reached so
		// far.
		String ctcName = "";
		try {
			ctcName = (String) getResources().getText(R.string.not_in_cb);
			Pattern p = Pattern.compile("^[A-Za-z]");
			Matcher m = p.matcher(number);
			if (m.find()) {
				ctcName = (String) getResources().getText(R.string.tribm);
			}
			String[] projection = new String[] {
					ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.NUMBER };
			Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
			Cursor c = getContentResolver().query(contactUri, projection, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					// Name found
					ctcName = c.getString(c.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				}
			}
			c.close();
		} catch (Exception e) {
		}
		return ctcName;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLogger.logDebug(logTag, "create");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_cdr_inbound);

		ScrollView scVertical = (ScrollView) findViewById(R.id.scr_main);
		scVertical.setBackgroundResource(AppConfig.backgroundResId);

		cdrHelper = new DbUpdater(this);

		// Initialize the 2D String array to place the multiple CDR entries into
		Uri INBOUND_URI = Uri.parse(cdrUri);
		// There is no cost column here; row[3] holds duration, which the loop reads into a
		// variable named price.
		String[] projection = new String[] {
				"calldate", "ISOCode", "src", "duration"
		};
		String selection = "callType =?";
		String[] selectionArgs = {
			"1"
		}; // Only inbound calls
		String sortOrder = "calldate DESC";
		Cursor cursorAll = getContentResolver().query(INBOUND_URI, projection, selection, selectionArgs, sortOrder);

		// cursorToArray keeps projection order, so row[0] is calldate and row[2] is src.
		cdrRows = cdrHelper.cursorToArray(cursorAll, projection);

		@SuppressWarnings("unused")
		SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		gmtFormat.setCalendar(Calendar.getInstance(new SimpleTimeZone(0, "GMT")));

		TableLayout tbl = (TableLayout) findViewById(R.id.tab_plan);

		// Display the inbound calls, or a message if there are none
		if (cdrRows == null || cdrRows.length == 0) {
			// Display the no call messages
			TableRow tblRow = new TableRow(this);
			tblRow.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			tblRow.setGravity(Gravity.CENTER);

			// Message TextView
			TextView msg = new TextView(this);
			msg.setText(getText(R.string.no_call));
			msg.setTextColor(Color.WHITE);
			msg.setTextSize(16);
			msg.setTypeface(Typeface.DEFAULT_BOLD);
			msg.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			msg.setPadding(0, 50, 0, 0);
			tblRow.addView(msg);

			tbl.addView(tblRow, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			return;
		}
		AppLogger.logDebug(logTag, Integer.toString(cdrRows.length) + " calls in history");

		int textColor;
		// Short upper-cased name of the device's default time zone, written to the debug log.
		String cell = Calendar.getInstance().getTimeZone().getDisplayName(false, TimeZone.SHORT).toUpperCase();
		AppLogger.logDebug(logTag, "cell is: " + cell);

		for (String[] row : cdrRows) {

			// Seconds since the epoch are scaled to milliseconds for Date; a non-numeric calldate
			// throws NumberFormatException.
			Date dateIn = new Date(Long.parseLong(row[0].trim()) * 1000);

			textColor = Color.WHITE;

			// Convert the date from GMT to the user's default time zone (cell
			// network)
			SimpleDateFormat cellFormat = new SimpleDateFormat("dd MMM h:mm a");
			cellFormat.setCalendar(Calendar.getInstance(new SimpleTimeZone(0, cell)));
			// Formats in the device's default zone as the day, short month name and 12-hour time
			// with an AM/PM marker.
			CharSequence formatDate = DateFormat.format("dd MMM h:mm a", dateIn);
			String formatDateOut = formatDate.toString();

			// ISO code can be ignored
			String cdrNumber = row[2];
			String price = row[3];

			// Create a new row for each CallDetailRow
			TableRow rowNum = new TableRow(this);
			LayoutParams fillwrap = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			rowNum.setLayoutParams(fillwrap);
			rowNum.setGravity(Gravity.LEFT);

			// Phone Number
			rowNum.setTag(cdrNumber); // Store the numeric string in the layout
			// The tag was already set from the raw src, so it keeps values such as "0". The
			// literal text "null", an empty string and "0" all count as no caller number, and the
			// anonymous label then replaces it for display and for the contact lookup.
			if (cdrNumber.equals("null") || cdrNumber.equals("") || cdrNumber.equals("0")) {
				cdrNumber = getText(R.string.anonymous).toString();
			}
			TextView nr = new TextView(this);
			// Remove a leading "990" prefix if present
			String strippedCDR = null;
			if (cdrNumber != null) {
				try {
					// Only the first three characters are removed: "9901234" shows as "1234",
					// while "1234990" is left unchanged.
					if (!cdrNumber.startsWith("990")) {
						strippedCDR = cdrNumber;
					} else {
						strippedCDR = cdrNumber.substring(3);
					}
				} catch (Exception iobe) {
					strippedCDR = cdrNumber;
				}
			} else {
				strippedCDR = cdrNumber;
			}
			nr.setText(strippedCDR);
			nr.setTextColor(Color.WHITE);
			nr.setTextSize(16);
			nr.setTypeface(Typeface.DEFAULT_BOLD);
			nr.setPadding(4, 2, 4, 0);
			nr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			rowNum.addView(nr);

			// Call duration (second line above)
			String cost;
			TextView callCost = new TextView(this);
			// price holds the duration; exactly "0" gives a bold yellow missed-call label, and
			// anything else shows as, for example, "12 min" for "12".
			if (price.equals("0")) {
				// Assume the call was missed and do not show the duration of 0
				// minutes
				callCost.setTextColor(Color.YELLOW);
				callCost.setText(R.string.missed_call);
				callCost.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			} else {
				cost = price + " min";
				callCost.setText(cost);
				callCost.setTextColor(textColor);
			}
			callCost.setTextSize(14);
			callCost.setPadding(4, 2, 4, 0);
			callCost.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			callCost.setGravity(Gravity.RIGHT);
			rowNum.addView(callCost);
			tbl.addView(rowNum, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			// Create a new row for each CallDetailRow
			TableRow rowDate = new TableRow(this);
			rowDate.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			rowDate.setGravity(Gravity.LEFT);

			// Contact Name in Address Book
			TextView ctc = new TextView(this);
			// The lookup receives the unstripped number, so a "990"-prefixed caller is matched
			// with its prefix, and an anonymous caller is looked up by the label text.
			ctc.setText(getContactName(cdrNumber));
			ctc.setTextColor(Color.LTGRAY);
			ctc.setTextSize(12);
			ctc.setPadding(4, 0, 4, 2);
			ctc.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			rowDate.addView(ctc);

			// Originating Date and Time
			TextView date = new TextView(this);
			date.setText(formatDateOut);
			date.setTextColor(Color.LTGRAY);
			date.setTextSize(12);
			date.setPadding(4, 0, 4, 2);
			date.setGravity(Gravity.RIGHT);
			date.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			rowDate.addView(date);
			tbl.addView(rowDate, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			// Column 0 is stretched so the number and contact cells take the spare width.
			tbl.setColumnStretchable(0, true);

			// Create a row for the horizontal divider
			TableRow rowHorz = new TableRow(this);
			// Each record ends with a divider row holding a single image, so the table grows by
			// three rows per call.
			rowHorz.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			rowHorz.setGravity(Gravity.CENTER);
			ImageView iv = new ImageView(this);
			iv.setPadding(0, 2, 0, 2);
			iv.setImageResource(R.drawable.divider_horizontal);
			iv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			rowHorz.addView(iv);
			tbl.addView(rowHorz, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			tbl.setColumnStretchable(0, true);

		}
	}
}
