/*
 * Creates the local SQLite database "meltaria.db" at schema version 11 and records that version in
 * the default shared preferences under "dbvers". onCreate writes the preference, then creates the
 * SMS message, SMS contact, incoming-rate, combined-rate and currency tables. onUpgrade reruns
 * onCreate unless the preference already reads "11". Any exception during creation is logged and
 * swallowed, so the caller sees no error.
 */
package com.meltaria.roamaside.toolbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

/**
 * Database helper that create or upgrade the database.
 */
final class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Context of the current view.
	 */
	private final Context context;
	
	/**
	 * Main constructor.
	 * @param aContext
	 */
	public DatabaseHelper(final Context aContext) {
		
		// Call the constructor.
		super(aContext, "meltaria.db", null, 11);
		
		// Set the context.
		this.context = aContext;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public final void onCreate(final SQLiteDatabase db) {
	    AppLogger.logDebug("DatabaseCProvider", "create tables");
	    try {
		    // Marking the version here also covers the case where onUpgrade calls onCreate.
		    db.setVersion(11);
		    // confirm curent db version to prefs
			SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
			SharedPreferences.Editor editor = appPrefs.edit();
			// The preference is written before any table is created, so it reads "11" even if a
			// later CREATE statement throws; commit writes it synchronously.
			editor.putString("dbvers", Integer.toString(11));
			editor.commit();
			// create local sms table if needed
			db.execSQL("CREATE TABLE IF NOT EXISTS smsmessages (id INTEGER PRIMARY KEY AUTOINCREMENT, apiCode BIGINT DEFAULT '', ctcNo VARCHAR(20) NOT NULL DEFAULT '000', msgDate INTEGER, isRead CHAR(1) NOT NULL DEFAULT 1, message TEXT);");
			// Every statement uses IF NOT EXISTS, so rerunning onCreate from onUpgrade keeps
			// existing tables and their rows and adds only the missing ones; column changes to a
			// table that already exists are not applied.
			db.execSQL("CREATE TABLE IF NOT EXISTS smscontacts (id INTEGER PRIMARY KEY AUTOINCREMENT, ctcNo VARCHAR(20) NOT NULL DEFAULT '000', ctcName varchar(40) DEFAULT '', didNo VARCHAR(20) NOT NULL DEFAULT '000', newMsg CHAR(1) NOT NULL DEFAULT 0, isSMS CHAR(1) NOT NULL DEFAULT 0, isDel CHAR(1) NOT NULL DEFAULT 0);");
			// create rates table if needed
			db.execSQL("CREATE TABLE IF NOT EXISTS ratesin (id INTEGER PRIMARY KEY AUTOINCREMENT, CountryId INTEGER, CountryName varchar(40), CountryIso varchar(10), smsRate INTEGER, inRate INTEGER, apiCode INTEGER);");
			db.execSQL("CREATE TABLE IF NOT EXISTS ratescomb (id INTEGER PRIMARY KEY AUTOINCREMENT, CountryId INTEGER, CountryName varchar(40), CountryShName varchar(40), CountryIso varchar(10), subCountry varchar(20), smsRate INTEGER, inRate INTEGER, outRate INTEGER, apiCode INTEGER);");
			db.execSQL("CREATE TABLE IF NOT EXISTS currencies (id INTEGER PRIMARY KEY AUTOINCREMENT, apiCode INTEGER, active varchar(2), code varchar(3), euroRate FLOAT, name varchar(40));");
		} catch (Exception e) {
			AppLogger.logError("DatabaseCProvider", "create cant create prepo db" + e.toString());
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		
		// Log me.
		AppLogger.logDebug("DatabaseCProvider", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		
		SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		String dbVers = appPrefs.getString("dbvers", "");
		// The stored preference decides here, not oldVersion: when "dbvers" is already "11"
		// nothing happens, otherwise onCreate adds any missing tables.
		if (dbVers.equals(Integer.toString(11))) {
			// db is already created, nothing to do
		} else {
			AppLogger.logDebug("DatabaseCProvider", "upgrade db");
			onCreate(db);
		}
	}
    
}
