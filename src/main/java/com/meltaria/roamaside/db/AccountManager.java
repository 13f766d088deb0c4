/*
 * Reads and writes SIP accounts as rows of AccountsTable.contentUri through the context's
 * ContentResolver. addAccount flattens a SipProfile into column values, and getActiveAccounts
 * rebuilds profiles from the columns array by index. getAccountCount and deleteAllAccounts work on
 * the whole table. Each cursor is closed in a finally block.
 */
package com.meltaria.roamaside.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.meltaria.roamaside.api.SipProfile;
import com.meltaria.roamaside.toolbox.AccountsTable;
import com.meltaria.roamaside.toolbox.AppLogger;

import java.util.ArrayList;

/**
 * Stores the SIP accounts in the accounts table through the app's content provider.
 */
public class AccountManager {

	private static final String tag = "AccountManager";

	/** Columns read back into a SipProfile, in this order. */
	private static final String[] columns = { "id", "active", "wizard", "display_name", "acc_id",
			"reg_uri", "proxy", "realm", "username", "data", "scheme", "datatype", "reg_timeout",
			"publish_enabled", "transport" };

	/**
	 * The context whose ContentResolver serves every query.
	 */
	private final Context context;

	public AccountManager(Context context) {
		this.context = context;
	}

	/**
	 * Removes every stored account.
	 */
	public void deleteAllAccounts() {
		AppLogger.logVerbose(tag, "+deleteAllAccounts");
		// A null selection with null arguments matches every row.
		context.getContentResolver().delete(AccountsTable.contentUri, null, null);
		AppLogger.logVerbose(tag, "-deleteAllAccounts");
	}

	/**
	 * Stores one account as a new row.
	 */
	public void addAccount(SipProfile profile) {
		AppLogger.logVerbose(tag, "+addAccount");
		ContentValues values = new ContentValues();
		// An id of -1 leaves the id column out, so the table chooses it. Any other id is inserted
		// as given.
		if (profile.id != -1) {
			values.put("id", profile.id);
		}
		values.put("active", profile.active);
		values.put("wizard", profile.wizard);
		values.put("display_name", profile.displayName);
		values.put("acc_id", profile.accId);
		values.put("reg_uri", profile.regUri);
		// Proxies are joined with "|", so {"sip:a", "sip:b"} becomes "sip:a|sip:b", and
		// getActiveAccounts splits them back. A null array is stored as null.
		values.put("proxy", profile.proxies == null ? null : android.text.TextUtils.join("|", profile.proxies));
		values.put("realm", profile.realm);
		values.put("username", profile.username);
		values.put("data", profile.md5Password);
		values.put("scheme", profile.scheme);
		values.put("datatype", profile.dataType);
		values.put("reg_timeout", profile.regTimeout);
		values.put("publish_enabled", profile.publishMode);
		values.put("transport", profile.transport);
		context.getContentResolver().insert(AccountsTable.contentUri, values);
		AppLogger.logVerbose(tag, "-addAccount");
	}

	/**
	 * @return the number of stored accounts
	 */
	public int getAccountCount() {
		Cursor cursor = context.getContentResolver().query(AccountsTable.contentUri,
				new String[] { "id" }, null, null, null);
		// A null cursor counts as zero accounts.
		if (cursor == null) {
			return 0;
		}
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	/**
	 * @return the stored accounts that are active, in row order
	 */
	public SipProfile[] getActiveAccounts() {
		ArrayList<SipProfile> profiles = new ArrayList<SipProfile>();
		Cursor cursor = context.getContentResolver().query(AccountsTable.contentUri, columns,
				"active=?", new String[] { "1" }, "id");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					SipProfile profile = new SipProfile();
					// Indexes follow the columns array: 0 is id, 6 proxy, 9 data (md5Password) and
					// 14 transport. Reordering that array means updating every index here.
					profile.id = cursor.getInt(0);
					profile.active = cursor.getInt(1);
					profile.wizard = cursor.getString(2);
					profile.displayName = cursor.getString(3);
					profile.accId = cursor.getString(4);
					profile.regUri = cursor.getString(5);
					String proxy = cursor.getString(6);
					// The pipe is escaped because split takes a regular expression.
					profile.proxies = proxy == null ? null : proxy.split("\\|");
					profile.realm = cursor.getString(7);
					profile.username = cursor.getString(8);
					profile.md5Password = cursor.getString(9);
					profile.scheme = cursor.getString(10);
					profile.dataType = cursor.getInt(11);
					profile.regTimeout = cursor.getInt(12);
					profile.publishMode = cursor.getInt(13);
					profile.transport = cursor.getInt(14);
					profiles.add(profile);
				}
			} finally {
				cursor.close();
			}
		}
		// Returns an empty array, not null, when the cursor is null or has no rows.
		return profiles.toArray(new SipProfile[profiles.size()]);
	}
}
