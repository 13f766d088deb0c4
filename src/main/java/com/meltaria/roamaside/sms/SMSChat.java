/*
 * Shows one SMS conversation and sends messages to a single contact. The contact's name, virtual
 * number and phone number live in static fields, which onCreate fills from the intent extras and,
 * when the name or virtual number is missing, from smscontacts rows. For a known number onCreate
 * starts ChatLoadThread, and reloadMessages then syncs received messages into smsmessages and
 * posts HistoryLoader to the UI thread. sendMessage checks the length and starts
 * SendMessageThread; sendSmsMessage calls the API and on success stores the virtual number and the
 * sent text.
 */
package com.meltaria.roamaside.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.DbUpdater;
import com.meltaria.roamaside.toolbox.PasswordHasher;
import com.meltaria.roamaside.toolbox.ValidateApiRequests;

import java.net.URLEncoder;
import java.util.ArrayList;

public class SMSChat extends Activity implements View.OnKeyListener{

	/**
	 * The contact fields are static, so they are shared with other classes in the package
	 * (CallListener reads contactNumber) and are overwritten by each new SMSChat's onCreate.
	 */
	static String contactName = "";
	static String contactDid = "";
	static String contactNumber ="";
	private TextView didView;
	private TextView nameView;
	private TextView phoneView;
	TextView charCountView;
	ListView messageList;
	MessageAdapter messageAdapter;
	DbUpdater dbHelper;
	EditText inputField;
	private Button sendButton;
	/**
	 * sendMessage picks the 160 limit when every character is ASCII and the 70 limit otherwise;
	 * onCreate shows the 160 limit in the counter.
	 */
	int asciiCharLimit = 160;
	int unicodeCharLimit = 70;
	boolean requestPending = false;
	/**
	 * Holds MessageItem objects appended by loadMessageHistory in msgDate order.
	 */
	ArrayList messages = new ArrayList();
	ProgressDialog sendProgressDialog = null;
	ProgressDialog deleteProgressDialog = null;
	/**
	 * Set to true by sendSmsMessage once the API reports status "0".
	 */
	boolean numberAssigned = false;

	static final String contactsUri = "content://" + AppConfig.contentProvider 
			+ "/smscontacts";
	static final String messagesUri = "content://" + AppConfig.contentProvider 
			+ "/smsmessages";
	/**
	 * 604800 seconds; syncMessages never asks the server for messages older than now minus this
	 * value.
	 */
	static long retentionSeconds = 7 * 24 * 60 * 60; //  7 days
	final Handler chatHandler = new ChatReloadHandler(this);
	final Handler contactHandler = new RefreshHandler(this);
	final Handler messageHandler = new ProgressDoneHandler(this);
	final Handler sendHandler = new DeleteDoneHandler(this);

	/**
	 * Sends the message through the API and stores it locally on success
	 */
	static void sendSmsMessage(SMSChat chat, String number, String message,
			String senderName) {
		try {
			// Numbers of 7 characters or fewer are dropped silently, e.g. "5551234" sends nothing.
			if (number.length() > 7) {
				chat.dbHelper = new DbUpdater(chat);
				new ValidateApiRequests();
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(chat);
				String serverUrl = AppConfig.apiBaseUrl;
				String username = prefs.getString("username", "");
				// The stored password is hashed on every call and only the hash goes to the API.
				String password = PasswordHasher.hashPassword(prefs.getString("password", ""));
				String[] result = ValidateApiRequests.sendSms(serverUrl, "", AppConfig.appName,
						AppConfig.serviceSecret, username, password,
						prefs.getString("isoctry", ""), number,
						prefs.getString("ctcisoctry", ""), message, senderName);
				// A null result or any status other than "0" leaves both tables untouched.
				// Together with the empty catch, this means the caller gets no signal of failure.
				if (result != null && result[0].equals("0")) {
					chat.numberAssigned = true;
					Uri contacts = Uri.parse("content://" + AppConfig.contentProvider
							+ "/smscontacts");
					ContentResolver resolver = chat.getContentResolver();
					// result[1] becomes didNo on every contact row whose ctcNo equals the number.
					resolver.update(contacts,
							DbUpdater.toContentValues(new String[] { "didNo" },
									new String[] { result[1] }),
							"ctcNo =?", new String[] { number });
					Uri messagesTable = Uri.parse("content://" + AppConfig.contentProvider
							+ "/smsmessages");
					ContentResolver resolver2 = chat.getContentResolver();
					// msgDate is stored as Unix seconds in text form; apiCode and isRead are not
					// set by this insert.
					resolver2.insert(messagesTable,
							DbUpdater.toContentValues(
									new String[] { "ctcNo", "msgDate", "message" },
									new String[] { number,
											Long.toString(System.currentTimeMillis() / 1000L),
											message }));
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Loads the stored messages of the current contact into the list
	 */
	static void loadMessageHistory(SMSChat chat) {
		try {
			// dbHelper is replaced on every call, because cursorToArray is read from it below.
			chat.dbHelper = new DbUpdater(chat);
			Uri messagesTable = Uri.parse(messagesUri);
			String[] projection = new String[] { "apiCode", "ctcNo", "msgDate",
					"isRead", "message" };
			// Only rows of the static contactNumber are read, oldest first.
			Cursor c = chat.getContentResolver().query(messagesTable, projection,
					"ctcNo =?", new String[] { contactNumber }, "msgDate ASC");
			String[][] cVals = chat.dbHelper.cursorToArray(c, projection);
			// With no rows the adapter is left as it was, so the list keeps its previous contents.
			if (cVals != null && cVals.length != 0) {
				for (String[] row : cVals) {
					// Columns arrive in projection order: apiCode, ctcNo, msgDate, isRead,
					// message.
					chat.messages.add(new MessageItem(row[0], row[1], row[2],
							row[3], row[4]));
				}
				// This touches views, so it must run on the UI thread; reloadMessages posts its UI
				// work with runOnUiThread.
				chat.messageAdapter = new MessageAdapter(chat, chat.messages);
				chat.messageList = (ListView) chat.findViewById(R.id.sms_messages);
				chat.messageList.setItemsCanFocus(false);
				chat.messageList.setAdapter(chat.messageAdapter);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Validate message and issue send message thread & progress dialog
	 */
	final void sendMessage() {
		try {
			// Some languages use Non ASCII alphabet, and the message size
			// should be limited by character limit instead of byte limit
			// Detect ASCII characters with RegEx
			int charCount;
			boolean asciix;
			String message = inputField.getText().toString();
			// length() counts UTF-16 units, so a character outside the Basic Multilingual Plane
			// counts as 2.
			charCount = message.length();
			// \A and \z anchor the match to the whole text, so one non-ASCII character fails it.
			// For example, "héllo" gets the 70 limit, and an empty string still matches.
			asciix = message.matches("\\A\\p{ASCII}*\\z");

			// If any non ASCII character exist,
			// do the counting differently
			int charLimit;
			if (asciix) {
				charLimit = asciiCharLimit;
			} else {
				charLimit = unicodeCharLimit;
			}

			// If message exceeds character limit,
			// highlight excess characters in red
			if (charCount > charLimit) {
				// An over-long message is never sent; the counter turns red and the excess text is
				// selected.
				charCountView.setTextColor(Color.RED);
				// Example: with a limit of 160 and 170 characters typed, the selection runs from
				// index 160 to 170.
				inputField.setSelection(charLimit, charCount);
			} else {
				charCountView.setTextColor(Color.WHITE);
				// Sending needs a contact number and a non-empty message. The network call runs on
				// SendMessageThread, off the UI thread.
				if (SMSChat.contactNumber.equals("") == false) {
					if (message.length() > 0) {
						new SendMessageThread(this, message).start();
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * URL-encodes the contact name, trimmed until the encoded form
	 * is at most 108 characters long
	 */
	static String getEncodedContactName() {
		String encodedContactName = "";
		try {
			String name = SMSChat.contactName;
			if (name == null) {
				name = "";
			}
			if (name.equals("") == false) {
				// The name is first cut to 25 characters, which bounds how many loop passes are
				// needed below.
				int nameLength = name.length();
				int encodedLength;

				if (nameLength > 25) {
					name = name.substring(0, 25);
					nameLength = name.length();
				}

				encodedContactName = URLEncoder.encode(name,
						"utf-8");
				encodedLength = encodedContactName.length();

				// Each pass drops characters from the end and re-encodes, cutting more at once
				// when the encoded form is far over 108. Example: 25 characters that each encode
				// to 9 characters give 225 (>215), so 12 are cut; 13 characters give 117, which
				// cuts 1, leaving 12 characters and 108.
				while (encodedLength > 108) {
					int truncCount = 1;
					// The longer the encoded name,
					// the more characters are cut at once
					if (encodedLength > 117) {
						if (encodedLength > 215) {
							// Example: 25 characters each encoding to 6 give 150 (>149), so 5 are
							// cut. 20 characters give 120, which cuts 2, leaving 18 characters and
							// exactly 108.
							truncCount = nameLength / 2;
						} else if (encodedLength > 149 && nameLength > 18) {
							truncCount = 5;
						} else if (encodedLength > 140 && nameLength > 18) {
							truncCount = 4;
						} else if (encodedLength > 131 && nameLength > 18) {
							truncCount = 3;
						} else if (nameLength > 18) {
							truncCount = 2;
						}
					}
					
					name = name.substring(0,
							name.length() - truncCount);
					nameLength = name.length();
					encodedContactName = URLEncoder.encode(
							name, "utf-8");
					encodedLength = encodedContactName.length();
				}
			}
		} catch (Exception e) {
			// An encoding failure returns an empty string, never a partly trimmed one.
			encodedContactName = "";
		}
		return encodedContactName;
	}

	/**
	 * Only asks for confirmation. The deletion starts from ShowProgressClickListener.
	 */
	static void deleteSMSs(SMSChat chat) {
		AppLogger.logDebug("SMSChat", "deleteSMSs");
		AlertDialog.Builder builder = new AlertDialog.Builder(chat);
		String title = chat.getResources().getString(R.string.delete);
		String message = chat.getResources().getString(R.string.are_you_sure);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setIcon(R.drawable.delchat);
		builder.setPositiveButton(R.string.yes, new ShowProgressClickListener(chat, title));
		builder.setNeutralButton(R.string.cancel, new CancelDialogListener(chat));
		builder.show();
	}

	/**
	 * The current contact reaches EditContactDialog through the edctcname, edctcphone and
	 * edctcvirt preferences. commit() writes them synchronously before the dialog is created.
	 */
	static void editContactName(SMSChat chat) {
		AppLogger.logDebug("SMSChat", "editContactName");
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(chat).edit();
		editor.putString("edctcname", contactName);
		editor.putString("edctcphone", contactNumber);
		editor.putString("edctcvirt", contactDid);
		editor.commit();
		EditContactDialog editDialog = new EditContactDialog(chat);
		editDialog.setOwnerActivity(chat);
		editDialog.show();
	}

	static void deleteContact(SMSChat chat) {
		AppLogger.logDebug("SMSChat", "deleteContact");
		AlertDialog.Builder builder = new AlertDialog.Builder(chat);
		// The title reads as the delete string, a space, then the contact number.
		String title = new StringBuilder(String.valueOf(chat.getResources()
				.getString(R.string.delete))).append(" ").append(contactNumber).toString();
		String warning = chat.getResources().getString(R.string.warn_delete_contact_x,
				AppConfig.appName);
		// A contact without a virtual number gets only its name as the message. One with a virtual
		// number gets the warning, formatted with the app name.
		String message = contactDid.equals("") ? contactName : warning;
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setIcon(R.drawable.deluser);
		builder.setPositiveButton(R.string.yes, new DeleteChatClickListener(chat, title));
		builder.setNeutralButton(R.string.cancel, new DismissDialogListener(chat));
		builder.show();
	}

	static void inviteContact(SMSChat chat) {
		AppLogger.logDebug("SMSChat", "inviteContact");
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(chat).edit();
		// InviteContactDialog gets the contact through the invctcname and invctcphone preferences,
		// committed before it is shown.
		editor.putString("invctcname", contactName);
		editor.putString("invctcphone", contactNumber);
		editor.commit();
		InviteContactDialog inviteDialog = new InviteContactDialog(chat);
		inviteDialog.setOwnerActivity(chat);
		inviteDialog.show();
	}

	/**
	 * Fetches messages newer than the last stored one,
	 * but not older than the retention period
	 */
	static void syncMessages(SMSChat chat) {
		try {
			// Seconds since the epoch, minus the 604800-second retention.
			long oldestDate = System.currentTimeMillis() / 1000L - retentionSeconds;
			// This reads chat.dbHelper before this method replaces it, so the caller must set it
			// first, as reloadMessages does. It takes the newest msgDate across the whole table,
			// not just this contact. A null helper or a non-numeric value throws, and the empty
			// catch then skips the sync.
			long lastDate = Long.valueOf(chat.dbHelper.queryStringAt("smsmessages",
					new String[] { "msgDate" }, null, null, "msgDate DESC", 0));
			// Example: if the newest stored message is 10 days old, the request starts 7 days back
			// instead.
			if (lastDate < oldestDate) {
				lastDate = oldestDate;
			}
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(chat);
			String serverUrl = AppConfig.apiBaseUrl;
			String username = prefs.getString("username", "");
			String password = PasswordHasher.hashPassword(prefs.getString("password", ""));
			String clientId = AppConfig.appName;
			String clientVersion = AppConfig.serviceSecret;
			chat.dbHelper = new DbUpdater(chat);
			// Only a successful sync records the newest msgDate, read again after the sync,
			// through updateModifTable for smsmessages.
			if (chat.dbHelper.syncReceivedSms(serverUrl, clientId, clientVersion,
					username, password, lastDate)) {
				String latestDate = chat.dbHelper.queryStringAt("smsmessages",
						new String[] { "msgDate" }, null, null, "msgDate DESC", 0);
				DbUpdater helper = chat.dbHelper;
				Long.toString(lastDate);
				helper.updateModifTable("smsmessages", latestDate);
			}
		} catch (Exception e) {

		}
	}

	static void doDeleteContactSMS(SMSChat chat) {
		AppLogger.logDebug("SMSChat", "doDeleteContactSMS()");
		// The work runs on LoginThread, off the UI thread.
		new LoginThread(chat).start();
	}

	static boolean isInternetConnected(SMSChat chat) {
		NetworkInfo networkInfo = ((ConnectivityManager) chat
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		boolean connected;
		// True only when an active network exists and reports itself connected; otherwise a
		// warning is logged.
		if (networkInfo != null && networkInfo.isConnected()) {
			connected = true;
		} else {
			AppLogger.logWarning("SMSChat", "No internet connection");
			connected = false;
		}
		return connected;
	}

	/**
	 * Fetches the received messages, then shows the stored history on the UI thread. ChatLoadThread
	 * runs this off the UI thread.
	 */
	final void reloadMessages() {
		AppLogger.logVerbose("SMSChat", "+reloadMessages");
		// syncMessages reads dbHelper before anything else, so it must be set here first.
		dbHelper = new DbUpdater(this);
		syncMessages(this);
		// View work is posted to the UI thread, since this method runs on a worker thread.
		runOnUiThread(new HistoryLoader(this));
		AppLogger.logVerbose("SMSChat", "-reloadMessages");
	}

	/**
	 * Clears the notification of a pushed message (C2DMReceiver posts it under id 1).
	 */
	final void cancelNotification() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
	}

	static void doDeleteContact(SMSChat chat) {
		AppLogger.logDebug("SMSChat", "doDeleteContac()");
		// The work runs on SyncThread, off the UI thread.
		new SyncThread(chat).start();
	}

	public void onBackPressed () {
		Intent backIntent = new Intent(this, SMSContactList.class);
		// With CLEAR_TOP, an SMSContactList already in the task is brought forward and the
		// activities above it are finished. super is not called, so the back key does not finish
		// this activity directly.
		backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(backIntent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		AppLogger.logVerbose("SMSChat", "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_chat);

		try {
			Intent contactIntent = getIntent();
			// Any of the three extras may be missing and come back as null.
			SMSChat.contactName = contactIntent.getStringExtra("ctcname");

			SMSChat.contactDid = contactIntent.getStringExtra("ctcdid");

			SMSChat.contactNumber = contactIntent.getStringExtra("ctcnumber");

			// With no number, the chat stays inert: no header text, no history load, and
			// sendMessage and CallListener do nothing.
			if (SMSChat.contactNumber == null) {
				SMSChat.contactNumber = "";
			} else {
				// The database lookup runs only when the name or virtual number extra is missing.
				// If no row matches, contactName can remain null; getEncodedContactName treats
				// null as empty.
				if (SMSChat.contactName == null || SMSChat.contactDid == null) {
					// search db for contact name and number
					// if possible and assign it to title
					dbHelper = new DbUpdater(this);
					Uri contacts = Uri.parse(contactsUri);

					String[] projection = new String[] { "ctcName", "didNo" };
					Cursor c = getContentResolver().query(contacts, projection,
							"ctcNo =?", new String[] { contactNumber }, null);

					String[][] cVals = dbHelper.cursorToArray(c, projection);
					// The virtual number is reset before the rows are read, so a number with no
					// row has none. Only values longer than 7 characters are kept, and the last
					// matching row wins.
					SMSChat.contactDid = "";
					if (cVals != null && cVals.length > 0) {
						for (String[] row2 : cVals) {
							SMSChat.contactName = row2[0];
							if (row2[1].length() > 7) {
								SMSChat.contactDid = row2[1];
							}
						}
					}
				}
			}
		} catch (Exception e) {

		}

		// UI Component references
		this.didView = (TextView) this.findViewById(R.id.tex_did);
		this.nameView = (TextView) this.findViewById(R.id.tex_name);
		this.phoneView = (TextView) this.findViewById(R.id.tex_phone);
		this.charCountView = (TextView) this.findViewById(R.id.tex_charct);
		inputField = (EditText) findViewById(R.id.edt_input);
		sendButton = (Button) findViewById(R.id.chat_send_message);
		sendButton.setOnClickListener(new SendClickListener(this));

		AppLogger.logDebug("SMSChat", "manageDisplayArea()");
		// Title Area
		try {


			final Button btnInvite = (Button) findViewById(R.id.bt_invite);
			// The invite button is shown only for contacts
			// without a virtual number
			if (SMSChat.contactNumber.equals("") == false) {
				// A virtual number shorter than 7 characters is cleared and the invite button
				// shown. A 7-character value from the intent is kept, although the lookup above
				// keeps only values longer than 7.
				if (SMSChat.contactDid.length() < 7) {
					SMSChat.contactDid = "";
					btnInvite.setVisibility(View.VISIBLE);
				} else {
					btnInvite.setVisibility(View.GONE);
				}
				this.didView.setText(SMSChat.contactDid);
				this.nameView.setText(SMSChat.contactName);
				this.phoneView.setText(SMSChat.contactNumber);

			} 
			// The counter starts against the ASCII limit, e.g. "0/160".
			charCountView.setText("0/" + String.valueOf(asciiCharLimit));

			final ImageView btn2 = (ImageView) findViewById(R.id.img_delsms);
			btn2.setOnClickListener(new ChatNumberClickListener(this));

			final ImageView btn3 = (ImageView) findViewById(R.id.img_editctc);
			btn3.setOnClickListener(new ClearClickListener(this));

			final ImageView btn4 = (ImageView) findViewById(R.id.img_delctc);
			btn4.setOnClickListener(new ContactClickListener3(this));

			// CallListener passes contactNumber to Main through Main.predialNumber.
			final Button closeBtn = (Button) findViewById(R.id.bt_call);
			closeBtn.setOnClickListener(new CallListener(this));

			btnInvite.setOnClickListener(new ChatSendListener(this));

			// Enter in the input field is handled by onKey below.
			this.inputField.setOnKeyListener(this);
			this.inputField.requestFocus();

			inputField.addTextChangedListener( new ChatLengthWatcher(this));

			// Load message history
			if (SMSChat.contactNumber.equals("") == false) {
				// History loading needs a number and runs off the UI thread. An exception anywhere
				// in this block skips the remaining setup steps silently.
				new ChatLoadThread(this).start();
			}
		} catch (Exception e) {

		}
	}
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean isSendSuccess = false;
		// Only the key-down of Enter is handled. Returning true consumes it so the field does not
		// handle it itself, whether or not sendMessage actually started a send; all other events
		// return false.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
				AppLogger.logVerbose("SMSChat", "enter pressed");

				sendMessage();
				isSendSuccess = true;
			break;
			}
		}
		return isSendSuccess;
	}

	@Override
	protected void onResume() {
		AppLogger.logVerbose("SMSChat", "onResume()");
		super.onResume();
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(this).edit();
		// While the activity is in the foreground, "inchatwith" holds this contact's number;
		// onPause sets it back to "nobody".
		editor.putString("inchatwith", SMSChat.contactNumber);
		editor.commit();
	}

	@Override
	protected void onPause() {
		AppLogger.logVerbose("SMSChat", "onPause()");
		super.onPause();

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("inchatwith", "nobody");
		editor.commit();

	}
}
