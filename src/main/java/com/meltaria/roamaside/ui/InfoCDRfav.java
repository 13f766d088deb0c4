package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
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

/**
 * Shows the test call entry, then up to five favorites stored under keys fav1 to fav5 in the
 * default shared preferences.
 */
public class InfoCDRfav extends Activity {

	private static String logTag = "InfoCDRfav";

	/**
	 * Determine whether the supplied numeric string exists in the user's Android
	 * contact book
	 * 
	 * @param number
	 *            The numeric data string being matched
	 * @return String The formatted nickname of the matched number
	 */
	private String getContactName(String number) {
		// Unlike the history tabs, there is no letter-prefix check here. A number with no contact
		// match always gets the not-in-contact-book label.
		String ctcName = "";
		try {
			ctcName = (String) getResources().getText(R.string.not_in_cb);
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

	/**
	 * Appends three rows per entry: number with optional delete icon, contact name, then a
	 * divider. cdrNumber must not be null, because equals is called on it.
	 */
	private void addFavoriteRow(String cdrNumber) {
		// Retrieve the TableLayout where the rows are added
		TableLayout tbl = (TableLayout) findViewById(R.id.tab_fav);

		TableRow rowFavName = new TableRow(this);
		rowFavName.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		rowFavName.setGravity(Gravity.CENTER);
		rowFavName.setTag(cdrNumber); // Store the numeric string in the layout

		// Phone Number View
		TextView nr = new TextView(this);
		nr.setText(cdrNumber);
		nr.setTextColor(Color.WHITE);
		nr.setTextSize(16);
		nr.setPadding(4, 2, 4, 0);
		nr.setTypeface(Typeface.DEFAULT_BOLD);
		nr.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		nr.setOnClickListener(new InfoCDRfavNumberClick(this, cdrNumber));
		rowFavName.addView(nr);

		// Delete user from the list
		ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.deluser);
		iv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		iv.setPadding(4, 2, 4, 0);
		iv.setOnClickListener(new FavDeleteDialogClick(this, cdrNumber));

		// Test Call record cannot be deleted by the user
		if (!cdrNumber.equals(AppConfig.partnerId)) {
			rowFavName.addView(iv);
		}

		tbl.addView(rowFavName, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// Row with the contact name
		TableRow rowAltNum = new TableRow(this);
		rowAltNum.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		rowAltNum.setGravity(Gravity.CENTER);

		// Contact Name in Address Book
		TextView ctc = new TextView(this);

		// Set the label for the test call entry to "Test Call" instead of the
		// contact lookup
		if (cdrNumber.equals(AppConfig.partnerId)) {
			ctc.setText(R.string.testcall);
		} else {
			ctc.setText(getContactName(cdrNumber));
		}
		ctc.setTextSize(12);
		ctc.setPadding(4, 0, 4, 2);
		ctc.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// Both the number and the name react to clicks, with different handlers that receive the
		// same number.
		ctc.setOnClickListener(new InfoCDRfavItemClick(this, cdrNumber));

		rowAltNum.addView(ctc);

		tbl.addView(rowAltNum, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		tbl.setColumnStretchable(0, true);

		// Create a row for the horizontal divider
		TableRow rowHorz = new TableRow(this);
		rowHorz.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		rowHorz.setGravity(Gravity.CENTER);
		ImageView iv2 = new ImageView(this);
		iv2.setPadding(0, 2, 0, 2);
		iv2.setImageResource(R.drawable.divider_horizontal);
		iv2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		rowHorz.addView(iv2);
		tbl.addView(rowHorz, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		tbl.setColumnStretchable(0, true);

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLogger.logDebug(logTag, "create");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_cdr_fav);

		LinearLayout linBackground = (LinearLayout) findViewById(R.id.lin_main);
		linBackground.setBackgroundResource(AppConfig.backgroundResId);

		// Retrieve the Shared Preferences where the user's favorite numbers are kept
		SharedPreferences mSP = PreferenceManager.getDefaultSharedPreferences(this);

		// Retrieve the user's favorite numbers
		String favNum1 = mSP.getString("fav1", "");
		String favNum2 = mSP.getString("fav2", "");
		String favNum3 = mSP.getString("fav3", "");
		String favNum4 = mSP.getString("fav4", "");
		String favNum5 = mSP.getString("fav5", "");

		// Add the default test call number
		addFavoriteRow(AppConfig.partnerId);

		// Add each user's favorites to the favorites list (if not blank)
		if (!favNum1.equals("")) {
			addFavoriteRow(favNum1);
		}
		if (!favNum2.equals("")) {
			addFavoriteRow(favNum2);
		}
		if (!favNum3.equals("")) {
			addFavoriteRow(favNum3);
		}
		if (!favNum4.equals("")) {
			addFavoriteRow(favNum4);
		}
		if (!favNum5.equals("")) {
			addFavoriteRow(favNum5);
		}

		Button addFav = (Button) findViewById(R.id.but_addctc);
		addFav.setVisibility(View.VISIBLE);
		addFav.setBackgroundResource(AppConfig.buttonResId);

		// Open the dialog by clicking the button
		addFav.setOnClickListener(new InfoCDRfavDialogOpenClick(this));
	}
}
