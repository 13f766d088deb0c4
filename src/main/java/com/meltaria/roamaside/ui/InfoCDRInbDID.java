/*
 * Shows recorded calls of type 4 as a table. One content-provider query on the cdr URI runs first,
 * DbUpdater turns the cursor into a string array, and then three table rows are built for each
 * record. The first row holds the formatted number with duration and cost, the second holds the
 * address-book name and local time, and the third holds a divider image. The rows and the
 * delete-history button get click listeners from companion classes, built with this activity and,
 * for rows, the formatted number. When the query yields no records, one message row is shown
 * instead and the button and instructions are hidden.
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
import android.view.View;
import android.widget.Button;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InfoCDRInbDID extends Activity {

	private static String logTag = "InfoCDRInbDID";

	/**
	 * Static, so it is shared by every instance of this activity and overwritten on each onCreate.
	 */
	private static String[][] cdrRows = null;

	private static final String cdrUri = "content://" + AppConfig.contentProvider + "/cdr";

	DbUpdater cdrHelper;

	/**
	 * Determine whether the supplied numeric string exists in the user's Android
	 * contact book
	 * 
	 * @param number
	 *            The numeric data string being matched
	 * @return String The formatted nickname of the matched number
	 */
	private String getContactName(String number) {
		// Label fallback order: the not-in-contact-book text, replaced by the tribm text when the
		// number starts with an ASCII letter, then replaced by the contact's display name when the
		// phone lookup finds a match.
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
			// When the query returns null, this call throws, and the empty catch returns whichever
			// fallback label was already set.
			c.close();
		} catch (Exception e) {
		}
		return ctcName;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLogger.logDebug(logTag, "create");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_cdr_pag);

		LinearLayout linBackground = (LinearLayout) findViewById(R.id.lin_main);
		linBackground.setBackgroundResource(AppConfig.backgroundResId);

		cdrHelper = new DbUpdater(this);

		// Initialize the 2D String array to place the multiple CDR entries into
		Uri OUTBOUND_URI = Uri.parse(cdrUri);
		String[] projection = new String[] {
				"calldate", "ISOCode", "src", "duration", "cost"
		};
		String selection = "cost !=? and callType =?";
		String[] selectionArgs = {
				"null", "4"
		}; // Only calls of type 4 with a recorded cost
		String sortOrder = "calldate DESC"; // Most recent at top
		Cursor cursorAll = getContentResolver().query(OUTBOUND_URI, projection, selection, selectionArgs, sortOrder);

		// Rows come back in projection order, so row[0] is calldate, row[2] src, row[3] duration
		// and row[4] cost; the loop below relies on these indexes.
		cdrRows = cdrHelper.cursorToArray(cursorAll, projection);

		@SuppressWarnings("unused")
		SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		gmtFormat.setCalendar(Calendar.getInstance(new SimpleTimeZone(0, "GMT")));

		TableLayout tbl = (TableLayout) findViewById(R.id.tab_pag);

		Button delHist = (Button) findViewById(R.id.but_delhist);

		// Display the calls, or a message if there are none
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

			// Hiding the instructions and the delete button, then returning, means no click
			// listener is attached when there is nothing to delete.
			TextView click = (TextView) findViewById(R.id.txt_call_click_instructions);
			click.setVisibility(View.GONE);
			delHist.setVisibility(View.GONE);
			return;
		}
		// Show the delete-history button
		delHist.setVisibility(View.VISIBLE);

		delHist.setBackgroundResource(AppConfig.buttonResId);

		delHist.setOnClickListener(new InfoCDRInbDIDDeleteClick(this));

		int textColor;

		// The upper-cased short name of the device's default time zone, written to the debug log.
		String cell = Calendar.getInstance().getTimeZone().getDisplayName(false, TimeZone.SHORT).toUpperCase();
		AppLogger.logDebug(logTag, "cell is: " + cell);
		for (String[] row : cdrRows) {
			// calldate is stored as seconds since the epoch; multiplying by 1000 gives the
			// milliseconds that Date expects, and a non-numeric value throws NumberFormatException
			// here.
			Date dateIn = new Date(Long.parseLong(row[0].trim()) * 1000);

			textColor = Color.WHITE;

			// Convert the date from GMT to the user's default time zone (cell
			// network)
			SimpleDateFormat cellFormat = new SimpleDateFormat("dd MMM h:mm a");
			cellFormat.setCalendar(Calendar.getInstance(new SimpleTimeZone(0, cell)));
			// DateFormat.format renders in the device's default time zone, giving the day, short
			// month name and 12-hour time with an AM/PM marker.
			CharSequence formatDate = DateFormat.format("dd MMM h:mm a", dateIn);
			String formatDateOut = formatDate.toString();
			String duration = row[3];
			String price = row[4];
			// The formatted number, not the raw src, is what the row tag, both click listeners and
			// the contact lookup receive.
			String cdrNumber = PhoneNumberUtils.formatNumber(row[2]);

			// Create a new row for each CallDetailRow
			TableRow rowNum = new TableRow(this);
			LayoutParams fillwrap = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			rowNum.setLayoutParams(fillwrap);
			rowNum.setGravity(Gravity.CENTER);

			// Keeps the formatted number on the row view so it can be read back from the view
			// later.
			rowNum.setTag(cdrNumber); // Store the numeric string in the layout

			rowNum.setOnClickListener(new InfoCDRInbDIDNumberClick(this, cdrNumber));

			// Phone Number
			TextView nr = new TextView(this);
			nr.setText(cdrNumber);
			nr.setTextColor(Color.WHITE);
			nr.setTextSize(16);
			nr.setPadding(4, 2, 4, 0);
			nr.setTypeface(Typeface.DEFAULT_BOLD);
			nr.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			rowNum.addView(nr);

			String cost;
			// Only the exact text "0" counts as missed; the row then shows the missed-call text in
			// yellow instead of statistics.
			if (duration.equals("0")) {
				// Assume the call was missed and do not show call statistics
				cost = getResources().getString(R.string.missed_call);
				textColor = Color.YELLOW;
			} else {
				// Cost is divided by 1000 and printed with three decimals: duration "3" and cost
				// "2500" give "3 min / $2.500".
				cost = duration + " min / " + String.format("$%.3f", Float.parseFloat(price) / 1000f);
			}
			// Call duration / rate (second textview line)
			TextView callCost = new TextView(this);
			callCost.setGravity(Gravity.RIGHT);
			callCost.setText(cost);
			callCost.setTextColor(textColor);
			callCost.setTextSize(14);
			callCost.setPadding(4, 2, 4, 0);
			callCost.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			rowNum.addView(callCost);
			tbl.addView(rowNum, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			// Create a new row for each CallDetailRow
			TableRow rowDate = new TableRow(this);
			rowDate.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			rowDate.setGravity(Gravity.CENTER);

			// Contact Name in Address Book
			TextView ctc = new TextView(this);
			ctc.setText(getContactName(cdrNumber));
			ctc.setTextSize(12);
			ctc.setPadding(4, 0, 4, 2);
			ctc.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			// The second row gets its own listener class, separate from the one on the number row
			// above.
			rowDate.setOnClickListener(new InfoCDRInbDIDItemClick(this, cdrNumber));

			rowDate.addView(ctc);

			// Originating Date and Time
			TextView date = new TextView(this);
			date.setText(formatDateOut);
			date.setTextSize(12);
			date.setPadding(4, 0, 4, 2);
			date.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			rowDate.addView(date);
			tbl.addView(rowDate, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			// Stretching column 0 lets the first cell of each row take the spare width.
			tbl.setColumnStretchable(0, true);

			// Create a row for the horizontal divider
			TableRow rowHorz = new TableRow(this);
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
