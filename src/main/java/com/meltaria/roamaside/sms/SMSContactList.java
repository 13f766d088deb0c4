/*
 * Lists the SMS contacts not marked deleted, sorted by name, from the smscontacts provider. It
 * also records in the "newmsg" preference whether any listed contact has newMsg "1".
 * onActivityResult handles request code 199 by reading the picked contact's name and phone
 * numbers. One number is normalized and handed to AddContactDialog through preferences. Several
 * numbers open a context menu whose items carry order 7000 plus the number's index, and
 * onContextItemSelected maps the item back, normalizes it, and may prefix 1 for US or Canadian
 * numbers.
 */
package com.meltaria.roamaside.sms;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.DbUpdater;
import com.meltaria.roamaside.toolbox.PhoneNumberNormalizer;

import java.util.ArrayList;

public class SMSContactList extends Activity
{

	private static final String contactsUri = "content://"
			+ AppConfig.contentProvider + "/smscontacts";

	private ListView contactListView;
	private ContactAdapter contactAdapter;

	DbUpdater dbHelper;

	/**
	 * Shared between onActivityResult, the context menu methods and showEditContactDialog; they
	 * describe the last picked contact.
	 */
	private String contactName ="";
	private String selectedNumber;
	/**
	 * Fixed 100-slot arrays; phoneCount tells how many slots belong to the last picked contact.
	 */
	private String[] phoneNumbers = new String[100]; 
	private String[] phoneLabels = new String[100];
	private int phoneCount = 0;
	ArrayList contacts = new ArrayList();

	/**
	 * Passes the name and chosen number to AddContactDialog through edctcname and edctcphone.
	 * edctcvirt is not written, so any earlier value stays in the preferences.
	 */
	private void showEditContactDialog() {
		SharedPreferences prefs = PreferenceManager.
				getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("edctcname", contactName);
		editor.putString("edctcphone", selectedNumber);
		editor.commit();

		AddContactDialog addContactDialog = new AddContactDialog (this);
		addContactDialog.setOwnerActivity(this);
		addContactDialog.show();
	}
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		AppLogger.logDebug("SMSContactList", "onActivityResult(): "
				+ Integer.toString(requestCode) + "," + Integer.toString(resultCode));

		// Only request code 199 with RESULT_OK is handled, so a cancelled pick does nothing.
		if (requestCode == 199 && resultCode
				== Activity.RESULT_OK) {
			Uri contactData = data.getData();
			
			// The first row of the picked contact URI supplies its _ID and display name.
			Cursor cursor =  getContentResolver().query(contactData, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
				String name = cursor.getString(cursor.getColumnIndexOrThrow(
						ContactsContract.Contacts.DISPLAY_NAME));

				// Resetting the count makes this pick overwrite the numbers left from an earlier
				// one.
				phoneCount = 0;
				contactName = name;
				Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
						null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", 
						new String[] { id }, null);
				if (phones != null) {
					while (phones.moveToNext()) {
						String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						AppLogger.logDebug("SMSContactList", "found: " + number);
						int type = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
						// Every number is stored; only its label depends on the type (home,
						// mobile, work, anything else as other).
						switch (type) {
						case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
							this.phoneNumbers[phoneCount] = number;
							this.phoneLabels[phoneCount] = this.getResources().
									getString(R.string.t_home);
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
							this.phoneNumbers[phoneCount] = number;
							this.phoneLabels[phoneCount] = this.getResources().
									getString(R.string.t_mobile);
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
							this.phoneNumbers[phoneCount] = number;
							this.phoneLabels[phoneCount] = this.getResources().
									getString(R.string.t_work);
	
							break;
						default:
							this.phoneNumbers[phoneCount] = number;
							this.phoneLabels[phoneCount] = this.getResources().
									getString(R.string.t_other);
							break;
						}
						phoneCount = phoneCount + 1;
					}
					phones.close();
				}

				// A contact without numbers is only logged and no dialog opens.
				if (phoneCount == 0) {
					AppLogger.logDebug("SMSContactList", "no number");
				} else if (phoneCount == 1) {
					AppLogger.logDebug("SMSContactList", "only 1 number");

					// The single-number path only normalizes; the US and Canada prefix check is
					// applied only to menu choices.
					selectedNumber =
							PhoneNumberNormalizer.normalizePhoneNumber(
									phoneNumbers[0]);
					showEditContactDialog();
				} else {
					AppLogger.logDebug("SMSContactList", "more than 1 number");
					final ImageView addButton = (ImageView) findViewById(R.id.img_addctcbook);

					// The menu is built by onCreateContextMenu from the arrays just filled.
					registerForContextMenu(addButton);
					addButton.showContextMenu();
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		AppLogger.logDebug("SMSContactList", "onActivityResult() ends");
	}
	@Override 
	public boolean onContextItemSelected (MenuItem item) {
		AppLogger.logDebug("SMSContactList", "onContextItemSelected()");

		// Menu items were added with order 7000 plus their index, so this loop recovers the index
		// of the chosen number.
		for (int c=0; c< phoneCount; c++) {
			if (item.getOrder() == c + 7000) {

				// For US and Canada number,
				// preprocess entered phone number
				String ctry = PreferenceManager
						.getDefaultSharedPreferences(this).getString("isoctry", "");

				String enteredPh = this.phoneNumbers[item.getOrder() - 7000];

				String normalizedPh = PhoneNumberNormalizer.normalizePhoneNumber(
						enteredPh);

				// The prefix check needs all of these: no leading "+", country CA or US, a
				// normalized length of 10, and no leading "1" or "011".
				if (enteredPh.startsWith("+") == false) {
					if (ctry.equals("CA") || ctry.equals("US")) {
						if (normalizedPh.length() == 10) {
							if (normalizedPh.startsWith("1") == false
									&&  normalizedPh.startsWith("011") == false) {
								try {
									this.dbHelper = new DbUpdater (this);
									String countryDbName = "countryareacode";
									String[] columns = {"areaCode"};
									String whereClause = "areaCode=?";
									String[] whereArgs = {normalizedPh.substring(0,3)};	
									// When the area code (the first three digits) is not listed, a
									// leading 1 is added, e.g. 8195550123 becomes 18195550123. An
									// exception keeps the number unchanged.
									if (this.dbHelper.queryStringAt(countryDbName, 
											columns, whereClause, whereArgs,null, 0)
											.equals("0")) {
										normalizedPh = new StringBuilder(String.valueOf(1)).
												append(normalizedPh).toString();
									} else {
										AppLogger.logDebug("SMSContactList", 
												"adding 1 to the number would not help");
									}

								} catch (Exception e) {
									AppLogger.logError("SMSContactList", 
											"exception while validating the number");
								}
							} else {
								AppLogger.logDebug("SMSContactList", 
										"1 was not added to the number");
							}
						}
					}
				}				
				// This is the normalized number, with a leading 1 if the area-code check added it.
				selectedNumber = normalizedPh;
				showEditContactDialog();
				break;
			}
		}
		// Any selected item is reported as handled.
		return true;
	}

	@Override 
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		AppLogger.logVerbose("SMSContactList", "onCreate()");
		setContentView(R.layout.sms_contactlist);
		
		TextView innoctc = (TextView) this.findViewById(R.id.im_nocontact);

		TextView addctx = (TextView) this.findViewById(R.id.tx_addcontact);
		ImageView addcti = (ImageView) this.findViewById(R.id.im_addcontact);
		ImageView btnAdd = (ImageView) this.findViewById(R.id.img_addctc);
		// The text, icon and add button share one listener.
		AddContactListener addCtListener = new AddContactListener(this);
		addctx.setOnClickListener(addCtListener);
		addcti.setOnClickListener(addCtListener);
		btnAdd.setOnClickListener(addCtListener);

		try {
			final ImageView btnAddBk = (ImageView) this.findViewById(R.id.img_addctcbook);
			btnAddBk.setOnClickListener(new PickContactClickListener(this));
		} catch (Exception e){
			
		}

		dbHelper = new DbUpdater(this);
		Uri contacts = Uri.parse(contactsUri);
		String[] projection = 
			new String[] {
				"ctcName",
				"ctcNo",
				"didNo",
				"newMsg"
		};
		// Only rows with isDel "0" and isSMS "1" are listed, sorted by name.
		Cursor c = getContentResolver().query(contacts, 
				projection, 
				"isDel =? AND isSMS =?", 
				new String[] {
						"0",
						"1"
				}, 
				"ctcName ASC");

		String[][] cVals = dbHelper.cursorToArray(c, projection);
		// If contact database is empty,
		// show the no-contact notice

		if (cVals == null || cVals.length == 0) {
			innoctc.setVisibility(View.VISIBLE);
		} else {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			boolean newMessageExists = false;
			innoctc.setVisibility(View.GONE);
			for (String[] row : cVals) {
				// Columns come in projection order: ctcName, ctcNo, didNo, newMsg.
				this.contacts.add(new ContactEntry(row[0], row[1], row[2], row[3]));
				if("1".equals(row[3])) {
					newMessageExists = true;
				}
			}

			contactAdapter = new ContactAdapter(this, this.contacts);
			contactListView = (ListView) findViewById(R.id.smscontactlist);
			contactListView.setItemsCanFocus(false);
			contactListView.setAdapter(contactAdapter);
			
			// "newmsg" becomes true if any listed contact has newMsg "1" and false otherwise. It
			// is left unchanged when the list is empty.
			if (newMessageExists) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("newmsg",true);
				editor.commit();
			} else {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("newmsg",false);
				editor.commit();
			}
			contactListView.setOnItemClickListener(
					new ContactClickListener(this, prefs));
		}
	}
	/**
	 * Handle selection made long press event (context menu)
	 */
	public void onCreateContextMenu (ContextMenu menu, View view, 
			ContextMenu.ContextMenuInfo info) {
		super.onCreateContextMenu(menu, view, info);
		AppLogger.logDebug("SMSContactList", "onCreateContextMenu()");
		// The header shows the last picked contact's name. Each item reads "label: number", with
		// group 0, the clicked view's id, and order 7000 plus its index.
		menu.setHeaderTitle(contactName);
		for (int c=0; c < phoneCount;c++) {
			menu.add(0, view.getId(), c + 7000, 
					new StringBuilder(String.valueOf(phoneLabels[c])).
					append(": ").
					append(phoneNumbers[c]).toString());
		}
	}
}
