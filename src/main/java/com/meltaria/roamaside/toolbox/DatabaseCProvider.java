/*
 * Exposes 21 SQLite tables through one Android content provider, routing each URI to a table and
 * running query, insert, update and delete against it. The static block registers each table's
 * collection path with an odd matcher code and its "path/#" form with the next even code, and it
 * builds an identity column map for each table. getTableName and getProjectionMap resolve a URI by
 * comparing its full text with each table contract's content URI. Every data method first resolves
 * the table name, then uses the matcher code to choose between a whole-table operation and one
 * limited to the id in the second path segment. Changes notify observers through the content
 * resolver, and query cursors register for notifications on the requested URI.
 */
package com.meltaria.roamaside.toolbox;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.meltaria.roamaside.AppConfig;

import java.util.HashMap;

/**
 * The matcher and column maps are static and filled once when the class loads, so every instance
 * shares them. The only per-instance state is the helper created in onCreate, which the framework
 * calls before any of the other overrides.
 */
public class DatabaseCProvider extends ContentProvider {

	/**
	 * Read from the app configuration when the class loads, and used by every addURI call in the
	 * static block. For query to treat a URI as a whole-table request, the URI must match both the
	 * matcher registered under this authority and a contract URI compared as text.
	 */
	static String authority = AppConfig.contentProvider;

	/**
	 * Built with NO_MATCH as its root code, so match() returns -1 for any URI not registered
	 * below. Each switch in this class sends that value to its default branch or, in getType, to
	 * the final throw.
	 */
	private static final UriMatcher uriMatcher;

	/**
	 * Column maps handed to SQLiteQueryBuilder in query. Each one maps a column name to itself, so
	 * requested names pass through unchanged, and the builder rejects any name missing from the
	 * table's map. They are raw HashMaps written only in the static block and never changed
	 * afterwards.
	 */
	private static HashMap balanceProjectionMap;
	private static HashMap cdrProjectionMap;
	private static HashMap countryProjectionMap;
	private static HashMap countryAreaCodeProjectionMap;
	private static HashMap ratesProjectionMap;
	private static HashMap hotspotProjectionMap;
	private static HashMap myHotspotProjectionMap;
	private static HashMap hotspotUpdateProjectionMap;
	private static HashMap modifTableProjectionMap;
	private static HashMap accountsProjectionMap;
	private static HashMap callLogsProjectionMap;
	private static HashMap outgoingFiltersProjectionMap;
	private static HashMap messagesProjectionMap;
	private static HashMap countryDialProjectionMap;
	private static HashMap countryDialInternationalProjectionMap;
	private static HashMap countryDialNationalProjectionMap;
	private static HashMap currenciesProjectionMap;
	private static HashMap smsMessagesProjectionMap;
	private static HashMap smsContactsProjectionMap;
	private static HashMap ratesInProjectionMap;
	private static HashMap ratesCombProjectionMap;

	/**
	 * Created in onCreate and used by all four data methods. Each call asks it for a writable
	 * database (delete, insert, update) or a readable one (query) instead of keeping a handle in a
	 * field.
	 */
	private DatabaseHelper databaseHelper;

	/* use the match method to determine which type of uri it is dealing with */
	static {
		// Every table below follows the same pattern: the bare path gets an odd code for the whole
		// table, and the path plus a numeric segment gets the next even code for one row.
		// UriMatcher's '#' matches only digits, so 'cdr/12' gives code 4 but 'cdr/abc' stays
		// NO_MATCH. For every table here, the registered path is the same string that getTableName
		// returns as the SQL table name.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Codes 1 and 2. The nine balance columns below are the only names a query on this table
		// may request; any other name makes the builder throw, and query turns that into a null
		// cursor.
		uriMatcher.addURI(authority, "balance", 1);
		uriMatcher.addURI(authority, "balance/#", 2);

		balanceProjectionMap = new HashMap();
		balanceProjectionMap.put("id",
				"id");
		balanceProjectionMap.put("prepaid",
				"prepaid");
		balanceProjectionMap.put("planName",
				"planName");
		balanceProjectionMap.put("planStartDate",
				"planStartDate");
		balanceProjectionMap.put("planEndDate",
				"planEndDate");
		balanceProjectionMap.put("planInMinutes",
				"planInMinutes");
		balanceProjectionMap.put("planOutMinutes",
				"planOutMinutes");
		balanceProjectionMap.put("planInMinutesRem",
				"planInMinutesRem");
		balanceProjectionMap.put("planOutMinutesRem",
				"planOutMinutesRem");
		
		// Codes 3 and 4. The cdr map also lists ISOCode, spelled exactly as in the country map;
		// HashMap keys are case sensitive, so 'isocode' would not be accepted.
		uriMatcher.addURI(authority, "cdr", 3);
		uriMatcher.addURI(authority, "cdr/#", 4);

		cdrProjectionMap = new HashMap();
		cdrProjectionMap.put("id", "id");
		cdrProjectionMap.put("calldate",
				"calldate");
		cdrProjectionMap.put("src", "src");
		cdrProjectionMap.put("dst", "dst");
		cdrProjectionMap.put("duration",
				"duration");
		cdrProjectionMap.put("callType",
				"callType");
		cdrProjectionMap.put("rate", "rate");
		cdrProjectionMap.put("cost", "cost");
		cdrProjectionMap.put("ISOCode",
				"ISOCode");
		
		// Codes 5 and 6 for the country table, whose map holds thirteen columns, including uid,
		// which countryareacode rows refer to through country_uid.
		uriMatcher.addURI(authority, "country", 5);
		uriMatcher.addURI(authority, "country/#", 6);

		countryProjectionMap = new HashMap();
		countryProjectionMap.put("id",
				"id");
		countryProjectionMap.put("uid",
				"uid");
		countryProjectionMap.put("name",
				"name");
		countryProjectionMap.put("ISOCode",
				"ISOCode");
		countryProjectionMap.put("telephonyCode",
				"telephonyCode");
		countryProjectionMap.put("IDDPrefix",
				"IDDPrefix");
		countryProjectionMap.put("NDDPrefix",
				"NDDPrefix");
		countryProjectionMap.put("minimumDigits",
				"minimumDigits");
		countryProjectionMap.put("phoneFormat",
				"phoneFormat");
		countryProjectionMap.put("aliasSet_uid",
				"aliasSet_uid");
		countryProjectionMap.put("maximumNumberOfDigits",
				"maximumNumberOfDigits");
		countryProjectionMap.put("regionName",
				"regionName");
		countryProjectionMap.put("lastUpdate",
				"lastUpdate");
		
		// Codes 7 and 8. The six-column map includes apiCode, which several other tables here also
		// list; each map is used only for its own table.
		uriMatcher.addURI(authority, "countryareacode", 7);
		uriMatcher.addURI(authority, "countryareacode/#", 8);

		countryAreaCodeProjectionMap = new HashMap();
		countryAreaCodeProjectionMap.put("id",
				"id");
		countryAreaCodeProjectionMap.put("country_uid",
				"country_uid");
		countryAreaCodeProjectionMap.put("areaCode",
				"areaCode");
		countryAreaCodeProjectionMap.put("name",
				"name");
		countryAreaCodeProjectionMap.put("completeAreaCode",
				"completeAreaCode");
		countryAreaCodeProjectionMap.put("apiCode",
				"apiCode");
		
		// Codes 9 and 10. ratesin and ratescomb share CountryId, CountryName, CountryIso and
		// apiCode with this map, but each is a separate table with its own codes.
		uriMatcher.addURI(authority, "rates", 9);
		uriMatcher.addURI(authority, "rates/#", 10);

		ratesProjectionMap = new HashMap();
		ratesProjectionMap.put("id",
				"id");
		ratesProjectionMap.put("CountryId",
				"CountryId");
		ratesProjectionMap.put("CountryName",
				"CountryName");
		ratesProjectionMap.put("CountryShName",
				"CountryShName");
		ratesProjectionMap.put("CountryIso",
				"CountryIso");
		ratesProjectionMap.put("subCountry",
				"subCountry");
		ratesProjectionMap.put("partnerRate",
				"partnerRate");
		ratesProjectionMap.put("apiCode",
				"apiCode");
		
		// Codes 11 and 12 for the eight hotspot columns.
		uriMatcher.addURI(authority, "hotspot", 11);
		uriMatcher.addURI(authority, "hotspot/#", 12);

		hotspotProjectionMap = new HashMap();
		hotspotProjectionMap.put("id",
				"id");
		hotspotProjectionMap.put("apiCode",
				"apiCode");
		hotspotProjectionMap.put("ssid",
				"ssid");
		hotspotProjectionMap.put("mac",
				"mac");
		hotspotProjectionMap.put("longitude",
				"longitude");
		hotspotProjectionMap.put("latitude",
				"latitude");
		hotspotProjectionMap.put("qos",
				"qos");
		hotspotProjectionMap.put("lastUpdate",
				"lastUpdate");

		// Codes 13 and 14. The myhotspot map repeats all eight hotspot columns and adds four more
		// (street, city, region, country).
		uriMatcher.addURI(authority, "myhotspot", 13);
		uriMatcher.addURI(authority, "myhotspot/#", 14);

		myHotspotProjectionMap = new HashMap();
		myHotspotProjectionMap.put("id",
				"id");
		myHotspotProjectionMap.put("apiCode",
				"apiCode");
		myHotspotProjectionMap.put("ssid",
				"ssid");
		myHotspotProjectionMap.put("mac",
				"mac");
		myHotspotProjectionMap.put("longitude",
				"longitude");
		myHotspotProjectionMap.put("latitude",
				"latitude");
		myHotspotProjectionMap.put("qos",
				"qos");
		myHotspotProjectionMap.put("lastUpdate",
				"lastUpdate");
		myHotspotProjectionMap.put("street",
				"street");
		myHotspotProjectionMap.put("city",
				"city");
		myHotspotProjectionMap.put("region",
				"region");
		myHotspotProjectionMap.put("country",
				"country");

		// Codes 15 and 16. UriMatcher compares path segments exactly, so this mixed-case path does
		// not match 'hotspotupdate'.
		uriMatcher.addURI(authority, "hotspotUpdate", 15);
		uriMatcher.addURI(authority, "hotspotUpdate/#", 16);

		hotspotUpdateProjectionMap = new HashMap();
		hotspotUpdateProjectionMap.put("id",
				"id");
		hotspotUpdateProjectionMap.put("reqTopLeftLng",
				"reqTopLeftLng");
		hotspotUpdateProjectionMap.put("reqBottomRightLng",
				"reqBottomRightLng");
		hotspotUpdateProjectionMap.put("reqTopLeftLat",
				"reqTopLeftLat");
		hotspotUpdateProjectionMap.put("reqBottomRightLat",
				"reqBottomRightLat");
		hotspotUpdateProjectionMap.put("lastUpdate",
				"lastUpdate");
		hotspotUpdateProjectionMap.put("reqDate",
				"reqDate");

		// Codes 17 and 18 for a three-column table of table names with a lastUpdate value.
		uriMatcher.addURI(authority, "modifTable", 17);
		uriMatcher.addURI(authority, "modifTable/#", 18);

		modifTableProjectionMap = new HashMap();
		modifTableProjectionMap.put("id",
				"id");
		modifTableProjectionMap.put("tableName",
				"tableName");
		modifTableProjectionMap.put("lastUpdate",
				"lastUpdate");
		
		// Codes 19 and 20. The accounts map is the largest here at 25 columns, and accounts is the
		// only table whose insert accepts a row id of 0.
		uriMatcher.addURI(authority, "accounts", 19);
		uriMatcher.addURI(authority, "accounts/#", 20);

		accountsProjectionMap = new HashMap();
		accountsProjectionMap.put("id",
				"id");
		accountsProjectionMap.put("active",
				"active");
		accountsProjectionMap.put("wizard",
				"wizard");
		accountsProjectionMap.put("display_name",
				"display_name");
		accountsProjectionMap.put("priority",
				"priority");
		accountsProjectionMap.put("acc_id",
				"acc_id");
		accountsProjectionMap.put("reg_uri",
				"reg_uri");
		accountsProjectionMap.put("mwi_enabled",
				"mwi_enabled");
		accountsProjectionMap.put("publish_enabled",
				"publish_enabled");
		accountsProjectionMap.put("reg_timeout",
				"reg_timeout");
		accountsProjectionMap.put("ka_interval",
				"ka_interval");
		accountsProjectionMap.put("pidf_tuple_id",
				"pidf_tuple_id");
		accountsProjectionMap.put("force_contact",
				"force_contact");
		accountsProjectionMap.put("allow_contact_rewrite",
				"allow_contact_rewrite");
		accountsProjectionMap.put("contact_rewrite_method",
				"contact_rewrite_method");
		accountsProjectionMap.put("contact_params",
				"contact_params");
		accountsProjectionMap.put("contact_uri_params",
				"contact_uri_params");
		accountsProjectionMap.put("transport",
				"transport");
		accountsProjectionMap.put("use_srtp",
				"use_srtp");
		accountsProjectionMap.put("proxy",
				"proxy");
		accountsProjectionMap.put("realm",
				"realm");
		accountsProjectionMap.put("scheme",
				"scheme");
		accountsProjectionMap.put("username",
				"username");
		accountsProjectionMap.put("datatype",
				"datatype");
		accountsProjectionMap.put("data",
				"data");

		// Codes 21 and 22 for the nine calllogs columns.
		uriMatcher.addURI(authority, "calllogs", 21);
		uriMatcher.addURI(authority, "calllogs/#", 22);

		callLogsProjectionMap = new HashMap();
		callLogsProjectionMap.put("id",
				"id");
		callLogsProjectionMap.put("name",
				"name");
		callLogsProjectionMap.put("numberlabel",
				"numberlabel");
		callLogsProjectionMap.put("numbertype",
				"numbertype");
		callLogsProjectionMap.put("date",
				"date");
		callLogsProjectionMap.put("duration",
				"duration");
		callLogsProjectionMap.put("new",
				"new");
		callLogsProjectionMap.put("number",
				"number");
		callLogsProjectionMap.put("type",
				"type");
		
		// Codes 23 and 24. getType reports 'filters' as the MIME subtype for these codes, not the
		// path name.
		uriMatcher.addURI(authority, "outgoingfilters", 23);
		uriMatcher.addURI(authority, "outgoingfilters/#", 24);

		outgoingFiltersProjectionMap = new HashMap();
		outgoingFiltersProjectionMap.put("id",
				"id");
		outgoingFiltersProjectionMap.put("priority",
				"priority");
		outgoingFiltersProjectionMap.put("account",
				"account");
		outgoingFiltersProjectionMap.put("matches",
				"matches");
		outgoingFiltersProjectionMap.put("replace",
				"replace");
		outgoingFiltersProjectionMap.put("action",
				"action");
		
		// Codes 25 and 26 for the ten messages columns.
		uriMatcher.addURI(authority, "messages", 25);
		uriMatcher.addURI(authority, "messages/#", 26);

		messagesProjectionMap = new HashMap();
		messagesProjectionMap.put("id",
				"id");		
		messagesProjectionMap.put("sender",
				"sender");
		messagesProjectionMap.put("receiver",
				"receiver");
		messagesProjectionMap.put("contact",
				"contact");
		messagesProjectionMap.put("body",
				"body");
		messagesProjectionMap.put("mime_type",
				"mime_type");
		messagesProjectionMap.put("type",
				"type");
		messagesProjectionMap.put("date",
				"date");
		messagesProjectionMap.put("status",
				"status");
		messagesProjectionMap.put("read",
				"read");
		
		// Codes 27 and 28. This map and the two that follow each key their rows by telephonyCode
		// plus one or two extra columns.
		uriMatcher.addURI(authority, "countryDial", 27);
		uriMatcher.addURI(authority, "countryDial/#", 28);

		countryDialProjectionMap = new HashMap();
		countryDialProjectionMap.put("id",
				"id");
		countryDialProjectionMap.put("ISOCode",
				"ISOCode");
		countryDialProjectionMap.put("telephonyCode",
				"telephonyCode");
		countryDialProjectionMap.put("isZeroNationalOnly",
				"isZeroNationalOnly");
		
		// Codes 29 and 30 for a three-column table of telephonyCode and IDD.
		uriMatcher.addURI(authority, "countryDialInternational", 29);
		uriMatcher.addURI(authority, "countryDialInternational/#", 30);

		countryDialInternationalProjectionMap = new HashMap();
		countryDialInternationalProjectionMap.put("id",
				"id");
		countryDialInternationalProjectionMap.put("telephonyCode",
				"telephonyCode");
		countryDialInternationalProjectionMap.put("IDD",
				"IDD");
		
		// Codes 31 and 32 for a three-column table of telephonyCode and NDD.
		uriMatcher.addURI(authority, "countryDialNational", 31);
		uriMatcher.addURI(authority, "countryDialNational/#", 32);

		countryDialNationalProjectionMap = new HashMap();
		countryDialNationalProjectionMap.put("id",
				"id");
		countryDialNationalProjectionMap.put("telephonyCode",
				"telephonyCode");
		countryDialNationalProjectionMap.put("NDD",
				"NDD");
		
		// Codes 33 and 34. These six columns are the same ones that update recreates the
		// currencies table with after a failed update.
		uriMatcher.addURI(authority, "currencies", 33);
		uriMatcher.addURI(authority, "currencies/#", 34);

		currenciesProjectionMap = new HashMap();
		currenciesProjectionMap.put("id",
				"id");
		currenciesProjectionMap.put("apiCode",
				"apiCode");
		currenciesProjectionMap.put("active",
				"active");
		currenciesProjectionMap.put("code",
				"code");
		currenciesProjectionMap.put("euroRate",
				"euroRate");
		currenciesProjectionMap.put("name",
				"name");
		
		// Codes 35 and 36. getTableName, getProjectionMap and insert identify this table through
		// SmsMessagesContract.smsUri rather than a contentUri field.
		uriMatcher.addURI(authority, "smsmessages", 35);
		uriMatcher.addURI(authority, "smsmessages/#", 36);

		smsMessagesProjectionMap = new HashMap();
		smsMessagesProjectionMap.put("id",
				"id");
		smsMessagesProjectionMap.put("apiCode",
				"apiCode");
		smsMessagesProjectionMap.put("ctcNo",
				"ctcNo");
		smsMessagesProjectionMap.put("msgDate",
				"msgDate");
		smsMessagesProjectionMap.put("isRead",
				"isRead");
		smsMessagesProjectionMap.put("message",
				"message");
		
		// Codes 37 and 38 for the seven smscontacts columns; ctcNo also appears in the smsmessages
		// map.
		uriMatcher.addURI(authority, "smscontacts", 37);
		uriMatcher.addURI(authority, "smscontacts/#", 38);

		smsContactsProjectionMap = new HashMap();
		smsContactsProjectionMap.put("id",
				"id");		
		smsContactsProjectionMap.put("ctcName",
				"ctcName");
		smsContactsProjectionMap.put("ctcNo",
				"ctcNo");
		smsContactsProjectionMap.put("didNo",
				"didNo");
		smsContactsProjectionMap.put("newMsg",
				"newMsg");
		smsContactsProjectionMap.put("isSMS",
				"isSMS");
		smsContactsProjectionMap.put("isDel",
				"isDel");
		
		// Codes 39 and 40 for the seven ratesin columns.
		uriMatcher.addURI(authority, "ratesin", 39);
		uriMatcher.addURI(authority, "ratesin/#", 40);
		
		ratesInProjectionMap = new HashMap();
		ratesInProjectionMap.put("id",
				"id");
		ratesInProjectionMap.put("CountryId",
				"CountryId");
		ratesInProjectionMap.put("CountryName",
				"CountryName");
		ratesInProjectionMap.put("CountryIso",
				"CountryIso");
		ratesInProjectionMap.put("smsRate",
				"smsRate");
		ratesInProjectionMap.put("inRate",
				"inRate");
		ratesInProjectionMap.put("apiCode",
				"apiCode");
		
		// Codes 41 and 42. ratescomb lists every rates column except partnerRate, plus ratesin's
		// smsRate and inRate and its own outRate, ten in all.
		uriMatcher.addURI(authority, "ratescomb", 41);
		uriMatcher.addURI(authority, "ratescomb/#", 42);

		ratesCombProjectionMap = new HashMap();
		ratesCombProjectionMap.put("id",
				"id");
		ratesCombProjectionMap.put("CountryId",
				"CountryId");
		ratesCombProjectionMap.put("CountryName",
				"CountryName");
		ratesCombProjectionMap.put("CountryShName",
				"CountryShName");
		ratesCombProjectionMap.put("CountryIso",
				"CountryIso");
		ratesCombProjectionMap.put("subCountry",
				"subCountry");
		ratesCombProjectionMap.put("smsRate",
				"smsRate");
		ratesCombProjectionMap.put("inRate",
				"inRate");
		ratesCombProjectionMap.put("outRate",
				"outRate");
		ratesCombProjectionMap.put("apiCode",
				"apiCode");
		
	}

	/**
	 * Finds the column map by comparing the URI's full text with each contract URI in turn and
	 * returning the first equal one. Because this is exact text equality, a URI whose text differs
	 * from every contract URI, even by one extra segment or query string, gets null. The branch
	 * order matches getTableName, so both methods pick the same table for any URI.
	 */
	private static HashMap getProjectionMap(Uri uri) {
		if (uri.toString().equals(BalanceTable.contentUri.toString()))
			return balanceProjectionMap;
		else if (uri.toString().equals(CdrTable.contentUri.toString()))
			return cdrProjectionMap;
		else if (uri.toString().equals(CountryTable.contentUri.toString()))
			return countryProjectionMap;
		else if (uri.toString().equals(CountryAreaCodeTable.contentUri.toString()))
			return countryAreaCodeProjectionMap;
		else if (uri.toString().equals(RatesTable.contentUri.toString()))
			return ratesProjectionMap;
		else if (uri.toString().equals(HotspotTable.contentUri.toString()))
			return hotspotProjectionMap;
		else if (uri.toString().equals(MyHotspotTable.contentUri.toString()))
			return myHotspotProjectionMap;
		else if (uri.toString().equals(HotspotUpdateTable.contentUri.toString()))
			return hotspotUpdateProjectionMap;
		else if (uri.toString().equals(ModifTableTable.contentUri.toString()))
			return modifTableProjectionMap;
		else if (uri.toString().equals(AccountsTable.contentUri.toString()))
			return accountsProjectionMap;
		else if (uri.toString().equals(CallLogsTable.contentUri.toString()))
			return callLogsProjectionMap;
		else if (uri.toString().equals(OutgoingFiltersTable.contentUri.toString()))
			return outgoingFiltersProjectionMap;
		else if (uri.toString().equals(MessagesTable.contentUri.toString()))
			return messagesProjectionMap;
		else if (uri.toString().equals(CountryDialTable.contentUri.toString()))
			return countryDialProjectionMap;
		else if (uri.toString().equals(CountryDialInternationalTable.contentUri.toString()))
			return countryDialInternationalProjectionMap;
		else if (uri.toString().equals(CountryDialNationalTable.contentUri.toString()))
			return countryDialNationalProjectionMap;
		else if (uri.toString().equals(CurrenciesTable.contentUri.toString()))
			return currenciesProjectionMap;
		else if (uri.toString().equals(SmsMessagesContract.smsUri.toString()))
			return smsMessagesProjectionMap;
		else if (uri.toString().equals(SmsContactsTable.contentUri.toString()))
			return smsContactsProjectionMap;
		else if (uri.toString().equals(RatesInTable.contentUri.toString()))
			return ratesInProjectionMap;
		else if (uri.toString().equals(RatesCombTable.contentUri.toString()))
			return ratesCombProjectionMap;
		
		
		// query calls this only after getTableName has found a table for the same URI, and both
		// methods test the same 21 URIs, so query never gets this null.
		return null;
	}

	/**
	 * Maps a URI to its SQL table name using the same text comparisons as getProjectionMap. For
	 * example, a URI whose text equals CdrTable.contentUri returns "cdr", and one equal to no
	 * contract URI falls through to the empty string.
	 */
	private static String getTableName(Uri uri) {
		if (uri.toString().equals(BalanceTable.contentUri.toString()))
			return "balance";
		else if (uri.toString().equals(CdrTable.contentUri.toString()))
			return "cdr";
		else if (uri.toString().equals(CountryTable.contentUri.toString()))
			return "country";
		else if (uri.toString().equals(CountryAreaCodeTable.contentUri.toString()))
			return "countryareacode";
		else if (uri.toString().equals(RatesTable.contentUri.toString()))
			return "rates";
		else if (uri.toString().equals(HotspotTable.contentUri.toString()))
			return "hotspot";
		else if (uri.toString().equals(MyHotspotTable.contentUri.toString()))
			return "myhotspot";
		else if (uri.toString().equals(HotspotUpdateTable.contentUri.toString()))
			return "hotspotUpdate";
		else if (uri.toString().equals(ModifTableTable.contentUri.toString()))
			return "modifTable";
		else if (uri.toString().equals(AccountsTable.contentUri.toString()))
			return "accounts";
		else if (uri.toString().equals(CallLogsTable.contentUri.toString()))
			return "calllogs";
		else if (uri.toString().equals(OutgoingFiltersTable.contentUri.toString()))
			return "outgoingfilters";
		else if (uri.toString().equals(MessagesTable.contentUri.toString()))
			return "messages";
		else if (uri.toString().equals(CountryDialTable.contentUri.toString()))
			return "countryDial";
		else if (uri.toString().equals(CountryDialInternationalTable.contentUri.toString()))
			return "countryDialInternational";
		else if (uri.toString().equals(CountryDialNationalTable.contentUri.toString()))
			return "countryDialNational";
		else if (uri.toString().equals(CurrenciesTable.contentUri.toString()))
			return "currencies";
		else if (uri.toString().equals(SmsMessagesContract.smsUri.toString()))
			return "smsmessages";
		else if (uri.toString().equals(SmsContactsTable.contentUri.toString()))
			return "smscontacts";
		else if (uri.toString().equals(RatesInTable.contentUri.toString()))
			return "ratesin";
		else if (uri.toString().equals(RatesCombTable.contentUri.toString()))
			return "ratescomb";
		
		// Every caller treats the empty string as an unknown URI and throws
		// IllegalArgumentException. delete, query and update catch that inside their own try
		// blocks, while insert lets it reach the caller.
		return "";
	}

	/**
	 * Deletes rows from the resolved table and returns how many were removed. The whole body sits
	 * in one try block, so an unknown URI, a code with no case, or an SQL error is logged rather
	 * than thrown. The caller then gets the count reached so far, which is 0 whenever the failure
	 * comes before the delete.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		try {
			String tableName = getTableName(uri);
			// An empty name means the URI text equals no contract URI. The throw lands in the
			// catch below, so the caller only sees 0.
			if (tableName.equals(""))
				throw new IllegalArgumentException("Unknown URI " + uri);

			// Opened only after the table is known, so an unknown URI never asks the helper for a
			// database.
			SQLiteDatabase db = databaseHelper.getWritableDatabase();

			// Odd codes pass the caller's selection straight through. Even codes build a clause
			// from the id in the URI and AND the caller's selection onto it.
			switch (uriMatcher.match(uri)) {
			case 1:
				// A null selection makes SQLiteDatabase.delete remove every row in the table and
				// still return the number removed.
				count = db.delete(tableName, selection, selectionArgs);
				break;

			case 2:
				// For a path of 'balance/15', getPathSegments() is ['balance', '15'], so index 1
				// is the row id, which the '#' pattern limits to digits.
				String noteId = uri.getPathSegments().get(1);
				// With selection 'prepaid=?' and args ['1'], the clause becomes 'id=15 AND
				// (prepaid=?)' with '?' bound to '1'. A null or empty selection leaves just
				// 'id=15'. The parentheses keep an OR inside the caller's selection from widening
				// the id condition: 'a=1 OR b=2' gives 'id=15 AND (a=1 OR b=2)'.
				count = db
						.delete(tableName, "id" + "="
								+ noteId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
				
			case 3:
				// Whole cdr table. For example, selection 'callType=?' with one argument deletes
				// only the rows whose callType equals that argument.
				count = db.delete(tableName, selection, selectionArgs);
				break;

			case 4:
				// Same id-plus-selection clause as case 2. Because tableName already holds "cdr",
				// only the local variable's name differs.
				String cdrId = uri.getPathSegments().get(1);
				count = db
						.delete(tableName, "id" + "="
								+ cdrId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
				
			// Cases 5 to 42 repeat the same odd/even pattern. tableName already names the right
			// table, so each odd case behaves like case 1 and each even case like case 2.
			case 5:
				count = db.delete(tableName, selection, selectionArgs);
				break;

			case 6:
				String countryId = uri.getPathSegments().get(1);
				count = db
						.delete(tableName, "id" + "="
								+ countryId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
				
			case 7:
				count = db.delete(tableName, selection, selectionArgs);
				break;

			case 8:
				String countryAreaCodeId = uri.getPathSegments().get(1);
				count = db
						.delete(tableName, "id" + "="
								+ countryAreaCodeId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;

			case 9:
				// Whole rates table. For example, selection 'CountryIso=?' with one argument
				// deletes only that country's rows.
				count = db.delete(tableName, selection, selectionArgs);
				break;
				
			case 10:
				String ratesId = uri.getPathSegments().get(1);
				count = db
						.delete(tableName, "id" + "="
								+ ratesId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
			case 11:
				count = db.delete(tableName, selection, selectionArgs);
				break;
				
			case 12:
				String hotspotId = uri.getPathSegments().get(1);
				count = db
						.delete(tableName, "id" + "="
								+ hotspotId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
			case 13:
				count = db.delete(tableName, selection, selectionArgs);
				break;
				
			case 14:
				String myHotspotId = uri.getPathSegments().get(1);
				count = db
						.delete(tableName, "id" + "="
								+ myHotspotId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
			case 15:
				count = db.delete(tableName, selection, selectionArgs);
				break;
				
			case 16:
				String hotspotUpdateId = uri.getPathSegments().get(1);
				count = db
						.delete(tableName, "id" + "="
								+ hotspotUpdateId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
			case 17:
				count = db.delete(tableName, selection, selectionArgs);
				break;
				
			case 18:
				// modifTable single row. Deleting it through this path notifies observers of the
				// row URI, not the table URI.
				String modifTableTableId = uri.getPathSegments().get(1);
				count = db
						.delete(tableName, "id" + "="
								+ modifTableTableId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
			case 19:
				count = db.delete(tableName, selection, selectionArgs);
				break;
				
			case 20:
				String accountsId = uri.getPathSegments().get(1);
				count = db
						.delete(tableName, "id" + "="
								+ accountsId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
			case 21:
				count = db.delete(tableName, selection, selectionArgs);
				break;
				
			case 22:
				String callLogsId = uri.getPathSegments().get(1);
				count = db
						.delete(tableName, "id" + "="
								+ callLogsId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
			case 23:
				count = db.delete(tableName, selection, selectionArgs);
				break;
				
			case 24:
				String outgoingFiltersId = uri.getPathSegments().get(1);
				count = db
						.delete(tableName, "id" + "="
								+ outgoingFiltersId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
			case 25:
				count = db.delete(tableName, selection, selectionArgs);
				break;
				
			case 26:
				String messagesId = uri.getPathSegments().get(1);
				count = db
						.delete(tableName, "id" + "="
								+ messagesId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
				
				
			// The three countryDial tables follow, each using codes 27 to 32 in the same odd/even
			// way.
			case 27:
				count = db.delete(tableName, selection, selectionArgs);
				break;

			case 28:
				String countryDialId = uri.getPathSegments().get(1);
				count = db
						.delete(tableName, "id" + "="
								+ countryDialId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
				
			case 29:
				count = db.delete(tableName, selection, selectionArgs);
				break;

			case 30:
				String countryDialInternationalId = uri.getPathSegments().get(1);
				count = db
						.delete(tableName, "id" + "="
								+ countryDialInternationalId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
				
			case 31:
				count = db.delete(tableName, selection, selectionArgs);
				break;

			case 32:
				String countryDialNationalId = uri.getPathSegments().get(1);
				count = db
						.delete(tableName, "id" + "="
								+ countryDialNationalId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
				
			case 33:
				count = db.delete(tableName, selection, selectionArgs);
				break;

			case 34:
				String currenciesId = uri.getPathSegments().get(1);
				count = db
						.delete(tableName, "id" + "="
								+ currenciesId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
			case 35:
				count = db.delete(tableName, selection, selectionArgs);
				break;

			case 36:
				String smsMessagesId = uri.getPathSegments().get(1);
				count = db
						.delete(tableName, "id" + "="
								+ smsMessagesId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
			case 37:
				count = db.delete(tableName, selection, selectionArgs);
				break;

			case 38:
				String smsContactsId = uri.getPathSegments().get(1);
				count = db
						.delete(tableName, "id" + "="
								+ smsContactsId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
			case 39:
				count = db.delete(tableName, selection, selectionArgs);
				break;

			case 40:
				String ratesInId = uri.getPathSegments().get(1);
				count = db
						.delete(tableName, "id" + "="
								+ ratesInId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
			case 41:
				count = db.delete(tableName, selection, selectionArgs);
				break;

			case 42:
				String ratesCombId = uri.getPathSegments().get(1);
				count = db
						.delete(tableName, "id" + "="
								+ ratesCombId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
				
			// Reached for NO_MATCH (-1), before any delete runs. The throw is caught below, so
			// nothing is removed and no change is notified.
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}

			// Notifies observers of the exact URI passed in, whole-table or single-row, even when
			// count is 0. A null observer argument means no observer is left out.
			getContext().getContentResolver().notifyChange(uri, null);

		} catch (Exception ex) {
			// Only a fixed message is logged, not the exception itself, and count keeps the value
			// it had when the failure happened.
			AppLogger.logError("DatabaseCProvider", "cant delete record");
		}
		return count;
	}

	/*
	 * returns the MIME type of data in the content URI
	 */
	@Override
	public String getType(Uri uri) {
		// Odd codes return a 'vnd.android.cursor.dir' type for the whole table and even codes a
		// 'vnd.android.cursor.item' type for one row, following Android's convention for
		// collection and single-item URIs. Only the matcher is consulted here, so any registered
		// path gets a type, whether or not its text equals a contract URI.
		switch (uriMatcher.match(uri)) {
		case 1:
			return "vnd.android.cursor.dir/vnd.meltaria.balance";
		case 2:
			return "vnd.android.cursor.item/vnd.meltaria.balance";
		case 3:
			return "vnd.android.cursor.dir/vnd.meltaria.cdr";
		case 4:
			return "vnd.android.cursor.item/vnd.meltaria.cdr";
		case 5:
			return "vnd.android.cursor.dir/vnd.meltaria.country";
		case 6:
			return "vnd.android.cursor.item/vnd.meltaria.country";
		case 7:
			return "vnd.android.cursor.dir/vnd.meltaria.countryareacode";
		case 8:
			return "vnd.android.cursor.item/vnd.meltaria.countryareacode";
		case 9:
			return "vnd.android.cursor.dir/vnd.meltaria.rates";
		case 10:
			return "vnd.android.cursor.item/vnd.meltaria.rates";
		case 11:
			return "vnd.android.cursor.dir/vnd.meltaria.hotspot";
		case 12:
			return "vnd.android.cursor.item/vnd.meltaria.hotspot";
		case 13:
			return "vnd.android.cursor.dir/vnd.meltaria.myhotspot";
		case 14:
			return "vnd.android.cursor.item/vnd.meltaria.myhotspot";
		case 15:
			return "vnd.android.cursor.dir/vnd.meltaria.hotspotUpdate";
		case 16:
			return "vnd.android.cursor.item/vnd.meltaria.hotspotUpdate";
			case 17:
				return "vnd.android.cursor.dir/vnd.meltaria.modifTable";
			case 18:
				return "vnd.android.cursor.item/vnd.meltaria.modifTable";
			case 19:
				return "vnd.android.cursor.dir/vnd.meltaria.accounts";
			case 20:
				return "vnd.android.cursor.item/vnd.meltaria.accounts";
			case 21:
				return "vnd.android.cursor.dir/vnd.meltaria.calllogs";
			case 22:
				return "vnd.android.cursor.item/vnd.meltaria.calllogs";
			case 23:
				// The subtype is 'filters' even though the path is 'outgoingfilters', so clients
				// comparing MIME types must use this string.
				return "vnd.android.cursor.dir/vnd.meltaria.filters";
			case 24:
				return "vnd.android.cursor.item/vnd.meltaria.filters";
			case 25:
				return "vnd.android.cursor.dir/vnd.meltaria.messages";
			case 26:
				return "vnd.android.cursor.item/vnd.meltaria.messages";
		case 27:
			return "vnd.android.cursor.dir/vnd.meltaria.countryDial";
		case 28:
			return "vnd.android.cursor.item/vnd.meltaria.countryDial";
		case 29:
			return "vnd.android.cursor.dir/vnd.meltaria.countryDialInternational";
		case 30:
			return "vnd.android.cursor.item/vnd.meltaria.countryDialInternational";
		case 31:
			return "vnd.android.cursor.dir/vnd.meltaria.countryDialNational";
		case 32:
			return "vnd.android.cursor.item/vnd.meltaria.countryDialNational";
		case 33:
			return "vnd.android.cursor.dir/vnd.meltaria.currencies";
		case 34:
			return "vnd.android.cursor.item/vnd.meltaria.currencies";
		case 35:
			return "vnd.android.cursor.dir/vnd.meltaria.smsmessages";
		case 36:
			return "vnd.android.cursor.item/vnd.meltaria.smsmessages";
		case 37:
			return "vnd.android.cursor.dir/vnd.meltaria.smscontacts";
		case 38:
			return "vnd.android.cursor.item/vnd.meltaria.smscontacts";
		case 39:
			return "vnd.android.cursor.dir/vnd.meltaria.ratesin";
		case 40:
			return "vnd.android.cursor.item/vnd.meltaria.ratesin";
		case 41:
			return "vnd.android.cursor.dir/vnd.meltaria.ratescomb";
		case 42:
			return "vnd.android.cursor.item/vnd.meltaria.ratescomb";
		}
		// This method has no try block, so an unmatched URI reaches the caller as
		// IllegalArgumentException.
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	/**
	 * Inserts one row and returns its URI, built from the table's contract URI plus the new row
	 * id. There is no try block here: an unknown URI throws IllegalArgumentException and a
	 * rejected row id throws SQLException, both straight to the caller.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		String tableName = getTableName(uri);
		// Checked before the database is opened, so an unknown URI never reaches the helper.
		if (tableName.equals(""))
			throw new IllegalArgumentException("Unknown URI " + uri);

		ContentValues values;
		// The caller's values are copied into a new ContentValues, and null becomes an empty set,
		// so db.insert always receives a non-null object.
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		long rowId;

		// SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so the
		// switch below judges success from rowId.
		rowId = db.insert(tableName, "", values);

		Uri insertUri;
		// The row is already written by the time this switch runs. The switch only picks the base
		// URI and the success test, and only the odd, whole-table codes have cases.
		switch (uriMatcher.match(uri)) {
		case 1:
			// A positive id counts as success. For example, rowId 7 gives BalanceTable.contentUri
			// with '/7' appended; observers of that row URI are notified and the URI is returned.
			// rowId -1 breaks out of the switch to the SQLException at the end.
			if (rowId > 0) {
				insertUri = ContentUris.withAppendedId(
						BalanceTable.contentUri, rowId);
				getContext().getContentResolver().notifyChange(insertUri, null);
				return insertUri;
			}
			break;
		case 3:
			if (rowId > 0) {
				insertUri = ContentUris.withAppendedId(
						CdrTable.contentUri, rowId);
				getContext().getContentResolver().notifyChange(insertUri, null);
				return insertUri;
			}
			break;
		case 5:
			if (rowId > 0) {
				insertUri = ContentUris.withAppendedId(
						CountryTable.contentUri, rowId);
				getContext().getContentResolver().notifyChange(insertUri, null);
				return insertUri;
			}
			break;
		case 7:
			if (rowId > 0) {
				insertUri = ContentUris.withAppendedId(
						CountryAreaCodeTable.contentUri, rowId);
				getContext().getContentResolver().notifyChange(insertUri, null);
				return insertUri;
			}
			break;
		case 9:
			if (rowId > 0) {
				insertUri = ContentUris.withAppendedId(
						RatesTable.contentUri, rowId);
				getContext().getContentResolver().notifyChange(insertUri, null);
				return insertUri;
			}
			break;
		case 11:
			if (rowId > 0) {
				insertUri = ContentUris.withAppendedId(
						HotspotTable.contentUri, rowId);
				getContext().getContentResolver().notifyChange(insertUri, null);
				return insertUri;
			}
			break;
		case 13:
			if (rowId > 0) {
				insertUri = ContentUris.withAppendedId(
						MyHotspotTable.contentUri, rowId);
				getContext().getContentResolver().notifyChange(insertUri, null);
				return insertUri;
			}
			break;
		case 15:
			if (rowId > 0) {
				insertUri = ContentUris.withAppendedId(
						HotspotUpdateTable.contentUri, rowId);
				getContext().getContentResolver().notifyChange(insertUri, null);
				return insertUri;
			}
			break;
			case 17:
				if (rowId > 0) {
					insertUri = ContentUris.withAppendedId(
							ModifTableTable.contentUri, rowId);
					getContext().getContentResolver().notifyChange(insertUri, null);
					return insertUri;
				}
				break;
			case 19:
				// Accounts is the only table tested with rowId > -1, so any non-negative id,
				// including 0, counts as success. It is also the only case that logs the new id at
				// debug level.
				if (rowId > -1) {
					insertUri = ContentUris.withAppendedId(
							AccountsTable.contentUri, rowId);
					getContext().getContentResolver().notifyChange(insertUri, null);
					AppLogger.logDebug("DatabaseCProvider", "new account added accountid: "+rowId);
					return insertUri;
				}
				break;
			case 21:
				if (rowId > 0) {
					insertUri = ContentUris.withAppendedId(
							CallLogsTable.contentUri, rowId);
					getContext().getContentResolver().notifyChange(insertUri, null);
					return insertUri;
				}
				break;
			case 23:
				if (rowId > 0) {
					insertUri = ContentUris.withAppendedId(
							OutgoingFiltersTable.contentUri, rowId);
					getContext().getContentResolver().notifyChange(insertUri, null);
					return insertUri;
				}
				break;
			case 25:
				if (rowId > 0) {
					insertUri = ContentUris.withAppendedId(
							MessagesTable.contentUri, rowId);
					getContext().getContentResolver().notifyChange(insertUri, null);
					return insertUri;
				}
				break;
		case 27:
			if (rowId > 0) {
				insertUri = ContentUris.withAppendedId(
						CountryDialTable.contentUri, rowId);
				getContext().getContentResolver().notifyChange(insertUri, null);
				return insertUri;
			}
			break;
		case 29:
			if (rowId > 0) {
				insertUri = ContentUris.withAppendedId(
						CountryDialInternationalTable.contentUri, rowId);
				getContext().getContentResolver().notifyChange(insertUri, null);
				return insertUri;
			}
			break;
		case 31:
			if (rowId > 0) {
				insertUri = ContentUris.withAppendedId(
						CountryDialNationalTable.contentUri, rowId);
				getContext().getContentResolver().notifyChange(insertUri, null);
				return insertUri;
			}
			break;
		case 33:
			if (rowId > 0) {
				insertUri = ContentUris.withAppendedId(
						CurrenciesTable.contentUri, rowId);
				getContext().getContentResolver().notifyChange(insertUri, null);
				return insertUri;
			}
			break;
		case 35:
			if (rowId > 0) {
				// The returned URI is built from SmsMessagesContract.smsUri, the same URI
				// getTableName matches for the smsmessages table.
				insertUri = ContentUris.withAppendedId(
						SmsMessagesContract.smsUri, rowId);
				getContext().getContentResolver().notifyChange(insertUri, null);
				return insertUri;
			}
			break;
		case 37:
			if (rowId > 0) {
				insertUri = ContentUris.withAppendedId(
						SmsContactsTable.contentUri, rowId);
				getContext().getContentResolver().notifyChange(insertUri, null);
				return insertUri;
			}
			break;
		case 39:
			if (rowId > 0) {
				insertUri = ContentUris.withAppendedId(
						RatesInTable.contentUri, rowId);
				getContext().getContentResolver().notifyChange(insertUri, null);
				return insertUri;
			}
			break;
		case 41:
			if (rowId > 0) {
				insertUri = ContentUris.withAppendedId(
						RatesCombTable.contentUri, rowId);
				getContext().getContentResolver().notifyChange(insertUri, null);
				return insertUri;
			}
			break;
		// Any code without a case here, including every even single-row code and NO_MATCH, throws
		// IllegalArgumentException to the caller.
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Reached only through a break, that is, when a matched case rejected the row id.
		throw new SQLException("Failed to insert row into " + uri);
	}

	/**
	 * Only builds the helper from the provider's context and reports success. No database is
	 * requested here; each data method asks the helper for one when it runs.
	 */
	@Override
	public boolean onCreate() {
		databaseHelper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * Builds a cursor over the resolved table, either all rows or the one named by the id segment.
	 * If anything fails, it returns null instead of throwing; that includes an unknown URI and a
	 * projection column missing from the table's map. Callers therefore have to handle a null
	 * cursor.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		// Created outside the try block but only used inside it.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		Cursor c = null;

		try {
			String tableName = getTableName(uri);
			if (tableName.equals(""))
				throw new IllegalArgumentException("Unknown URI " + uri);

			// setTables takes the name as given, so the value must be a real table name;
			// getTableName supplies it.
			qb.setTables(tableName);

			// uriCheck becomes true only when the URI text equals a contract URI and the matcher
			// returns that table's odd code. For example, BalanceTable.contentUri matching code 1
			// sets it; every other outcome leaves it false.
			boolean uriCheck = false;
			if (uri.toString().equals(BalanceTable.contentUri.toString())) {
				uriCheck = (uriMatcher.match(uri) == 1);
			} else if (uri.toString().equals(CdrTable.contentUri.toString())) {
				uriCheck = (uriMatcher.match(uri) == 3);
			} else if (uri.toString().equals(CountryTable.contentUri.toString())) {
				uriCheck = (uriMatcher.match(uri) == 5);
			} else if (uri.toString().equals(CountryAreaCodeTable.contentUri.toString())) {
				uriCheck = (uriMatcher.match(uri) == 7);
			} else if (uri.toString().equals(RatesTable.contentUri.toString())) {
				uriCheck = (uriMatcher.match(uri) == 9);
			} else if (uri.toString().equals(HotspotTable.contentUri.toString())) {
				uriCheck = (uriMatcher.match(uri) == 11);
			} else if (uri.toString().equals(MyHotspotTable.contentUri.toString())) {
				uriCheck = (uriMatcher.match(uri) == 13);
			} else if (uri.toString().equals(HotspotUpdateTable.contentUri.toString())) {
				uriCheck = (uriMatcher.match(uri) == 15);
			} else if (uri.toString().equals(ModifTableTable.contentUri.toString())) {
				uriCheck = (uriMatcher.match(uri) == 17);
			} else if (uri.toString().equals(AccountsTable.contentUri.toString())) {
				uriCheck = (uriMatcher.match(uri) == 19);
			} else if (uri.toString().equals(CallLogsTable.contentUri.toString())) {
				uriCheck = (uriMatcher.match(uri) == 21);
			} else if (uri.toString().equals(OutgoingFiltersTable.contentUri.toString())) {
				uriCheck = (uriMatcher.match(uri) == 23);
			} else if (uri.toString().equals(MessagesTable.contentUri.toString())) {
				uriCheck = (uriMatcher.match(uri) == 25);
			} else if (uri.toString().equals(CountryDialTable.contentUri.toString())) {
				uriCheck = (uriMatcher.match(uri) == 27);
			} else if (uri.toString().equals(CountryDialInternationalTable.contentUri.toString())) {
				uriCheck = (uriMatcher.match(uri) == 29);
			} else if (uri.toString().equals(CountryDialNationalTable.contentUri.toString())) {
				uriCheck = (uriMatcher.match(uri) == 31);
			} else if (uri.toString().equals(CurrenciesTable.contentUri.toString())) {
				uriCheck = (uriMatcher.match(uri) == 33);
			} else if (uri.toString().equals(SmsMessagesContract.smsUri.toString())) {
				uriCheck = (uriMatcher.match(uri) == 35);
			} else if (uri.toString().equals(SmsContactsTable.contentUri.toString())) {
				uriCheck = (uriMatcher.match(uri) == 37);
			} else if (uri.toString().equals(RatesInTable.contentUri.toString())) {
				uriCheck = (uriMatcher.match(uri) == 39);
			} else if (uri.toString().equals(RatesCombTable.contentUri.toString())) {
				uriCheck = (uriMatcher.match(uri) == 41);
			}
			
			// Both branches install the same column map; only the single-row branch adds a row
			// condition.
			if (uriCheck) {
				qb.setProjectionMap(getProjectionMap(uri));
			} else { // NOTE SINGLE ROW
				qb.setProjectionMap(getProjectionMap(uri));
				// appendWhere adds 'id=' plus the second path segment, and the builder ANDs the
				// caller's selection onto it. For example, segment '9' with selection 'ssid=?'
				// returns the row with id 9 only if its ssid matches the argument.
				qb.appendWhere("id" + "=" + uri.getPathSegments().get(1));
			}

			// default sort order
			String orderBy;

			// A null or empty sortOrder falls back to 'id desc', which returns the highest ids
			// first; any other sortOrder is used as given.
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = "id" + " desc";
			} else
				orderBy = sortOrder;

			// No GROUP BY or HAVING is used. With a projection map set, a null projection selects
			// every column listed in the map.
			c = qb.query(databaseHelper.getReadableDatabase(), projection,
					selection, selectionArgs, null, null, orderBy);

			// register to watch a content URI for changes
			c.setNotificationUri(getContext().getContentResolver(), uri);

		} catch (Exception ex) {
			// If the failure came before or during qb.query, c is still null and that null is
			// returned.
			AppLogger.logError("DatabaseCProvider", "cant get the cursor ");
		}

		return c;
	}

	/**
	 * Follows delete's shape: resolve the table, open a writable database, switch on the code,
	 * notify observers, and return the number of rows changed. Every failure is logged instead of
	 * thrown. Unlike delete, a failure on the currencies table also runs a CREATE TABLE IF NOT
	 * EXISTS for it.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		int count = 0;

		try {
			String tableName = getTableName(uri);
			if (tableName.equals(""))
				throw new IllegalArgumentException("Unknown URI " + uri);

			SQLiteDatabase db = databaseHelper.getWritableDatabase();

			// Odd codes pass the caller's selection straight through. Even codes put 'id=' plus
			// the URI's id segment in front and wrap the selection in parentheses, as delete does.
			switch (uriMatcher.match(uri)) {
			case 1:
				// A null selection updates every row in the table. An empty values set makes
				// SQLiteDatabase.update throw, and the catch below logs that.
				count = db
						.update(tableName, values, selection, selectionArgs);
				break;

			case 2:
				// For the path 'balance/3' with selection 'planName=?', this updates only where
				// 'id=3 AND (planName=?)'.
				String balanceId = uri.getPathSegments().get(1);
				count = db.update(
						tableName,
						values,
						"id" + "="
								+ balanceId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
				
			case 3:
				count = db
						.update(tableName, values, selection, selectionArgs);
				break;

			case 4:
				String cdrId = uri.getPathSegments().get(1);
				count = db.update(
						tableName,
						values,
						"id" + "="
								+ cdrId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
			case 5:
				count = db
						.update(tableName, values, selection, selectionArgs);
				break;

			case 6:
				String countryId = uri.getPathSegments().get(1);
				count = db.update(
						tableName,
						values,
						"id" + "="
								+ countryId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
				
			case 7:
				count = db
						.update(tableName, values, selection, selectionArgs);
				break;

			case 8:
				String countryAreaCodeId = uri.getPathSegments().get(1);
				count = db.update(
						tableName,
						values,
						"id" + "="
								+ countryAreaCodeId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
			case 9:
				// Whole rates table. For example, selection 'CountryIso=?' with one argument sets
				// the given values on every row for that country.
				count = db
						.update(tableName, values, selection, selectionArgs);
				break;

			case 10:
				String ratesId = uri.getPathSegments().get(1);
				count = db.update(
						tableName,
						values,
						"id" + "="
								+ ratesId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
			case 11:
				count = db
						.update(tableName, values, selection, selectionArgs);
				break;

			case 12:
				String hotspotId = uri.getPathSegments().get(1);
				count = db.update(
						tableName,
						values,
						"id" + "="
								+ hotspotId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
				
			case 13:
				count = db
						.update(tableName, values, selection, selectionArgs);
				break;

			case 14:
				String myHotspotId = uri.getPathSegments().get(1);
				count = db.update(
						tableName,
						values,
						"id" + "="
								+ myHotspotId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
			case 15:
				count = db
						.update(tableName, values, selection, selectionArgs);
				break;

			case 16:
				String hotspotUpdateId = uri.getPathSegments().get(1);
				count = db.update(
						tableName,
						values,
						"id" + "="
								+ hotspotUpdateId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
				
			case 17:
				count = db
						.update(tableName, values, selection, selectionArgs);
				break;

			case 18:
				String modifTableTableId = uri.getPathSegments().get(1);
				count = db.update(
						tableName,
						values,
						"id" + "="
								+ modifTableTableId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
			case 19:
				count = db
						.update(tableName, values, selection, selectionArgs);
				break;
					
			// accounts single row: the '#' segment selects the row by its id column, so the
			// matched row can have id 0.
			case 20:
				String accountsId = uri.getPathSegments().get(1);
				count = db.update(
						tableName,
						values,
						"id" + "="
								+ accountsId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
			case 21:
				count = db
						.update(tableName, values, selection, selectionArgs);
				break;
					
			case 22:
				String callLogsId = uri.getPathSegments().get(1);
				count = db.update(
						tableName,
						values,
						"id" + "="
								+ callLogsId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
				
			case 23:
				count = db
						.update(tableName, values, selection, selectionArgs);
				break;
					
			case 24:
				String outgoingFiltersId = uri.getPathSegments().get(1);
				count = db.update(
						tableName,
						values,
						"id" + "="
								+ outgoingFiltersId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
			case 25:
				count = db
						.update(tableName, values, selection, selectionArgs);
				break;
					
			case 26:
				String messagesId = uri.getPathSegments().get(1);
				count = db.update(
						tableName,
						values,
						"id" + "="
								+ messagesId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
			case 27:
				count = db
						.update(tableName, values, selection, selectionArgs);
				break;

			case 28:
				String countryDialId = uri.getPathSegments().get(1);
				count = db.update(
						tableName,
						values,
						"id" + "="
								+ countryDialId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
				
			case 29:
				count = db
						.update(tableName, values, selection, selectionArgs);
				break;

			case 30:
				String countryDialInternationalId = uri.getPathSegments().get(1);
				count = db.update(
						tableName,
						values,
						"id" + "="
								+ countryDialInternationalId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
				
			case 31:
				count = db
						.update(tableName, values, selection, selectionArgs);
				break;

			case 32:
				String countryDialNationalId = uri.getPathSegments().get(1);
				count = db.update(
						tableName,
						values,
						"id" + "="
								+ countryDialNationalId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
				
			// A failure here or in case 34 is what triggers the currencies recovery in the catch
			// below.
			case 33:
				count = db
						.update(tableName, values, selection, selectionArgs);
				break;

			case 34:
				String currenciesId = uri.getPathSegments().get(1);
				count = db.update(
						tableName,
						values,
						"id" + "="
								+ currenciesId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
			case 35:
				count = db
						.update(tableName, values, selection, selectionArgs);
				break;

			case 36:
				String smsMessagesId = uri.getPathSegments().get(1);
				count = db.update(
						tableName,
						values,
						"id" + "="
								+ smsMessagesId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
			case 37:
				count = db
						.update(tableName, values, selection, selectionArgs);
				break;

			case 38:
				String smsContactsId = uri.getPathSegments().get(1);
				count = db.update(
						tableName,
						values,
						"id" + "="
								+ smsContactsId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
			case 39:
				count = db
						.update(tableName, values, selection, selectionArgs);
				break;

			case 40:
				String ratesInId = uri.getPathSegments().get(1);
				count = db.update(
						tableName,
						values,
						"id" + "="
								+ ratesInId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
			case 41:
				count = db
						.update(tableName, values, selection, selectionArgs);
				break;

			case 42:
				String ratesCombId = uri.getPathSegments().get(1);
				count = db.update(
						tableName,
						values,
						"id" + "="
								+ ratesCombId
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
				
			// Reached for NO_MATCH (-1), before any update runs. The throw goes to the catch
			// below, which still runs the currencies check.
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}

			// Called even when count is 0, with the URI exactly as the caller passed it.
			getContext().getContentResolver().notifyChange(uri, null);
		} catch (Exception ex) {
			// Only a fixed message is logged. count keeps its value, so a failure before the
			// update returns 0.
			AppLogger.logError("DatabaseCProvider", "cant update record");
			try {
				// The name is resolved again because the try block's tableName is out of scope
				// here. Only currencies gets the recovery step.
				String tableName = getTableName(uri);
				if (tableName.equalsIgnoreCase("currencies")) {
					SQLiteDatabase db = databaseHelper.getWritableDatabase();
					// Creates currencies with an autoincrement integer id and the other five
					// columns listed in currenciesProjectionMap. IF NOT EXISTS makes this a no-op
					// when the table already exists. The failed update is not retried, so this
					// call still returns the earlier count.
					db.execSQL("CREATE TABLE IF NOT EXISTS currencies ("
							+ "id"
							+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
							+ "apiCode" + " INTEGER, "
							+ "active" + " varchar(2), "
							+ "code" + " varchar(3), "
							+ "euroRate" + " FLOAT, "
							+ "name" + " varchar(40)" + ");");
					
				}	
			} catch (Exception ex2) {
				// A failure in the recovery step is logged and swallowed, so neither failure
				// reaches the caller.
				AppLogger.logError("DatabaseCProvider", "can not update record");
			}
		}
		// Holds the row count reported by SQLiteDatabase.update, or 0 if the failure came first.
		return count;
	}

}
