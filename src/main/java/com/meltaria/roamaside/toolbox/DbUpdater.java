package com.meltaria.roamaside.toolbox;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.meltaria.roamaside.AppConfig;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Pulls data from the server and writes it into the tables behind the content provider. Table
 * writes use the same pattern throughout: update the rows that match a key, and insert a new row
 * only when the update touched none. Exceptions are caught inside each method, so the return
 * value, when there is one, is the only sign of failure.
 */
public final class DbUpdater {
	private final Context context;
	private final static String contentUri = "content://"
			+ AppConfig.contentProvider;

	public DbUpdater(final Context context) {
		this.context = context;
	}

	/**
	 * converts two String arrays to one Content Values array. The items in the
	 * arrays are matched in order.
	 * 
	 * @param keys
	 * @param vals
	 * @return
	 */
	public static ContentValues toContentValues(final String[] keys,
			final String[] vals) {
		final ContentValues newVals = new ContentValues();
		try {
			// Pairs keys[i] with vals[i]. Extra values are ignored. If vals is shorter, or either
			// array is null, the exception is swallowed and only the pairs put so far are
			// returned.
			for (int i = 0; i < keys.length; i++) {
				newVals.put(keys[i], vals[i]);
			}
		} catch (final Exception exc) {
		}
		return newVals;
	}

	/**
	 * Finds the first row of a two columned array(String[][]) whose value in
	 * the second column is a prefix of the given string and returns that
	 * value.
	 * 
	 * @param array
	 *            the two dimensional string array to be searched in. The first
	 *            column is treated as keys.
	 * @param prefix
	 *            The string to be checked whether it starts with a value in the
	 *            second column of array.
	 * @return the matching value, or "-1" if none matches.
	 */
	public static String findValueByPrefix(final String[][] array,
			final String prefix) {
		if (array != null) {
			String match = "-1";
			for (final String[] val : array) {
				// The second column is used as a regular expression, and matches() must cover the
				// whole string. Example: "44" matches "447700", while a '+' or '.' in the column
				// keeps its regex meaning. Returns "-1" for a null array or no match.
				if (prefix.matches(val[1].toString() + ".*")) {
					match = val[1].toString();
					break;
				}
			}
			return match;
		}
		return "-1";
	}

	/**
	 * Converts a cursor to a two dimensional array. The first column becomes
	 * the key that can be used to search into the array.
	 * 
	 * @param curs
	 *            the cursor
	 * @param selection
	 *            columns to select from the cursor.
	 * @return two dimensional string array.
	 */
	public static String[][] cursorToArray(final Cursor curs,
			final String[] selection) {
		String[][] values = null;
		try {
			final int rows = curs.getCount();
			final int columns = selection.length;
			values = new String[rows][columns];
			if (rows > 0) {
				int i = 0;
				curs.moveToFirst();
				while (i < rows) {
					int j = 0;
					while (j < columns) {
						// Columns are read by position, not by the names in selection. selection
						// only sets how many columns are read, so the cursor must list them in the
						// same order.
						values[i][j] = curs.getString(j);
						j++;
					}
					i++;
					curs.moveToNext();
				}
			}
			// This method owns the cursor and closes it. An empty cursor gives a zero-row array. A
			// failure before allocation gives null, and a later failure gives a partly filled
			// array.
			if (curs != null && !curs.isClosed()) {
				curs.close();
			}
		} catch (final Exception exc) {
		}
		return values;
	}

	private int countRows(final String table, final String sel) {
		int rows = 0;
		try {
			// Fetches whole rows just to count them. Returns 0 for a null cursor or any error.
			final Uri urlAdd = Uri.parse(contentUri + "/" + table);
			final Cursor counter = context.getContentResolver().query(urlAdd,
					null, sel, null, null);

			if (counter != null && !counter.isClosed()) {
				rows = counter.getCount();
				counter.close();
			}
		} catch (final Exception exc) {
		}

		return rows;
	}

	/**
	 * Finds the first row of a two columned array(String[][]) whose value in
	 * the second column is a prefix of the given string and returns its key
	 * from the first column.
	 * 
	 * @param array
	 *            the two dimensional string array to be searched in.
	 * @param prefix
	 *            The string to be checked whether it starts with a value in the
	 *            second column of array.
	 * @return the matching key, or "-1" if none matches.
	 */
	public static String findKeyByPrefix(final String[][] array,
			final String prefix) {
		if (array != null) {
			String match = "-1";
			for (final String[] val : array) {
				// Same match rule as findValueByPrefix, but returns the first-column key of the
				// matching row.
				if (prefix.matches(val[1].toString() + ".*")) {
					match = val[0].toString();
					break;
				}
			}
			return match;
		}
		return "-1";
	}

	/**
	 * Finds a single value from a two columned array(String[][]) based on the
	 * key values in the first column.
	 * 
	 * @param array
	 *            two dimensional string array.
	 * @param key
	 *            key String
	 * @return the value string.
	 */
	public static String findValueByKey(final String[][] array,
			final String key) {
		if (array != null) {
			String match = "";
			for (final String[] val : array) {
				// Keys are compared ignoring case. Returns "" rather than "-1" when nothing
				// matches.
				if (key.equalsIgnoreCase(val[0].toString())) {
					match = val[1].toString();
					break;
				}

			}
			return match;
		}
		return "";
	}

	private void syncMyHotspots(final String mIp, final String token,
			final String appId, final String userAsipId,
			final String encryptedPassword) {
		// get users hotspots
		try {
			final String getMyHotspots = "/getMyHotspots?pname=" + token
					+ "&ppwd=" + appId + "&username=" + userAsipId + "&userpwd="
					+ encryptedPassword;
			final String apiRequest = mIp + getMyHotspots;
			// Only the part before '?' is logged, so the credentials in the query string stay out
			// of the log.
			AppLogger.logDebug("UpdateDB", "apiRequest: "
					+ apiRequest.substring(0, apiRequest.indexOf('?')));
			// Server tags and column names are matched by position. Row index 0 to 10 maps onto
			// keys in the same order.
			final String[] codes = new String[] { "apiCode", "SSID", "MAC",
					"long", "lat", "QoS", "lastUpd", "street", "city", "region",
					"country" };
			final String[] keys = new String[] { "apiCode", "ssid", "mac",
					"longitude", "latitude", "qos", "lastUpdate", "street",
					"city", "region", "country" };
			final String tagCount = "hotspotCount";
			final String tagContentName = "hotspotDetails";
			final String[][] records = RestClient.fetchRecords(apiRequest,
					codes, tagCount, tagContentName);
			// delete from database and insert every record. Since We don't want
			// to miss any removed hotspot
			if (records != null && records.length > 0) {
				final Uri urlAdd = Uri.parse(contentUri + "/myhotspot");
				AppLogger.logDebug("UpdateDB", "Deleting myhotspot rows ...");
				// The table is cleared only when the server returned at least one hotspot. An
				// empty reply keeps the previous list. A failure after the delete leaves only the
				// rows inserted so far.
				context.getContentResolver().delete(urlAdd, null, null);
				AppLogger.logDebug("UpdateDB", "Inserting hotspots rows ...");

				for (final String[] row : records) {
					context.getContentResolver().insert(
							urlAdd,
							toContentValues(keys, new String[] { row[0],
									row[1], row[2], row[3], row[4], row[5],
									row[6], row[7], row[8], row[9], row[10], }));
				}
			}
		} catch (final Exception exc) {
			// on exceptions do not update any rows so last time's record do not
			// get deleted and get the chance to retry.
		}
	}

	private void trimOldHotspots() {
		// In case we reached the hotspot limit we should delete old values,
		// starting with the hotspots of the oldest requests, until the number
		// drops back to the limit.

		try {
			final Uri hsUrlStr = Uri.parse(contentUri + "/hotspot");
			final int currentPoints = countRows("hotspot", null);
			// This is the excess over the limit. Example: 1200 rows with a purchaseLimit of 1000
			// gives 200 to remove. Zero or less means nothing is trimmed.
			int oldLimit = currentPoints - AppConfig.purchaseLimit;
			if (oldLimit > 0) {
				AppLogger
						.logDebug(
								"UpdateDB",
								"max hotspots of "
										+ AppConfig.purchaseLimit
										+ " reached: Trying to delete old hotspots ("
										+ oldLimit + ")");
				final Uri urlStr = Uri.parse(contentUri + "/hotspotUpdate");
				// search for old requests that lead to these hotspots
				final Cursor curs = context.getContentResolver().query(
						urlStr,
						new String[] { "reqTopLeftLat", "reqBottomRightLat",
								"reqTopLeftLng", "reqBottomRightLng", "reqDate" },
						null, null, "reqDate ASC");

				String[][] range = null;
				if (curs != null && !curs.isClosed()) {
					range = cursorToArray(
							curs,
							new String[] { "reqTopLeftLat", "reqBottomRightLat",
									"reqTopLeftLng", "reqBottomRightLng", "reqDate", });
				}
				if (range != null && range.length > 0) {
					int index = 0;
					// Walks the requests from the oldest reqDate onward, and the excess is
					// recounted after each pass. If the requests run out first, range[index]
					// throws and the outer catch ends the trim, leaving the table above the limit.
					while (oldLimit > 0) {
						// Builds the area of the stored request. Latitude runs from
						// reqBottomRightLat up to reqTopLeftLat and longitude from reqTopLeftLng
						// up to reqBottomRightLng, bounds included. The values are pasted into the
						// clause exactly as they are stored.
						final String selection = "(latitude = " + range[index][0]
								+ " OR latitude < " + range[index][0]
								+ ") AND (latitude = " + range[index][1]
								+ " OR latitude > " + range[index][1]
								+ ") AND (longitude = " + range[index][2]
								+ " OR longitude > " + range[index][2]
								+ ") AND (longitude = " + range[index][3]
								+ " OR longitude < " + range[index][3] + ")";
						AppLogger.logDebug("UpdateDB",
								"hotspot to be deleted from: " + selection);
						final int nRows = countRows("hotspot", selection);
						// When the box holds no more hotspots than the excess, all of them are
						// deleted. Once the box is empty, the request row is deleted as well. The
						// next pass then moves on to the next-oldest request.
						if (nRows < oldLimit || nRows == oldLimit) {
							// delete all and move on.
							final int deleted = context.getContentResolver()
									.delete(hsUrlStr, selection, null);
							final int remaining = countRows("hotspot", selection);

							AppLogger.logDebug("UpdateDB", deleted
									+ " hs rows deleted. The number left in the range: "
									+ remaining);
							if (remaining == 0) {
								final int rows = context.getContentResolver()
										.delete(
												urlStr,
												"reqTopLeftLat =? AND reqBottomRightLat =? AND reqTopLeftLng =? AND reqBottomRightLng =?",
												new String[] { range[index][0],
														range[index][1],
														range[index][2],
														range[index][3], });
								AppLogger.logDebug("UpdateDB", "rows deleted: "
										+ rows);
							}
						} else {
							// The position is zero-based, so index oldLimit - 1 holds the
							// oldLimit-th smallest id inside the box. This branch runs only when
							// the box holds more rows than the excess, so that position exists.
							final String smallestHsId = queryStringAt("hotspot",
									new String[] { "id" }, selection, null,
									"id ASC", oldLimit - 1);

							int curMaxId;
							int curmMinId;
							try {
								curMaxId = Integer
										.parseInt(smallestHsId);

								// Deletes the oldLimit smallest ids inside the box, from the
								// smallest id in the box up to the id found above. The cutoff
								// clause repeats the box selection, so hotspots outside the box
								// are kept.
								curmMinId = Integer.parseInt(queryStringAt("hotspot",
										new String[] { "id" }, selection, null,
										"id ASC", 0));
							} catch (final NumberFormatException exc) {
								AppLogger.logDebug("UpdateDB",
										"Could not parse " + exc);
								// If parsing fails, both bounds are 0 and the clause matches only
								// id 0.
								curMaxId = 0;
								curmMinId = 0;
							}
							final String queryCutoff = "(" + selection + ") AND id <= "
									+ curMaxId + " AND id >= " + curmMinId;
							final int deleted = context.getContentResolver()
									.delete(hsUrlStr, queryCutoff, null);
							AppLogger
									.logDebug("UpdateDB", deleted
											+ " hs rows matching selelection deleted: "
											+ queryCutoff);
						}
						oldLimit = countRows("hotspot", null)
								- AppConfig.purchaseLimit;
						index++;
					}
				}
			}
		} catch (final Exception exc) {
		}
	}

	/**
	 * Refreshes the balance in the database for the current user.
	 * Sends a query to the server to get an update on the balance, then
	 * replaces the balance rows with the received ones.
	 * 
	 * @param mIp the server to connect to.
	 * @param token login token for the pname parameter in the URL
	 * @param appId login app ID for the ppwd parameter in the URL 
	 * @param userID Roamaside user ID for the username parameter in the URL
	 * @param encryptedPassword Roamaside user password for the userpwd parameter in the URL.
	 * @return 0 if the server returned no balance rows, 999999 if something goes wrong
	 * or the prepaid amount if data was found and updated successfully.
	 */
	public int syncBalance(final String mIp, final String token,
			final String appId, final String userID,
			final String encryptedPassword) {
		int prevBal = 0;
		try {
			final String getBalance = "/getBalance?pname=" + token + "&ppwd="
					+ appId + "&username=" + userID + "&userpwd="
					+ encryptedPassword;
			final String apiRequest = mIp + getBalance;
			AppLogger.logDebug("UpdateDB", "apiRequest: "
					+ apiRequest.substring(0, apiRequest.indexOf('?')));
			final String[][] records = RestClient.fetchBalance(apiRequest);
			if (records != null) {
				if (records.length > 0) {
					final Uri urlAdd = Uri.parse(contentUri + "/balance");
					// delete all previous balance rows before inserting
					// updated ones
					prevBal = Integer.parseInt(records[0][0]);
					context.getContentResolver().delete(urlAdd, null, null);
					final String[] keys = new String[] { "prepaid", "planName",
							"planStartDate", "planEndDate", "planInMinutes",
							"planOutMinutes", "planInMinutesRem",
							"planOutMinutesRem" };
					for (final String[] tmpRow : records) {
						context.getContentResolver().insert(
								urlAdd,
								toContentValues(keys, new String[] {
										tmpRow[0], tmpRow[1], tmpRow[2],
										tmpRow[3], tmpRow[4], tmpRow[5],
										tmpRow[6], tmpRow[7], }));
					}
					AppLogger.logDebug("UpdateDB", "balance rows inserted");
					return prevBal;
				}
			} else {
				// 999999 means no usable reply. A real balance of exactly 999999 would look the
				// same to the caller.
				return 999999; // something definitely went wrong or it took too
				// long.
			}
		} catch (final Exception exc) {
			return 999999; // in case anything goes wrong.
		}
		// Reached only when the server sent an empty list. In that case the stored balance rows
		// are left untouched.
		return 0;
	}

	/**
	 *  Returns the String value at the given row of a database query given the query parameters.
	 * 
	 * @param table 
	 *            the table name to query from database.
	 * @param argument
	 *            Columns to select from the database table. Default is null.
	 * @param selection
	 *            The SQL clause to pick out the values that need to be included
	 *            in the result.
	 * @param args
	 *             Any String value that while replace any '?' in the selection clause.
	 * @param orderColumn
	 *            Name with Desc or Asc at the end to order the values.
	 * @param index
	 *            the row position to read the first column from.
	 * @return the String value at that position in the query result, or "0".
	 */

	public String queryStringAt(final String table, final String[] argument,
			final String selection, final String[] args,
			final String orderColumn, final int index) {
		String value = "0";
		try {
			final Uri urlStr = Uri.parse(contentUri + "/" + table);
			final Cursor cQuery = context.getContentResolver().query(urlStr,
					argument, selection, args, orderColumn);
			// Positions are zero-based. Returns "0" when the position does not exist, when the
			// cursor is null, or on any error.
			if (cQuery.moveToPosition(index)) {
				value = cQuery.getString(0);
			}
			if (cQuery != null && !cQuery.isClosed()) {
				cQuery.close();
			}
		} catch (final Exception e) {
		}
		return value;
	}

	/**
	 * Deletes old calls from the CDR table.
	 * Queries the database to find the newest calls. If the 30th newest call
	 * is more recent than a week ago, delete all calls that are older than it.
	 * Otherwise delete calls that are older than a week.
	 * 
	 * @param weekAgo
	 *            the date a week ago in milliseconds
	 */
	public void deleteOldCalls(final long weekAgo) {
		long cutOff = weekAgo;
		try {
			final Uri urlStr = Uri.parse(contentUri + "/cdr");
			// Position 29 is the 30th newest call. With fewer than 30 calls, queryStringAt gives
			// "0", which is never newer than weekAgo.
			final String thirtiethLatest = queryStringAt("cdr",
					new String[] { "calldate" }, null, null,
					"calldate DESC", 29).trim();

			final long thirtiethCallDate = Long.parseLong(thirtiethLatest);
			// The effect is to keep only the last week's calls, and at most the 30 newest of them.
			// Example: weekAgo 1000 and a 30th newest call at 1500 gives a cutoff of 1500, so 30
			// calls remain.
			if (thirtiethCallDate > weekAgo) {
				cutOff = thirtiethCallDate;
				AppLogger.logDebug("UpdateDB",
						"the user made more than 30 calls in the last week.");
			}
			context.getContentResolver().delete(urlStr,
					"calldate < \"" + cutOff + "\"", null);
			AppLogger.logDebug("UpdateDB", "deleted old user s calls: date < "
					+ cutOff);
		} catch (final Exception exc) {
		}
	}

	/**
	 * Deletes every call of the CDR table dated before the given time, unlike deleteOldCalls,
	 * which keeps the newest ones.
	 *
	 * @param seconds
	 *            the cutoff in seconds since 1970, as calldate holds it
	 */
	public void deleteCallsBefore(final long seconds) {
		AppLogger.logVerbose("UpdateDB", "+deleteCallsBefore");
		context.getContentResolver().delete(Uri.parse(contentUri + "/cdr"),
				"calldate < ?", new String[] { Long.toString(seconds) });
		AppLogger.logVerbose("UpdateDB", "-deleteCallsBefore");
	}

	/**
	 * Synchronises the country codes. It queries for all country rows in the
	 * database, except telephony codes 1 and 7, that have lastUpdate dates
	 * not older than the lastUpdate parameter, and copies their ID, telephony
	 * code and name into the countryareacode table.
	 * 
	 * @param lastUpdate
	 *            date and time in milliseconds from 1970 after which the
	 *            country rows need to be copied to the area code table.
	 */
	public void syncCountryCodes(final String lastUpdate) {

		// The query is outside any try, so an exception from it reaches the caller.
		final Uri urlStr = Uri.parse(contentUri + "/country");
		// lastUpdate is pasted in unquoted, so it has to be numeric text.
		final String query = "telephonyCode != 1 AND telephonyCode != 7 AND lastUpdate >= "
				+ lastUpdate;
		// telephonyCode is selected twice. This way both areaCode and completeAreaCode receive the
		// telephony code.
		final Cursor cQuery = context.getContentResolver().query(
				urlStr,
				new String[] { "uid", "telephonyCode", "name", "telephonyCode" },
				query, null, "uid DESC");
		String[][] arrOfCountries = null;
		if (cQuery != null && !cQuery.isClosed()) {
			arrOfCountries = cursorToArray(cQuery, new String[] { "uid",
					"telephonyCode", "name", "telephonyCode" });
		}
		if (arrOfCountries != null) {
			final int numSelectedCountries = arrOfCountries.length;

			try {
				if (numSelectedCountries > 0) {
					final Uri regionCodeUrlStr = Uri.parse(contentUri
							+ "/countryareacode");
					// Upserts keyed by country_uid, so running this again updates rows rather than
					// duplicating them.
					for (final String[] row : arrOfCountries) {
						final int updated = context.getContentResolver().update(
								regionCodeUrlStr,
								toContentValues(new String[] { "country_uid",
										"areaCode", "name", "completeAreaCode", },
										new String[] { row[0], row[1], row[2],
												row[3] }), "country_uid =?",
								new String[] { row[0] });
						if (updated == 0) { // in case the row was not there a
							// new one should be inserted
							context.getContentResolver().insert(
									regionCodeUrlStr,
									toContentValues(new String[] {
											"country_uid", "areaCode", "name",
											"completeAreaCode" }, new String[] {
											row[0], row[1], row[2], row[3] }));
						}
					}

				}
			} catch (final Exception exc) {
			}
		}
	}

	/**
	 * Update the modifTable table according to the last modified date that was
	 * retrieved from the server while querying the latest updates.
	 * 
	 * @param tableName
	 *            the name of the table whose date is stored.
	 * @param lastUpdate
	 *            the last modified date in milliseconds from 1970.
	 */
	public void updateModifTable(final String tableName, final String lastUpdate) {
		try {
			final Uri urlStr = Uri.parse(contentUri + "/modifTable");

			// Upserts one row per table name. getLastUpdate reads this value back.
			final int rows = context
					.getContentResolver()
					.update(urlStr,
							toContentValues(new String[] { "lastUpdate" },
									new String[] { lastUpdate }),
							"tableName =?", new String[] { tableName });

			if (rows == 0) { // in case the row was not there a new one should be
				// inserted
				context.getContentResolver().insert(
						urlStr,
						toContentValues(new String[] { "tableName",
								"lastUpdate" }, new String[] { tableName,
								lastUpdate }));
			}

			AppLogger.logDebug("UpdateDB", "lastUpdate date for " + tableName
					+ " table updated in modifTable table");

		} catch (final Exception exc) {
		}
	}

	/**
	 * Inserts or updates the last date when the hotspots in this range are
	 * refreshed and also the date when the hotspot request was sent.
	 * 
	 * @param pointX
	 *            top left longitude of the square for which the request was
	 *            sent.
	 * @param pointY
	 *            bottom right longitude of the square for which the request
	 *            was sent.
	 * @param pointB
	 *            top left latitude of the square for which the request was
	 *            sent.
	 * @param pointA
	 *            bottom right latitude of the square for which the request
	 *            was sent.
	 * @param lastUpdate
	 *            the last modified date of the rows inside the hotspotUpdate
	 *            table. (in milliseconds from 1970)
	 * @param found
	 *            true if hotspots were found, false otherwise.
	 */
	public void updateHotspotRequest(final String pointX, final String pointY,
			final String pointB, final String pointA, final String lastUpdate,
			final boolean found) {
		try {
			// The coordinates are compared as strings. Callers must pass the same text that is
			// stored, because trimOldHotspots deletes request rows by these four values.
			final Uri urlStr = Uri.parse(contentUri + "/hotspotUpdate");

			// With hotspots found, both lastUpdate and reqDate are set, and a missing request row
			// is inserted. Without hotspots, only reqDate is refreshed on an existing row, and no
			// row is created.
			if (found) {
				final int rows = context.getContentResolver().update(
						urlStr,
						toContentValues(new String[] { "lastUpdate",
								"reqDate", }, new String[] { lastUpdate,
								lastUpdate, }),
						"reqTopLeftLng =? AND reqBottomRightLng =? AND reqTopLeftLat =? AND reqBottomRightLat =? ",
						new String[] { pointX, pointY, pointB, pointA });

				if (rows == 0) { // in case the row was not there a new one
					// should be inserted
					context.getContentResolver().insert(
							urlStr,
							toContentValues(new String[] { "reqTopLeftLng",
									"reqBottomRightLng", "reqTopLeftLat",
									"reqBottomRightLat", "lastUpdate",
									"reqDate" }, new String[] { pointX, pointY,
									pointB, pointA, lastUpdate, lastUpdate }));
				}
			} else if (!found) {
				context.getContentResolver().update(
						urlStr,
						toContentValues(new String[] { "reqDate", },
								new String[] { lastUpdate }),
						"reqTopLeftLng =? AND reqBottomRightLng =? AND reqTopLeftLat =? AND reqBottomRightLat =? ",
						new String[] { pointX, pointY, pointB, pointA });
			}

		} catch (final Exception exc) {
		}
	}

	/**
	 * Rebuilds the ratescomb table from the rows of the rates table.
	 * 
	 * @return true if the rows were copied, false otherwise.
	 */
	public boolean syncRatesComb() {
		// Rebuilds ratescomb from scratch, copying partnerRate into outRate. If rates is empty,
		// ratescomb is left untouched and false is returned. A failure midway leaves a partly
		// filled table.
		boolean success = true;
		final Uri internalAreaUrl = Uri.parse(contentUri + "/rates");
		final Cursor intArea = context.getContentResolver().query(
				internalAreaUrl,
				new String[] { "CountryId", "CountryName", "CountryShName",
						"CountryIso", "subCountry", "partnerRate",
				"apiCode", }, null, null, "id ASC");

		String[][] internalAreas = null;
		if (intArea != null && !intArea.isClosed()) {
			internalAreas = cursorToArray(intArea, new String[] { "CountryId",
					"CountryName", "CountryShName", "CountryIso", "subCountry",
					"partnerRate", "apiCode", });
		}

		if (internalAreas != null && internalAreas.length > 0) {
			AppLogger.logDebug("UpdateDB", "Updating ratescomb rows ...");
			try {
				final Uri recbRateURI = Uri
						.parse(contentUri + "/ratescomb");
				context.getContentResolver().delete(recbRateURI, null, null);
				final String[] recombRateCols = { "CountryId", "CountryName",
						"CountryShName", "CountryIso", "subCountry", "outRate",
				"apiCode", };

				for (final String[] row : internalAreas) {
					context.getContentResolver().insert(
							recbRateURI,
							toContentValues(recombRateCols, new String[] {
									row[0], row[1], row[2], row[3], row[4],
									row[5], row[6], }));
				}

			} catch (final Exception exc) {
				success = false;
			}
		} else {
			success = false;
		}

		return success;

	}

	public boolean syncRates(final String mIp, final String token,
			final String appId, final long lastUpdate, final int page) {
		boolean success = false;
		boolean myloop = true;
		int nextPage = page;
		while (myloop) {
			try {
				// get one page at a time. A page with fewer than 49 rows is
				// the last one.
				final String apiRequest = mIp + "/updaterates?pname=" + token
						+ "&ppwd=" + appId + "&lastupdate=" + lastUpdate
						+ "&page=" + nextPage;
				AppLogger.logDebug("UpdateDB", "apiRequest: "
						+ apiRequest.substring(0, apiRequest.indexOf('?')));
				final String[] codes = new String[] { "countryId",
						"countryName", "countryShName", "countryIso",
						"subCountry", "partnerRate", "apiId","isDeleted" };
				final String tagCount = "rateCount";
				final String tagContentName = "rateDetails";
				final String[][] records = RestClient.fetchRecords(apiRequest,
						codes, tagCount, tagContentName);
				if (records != null) {
					if (records.length > 0) {
						// start adding rates.
						success = true;
						AppLogger.logDebug("UpdateDB", "Updating rates rows ...");

						try {

							final Uri ratesURI = Uri.parse(contentUri
									+ "/rates");
				final Uri recbRateURI = Uri
						.parse(contentUri + "/ratescomb");

							for (final String[] row : records) {
								// A deleted rate is removed from both rates and ratescomb by
								// apiCode. This keeps the combined table in step without a full
								// rebuild.
								if (row[7].equals("1")) {
									AppLogger.logDebug("UpdateDB",
											"Deleting rate row ...");
									context.getContentResolver().delete(
											ratesURI, "apiCode = ?", new String[] { row[6] });
						context.getContentResolver().delete(recbRateURI, "apiCode = ?", new String[] { row[6] });
								} else {
									final int rows = context
											.getContentResolver()
											.update(ratesURI,
													toContentValues(
															new String[] {
																	"CountryId",
																	"CountryName",
																	"CountryShName",
																	"CountryIso",
																	"subCountry",
																	"partnerRate" },
															new String[] {
																	row[0],
																	row[1],
																	row[2],
																	row[3],
																	row[4],
																	row[5], }),
													"apiCode =?",
													new String[] { row[6] });
									// A new rate is inserted into both tables. partnerRate goes
									// into the outRate column of ratescomb.
									if (rows == 0) { // in case the row was not
										// there a new one should
										// be inserted
										context.getContentResolver()
												.insert(
														ratesURI,
														toContentValues(
																new String[] {
																		"CountryId",
																		"CountryName",
																		"CountryShName",
																		"CountryIso",
																		"subCountry",
																		"partnerRate",
																		"apiCode", },
																new String[] {
																		row[0],
																		row[1],
																		row[2],
																		row[3],
																		row[4],
																		row[5],
																		row[6], }));
										context.getContentResolver()
												.insert(
														recbRateURI,
														toContentValues(
																new String[] {
																		"CountryId",
																		"CountryName",
																		"CountryShName",
																		"CountryIso",
																		"subCountry",
																		"outRate",
																		"apiCode", },
																new String[] {
																		row[0],
																		row[1],
																		row[2],
																		row[3],
																		row[4],
																		row[5],
																		row[6], }));
									} else {
										// For a rate that already exists, ratescomb is only
										// updated. If ratescomb lacks that apiCode, no row is
										// added there.
										context.getContentResolver().update(
												recbRateURI,
												toContentValues(new String[] {
														"CountryId",
														"CountryName",
														"CountryShName",
														"CountryIso",
														"subCountry",
														"outRate", },
														new String[] { row[0],
														row[1], row[2],
														row[3], row[4], row[5], }),
														"apiCode =?",
														new String[] { row[6] });
									}

								}
							}
						} catch (final Exception exc) {
							success = false;
						}

					}
					// Paging stops at the first page with fewer than 49 rows. A null reply also
					// stops it, and success keeps whatever earlier pages set.
					if (records.length < 49) { // reached the end. So we can stop
						// the loop
						myloop = false;
					} else {
						nextPage++;
					}
				} else {
					AppLogger.logWarning("UpdateDB",
							"rt: something wrong we got null");
					myloop = false;
				}

			} catch (final Exception exc) {
				success = false;
				myloop = false;

			}
		}
		return success;
	}

	public boolean syncCountries(final String mIp, final String token,
			final String appId, final long lastUpdate, final int page,
			final String lastUpdateDate) {
		boolean success = false;
		boolean myloop = true;
		int nextPage = page;
		while (myloop) {
			try {
				// get one page at a time. A page with fewer than 49 rows is
				// the last one.
				final String apiRequest = mIp + "/updatecountries?pname="
						+ token + "&ppwd=" + appId + "&lastupdate=" + lastUpdate
						+ "&page=" + nextPage;
				AppLogger.logDebug("UpdateDB", "apiRequest: "
						+ apiRequest.substring(0, apiRequest.indexOf('?')));
				final String[] codes = new String[] { "apiCode",
						"countryName", "countryIso", "telephonyCode",
						"minimumDigits", "maximumDigits", "numberFormat",
				"shortname","isDeleted" };
				final String tagCount = "countryCount";
				final String tagContentName = "countryDetails";
				final String[][] records = RestClient.fetchRecords(apiRequest,
						codes, tagCount, tagContentName);
				if (records != null) {
					if (records.length > 0) {
						// start adding countries.
						success = true;
						AppLogger.logDebug("UpdateDB",
								"Updating country rows ...");

						try {

							final Uri countryURI = Uri.parse(contentUri
									+ "/country");

							for (final String[] row : records) {
								// Deleted countries are matched by uid, which holds the server's
								// apiCode.
								if (row[8].equals("1")) {
									AppLogger.logDebug("UpdateDB",
											"Deleting country row ...");
									context.getContentResolver().delete(
											countryURI,
											"uid = ?", new String[] { row[0] });
								} else {
									// Every written row gets lastUpdateDate in its lastUpdate
									// column. syncCountryCodes later selects rows by that column,
									// so this value decides which countries are copied.
									final int rows = context
											.getContentResolver()
											.update(countryURI,
													toContentValues(
															new String[] {
																	"uid",
																	"name",
																	"ISOCode",
																	"telephonyCode",
																	"minimumDigits",
																	"maximumNumberOfDigits",
																	"phoneFormat",
																	"regionName",
																	"lastUpdate" },
															new String[] {
																	row[0],
																	row[1],
																	row[2],
																	row[3],
																	row[4],
																	row[5],
																	row[6],
																	row[7],
																	lastUpdateDate, }),
													"uid =?",
													new String[] { row[0] });
									if (rows == 0) {
										context.getContentResolver()
												.insert(countryURI,
														toContentValues(
																new String[] {
																		"uid",
																		"name",
																		"ISOCode",
																		"telephonyCode",
																		"minimumDigits",
																		"maximumNumberOfDigits",
																		"phoneFormat",
																		"regionName",
																		"lastUpdate" },
																new String[] {
																		row[0],
																		row[1],
																		row[2],
																		row[3],
																		row[4],
																		row[5],
																		row[6],
																		row[7],
																		lastUpdateDate, }));
									}
								}

							}
						} catch (final Exception exc) {
							success = false;
						}

					}
					if (records.length < 49) { // reached the end. So we can stop
						// the loop
						myloop = false;
					} else {
						nextPage++;
					}
				} else {
					AppLogger.logWarning("UpdateDB",
							"cy: something wrong we got null");
					myloop = false;
				}

			} catch (final Exception exc) {
				success = false;
				myloop = false;

			}
		}
		return success;
	}

	public boolean syncHotspots(final String mIp, final String token,
			final String appId, final String lastUpdate, final float longFloor,
			final float longCeiling, final float latFloor,
			final float latCeiling, final String userId,
			final String userpwd, final int page) {
		boolean success = false;
		boolean myloop = true;
		int nextPage = page;
		while (myloop) {
			try {
				final String apiRequest = mIp + "/updatehotspots?pname="
						+ token + "&ppwd=" + appId + "&lastupdate=" + lastUpdate
						+ "&topleftlong=" + longFloor + "&bottomrightlong="
						+ longCeiling + "&topleftlat=" + latFloor
						+ "&bottomrightlat=" + latCeiling + "&username="
						+ userId + "&userpwd=" + userpwd + "&page=" + nextPage
						+ "&pageSize=150";
				AppLogger.logDebug("UpdateDB", "apiRequest: "
						+ apiRequest.substring(0, apiRequest.indexOf('?')));
				final String[] codes = new String[] { "apiCode", "SSID", "MAC",
						"long", "lat", "QoS", "lastUpd", "isDeleted" };
				final String tagCount = "hotspotCount";
				final String tagContentName = "hotspotDetails";
				final String[][] records = RestClient.fetchRecords(apiRequest,
						codes, tagCount, tagContentName);

				if (records != null) {
					if (records.length > 0) {
						success = true;
						final Uri hotspotURI = Uri.parse(contentUri
								+ "/hotspot");
						AppLogger.logDebug("UpdateDB",
								"Updating hotspots rows ...\nnumber of hotspots before update: "
										+ countRows("hotspot", null));
						try {
							for (final String[] row : records) {
								if (row[7].equals("1")) {
									AppLogger.logDebug("UpdateDB", "Deleting hotspot row if exists...");
									context.getContentResolver().delete(hotspotURI,"apiCode = ?",new String[] {row[0]});
								} else {
									final int affectedRows = context
									.getContentResolver()
									.update(hotspotURI,
											toContentValues(
													new String[] {
															"ssid",
															"mac",
															"longitude",
															"latitude", "qos",
									"lastUpdate" },
									new String[] {
											row[1],
											row[2],
											row[3],
											row[4],
											row[5], row[6], }),
											"apiCode = ?",
											new String[] { row[0] });

									if (affectedRows == 0) { // in case the row was not
										// there a new one should be inserted
										context.getContentResolver()
												.insert(hotspotURI,
														toContentValues(
																new String[] {
																		"apiCode",
																		"ssid",
																		"mac",
																		"longitude",
																		"latitude", "qos",
																		"lastUpdate" },
																new String[] {
																		row[0],
																		row[1],
																		row[2],
																		row[3],
																		row[4],
																		row[5],
																		row[6], }));
									}


								}
							}
						} catch (final Exception exc) {
							success = false;
						}

					}
					// Each page asks for 150 rows, but only a page with fewer than 149 rows ends
					// the loop. A page of exactly 149 leads to one more request.
					if (records.length < 149) { // reached the end. So we can stop
						// the loop
						myloop = false;
						// Trimming runs after every page, not just after the last one. This keeps
						// the hotspot table near purchaseLimit while a long multi-page sync is
						// still running.
						trimOldHotspots();
					} else {
						nextPage++;
						trimOldHotspots();
					}
				} else {
					AppLogger.logWarning("UpdateDB",
							"hs: something wrong we got null");
					myloop = false;
				}

			} catch (final Exception exc) {
				success = false;
				myloop = false;

			}
		}
		return success;
	}

	public boolean registerHotspot(final String mIp, final String token,
			final String appId, final String userId,
			final String userPwd, final double latitude,
			final double longitude, final String networkName,
			final boolean securityNeeded, final String bssid,
			final String address, final String cityName,
			final String regionName, final String countryName) {
		boolean datSucced = false;
		try {
			String apiRequest;
			final String encName = URLEncoder.encode(networkName, "utf-8");

			apiRequest = mIp + "/registerHotspot?pname=" + token + "&ppwd="
					+ appId + "&username=" + userId + "&userpwd=" + userPwd
					+ "&latitude=" + latitude + "&longitude=" + longitude
					+ "&ssid=" + encName + "&isSecure=" + securityNeeded;
			// Optional fields are appended only when they are not empty. A null argument throws,
			// and the method then returns false.
			if (!bssid.equals("")) {

				final String encBSSID = URLEncoder.encode(bssid, "utf-8");

				apiRequest = apiRequest + "&mac=" + encBSSID;
			}
			if (!address.equals("")) {
				final String encStreet = URLEncoder.encode(address, "utf-8");

				apiRequest = apiRequest + "&street=" + encStreet;
			}
			if (!cityName.equals("")) {
				final String encCity = URLEncoder.encode(cityName, "utf-8");

				apiRequest = apiRequest + "&city=" + encCity;
			}
			if (!regionName.equals("")) {
				final String encRegion = URLEncoder.encode(regionName,
				"utf-8");

				apiRequest = apiRequest + "&region=" + encRegion;
			}
			if (!countryName.equals("")) {
				final String encCountry = URLEncoder.encode(countryName,
				"utf-8");

				apiRequest = apiRequest + "&country=" + encCountry;
			}

			AppLogger.logDebug("UpdateDB", "apiRequest: "
					+ apiRequest.substring(0, apiRequest.indexOf('?')));

			datSucced = RestClient.checkCode(apiRequest);
			if (datSucced) {
				// The return value reflects only the registration. A failed resync of the user's
				// hotspots does not change it.
				syncMyHotspots(mIp, token, appId, userId, userPwd);

			}

		} catch (final Exception exc) {

		}
		return datSucced;
	}

	public boolean syncContacts(final String mIp, final String token,
			final String appId, final String userId,
			final String userPwd, final int page) {

		boolean success = false;
		boolean myloop = true;
		int nextPage = page;

		while (myloop) {
			try {

				// lastupdate is always 0, so the full contact list is fetched on every call.
				// Deleted contacts are kept, with isDel set, rather than removed.
				final String apiRequest = mIp + "/updateContacts?pname="
						+ token + "&ppwd=" + appId + "&username=" + userId
						+ "&userpwd=" + userPwd + "&lastupdate=" + 0
						+ "&page=" + nextPage;

				AppLogger.logDebug("UpdateDB", "apiRequest: "
						+ apiRequest.substring(0, apiRequest.indexOf('?')));
				final String[] codes = new String[] { "apiCode",
						"contactNumber", "didNumber", "modifiedDate",
						"isDeleted" };
				final String tagCount = "contactsCount";
				final String tagContentName = "contactsDetails";
				final String[][] records = RestClient.fetchRecords(apiRequest,
						codes, tagCount, tagContentName);

				if (records != null) {
					if (records.length > 0) {
						success = true;
						AppLogger.logDebug("UpdateDB",
								"Updating contacts rows ...");
						try {
							final Uri contactsUri = Uri.parse(contentUri
									+ "/smscontacts");

							for (final String[] row : records) {

								final int affectedRows = context
										.getContentResolver()
										.update(contactsUri,
												toContentValues(new String[] {
														"ctcNo",
														"didNo", "isDel" },
														new String[] { row[1],
														row[2], row[4], }),
														"ctcNo =?",
														new String[] { row[1] });

								if (affectedRows == 0) { // in case the row was
									// not
									// there a new one should be inserted
									context.getContentResolver().insert(
											contactsUri,
											toContentValues(new String[] {
													"ctcNo",
													"didNo", "isDel" },
													new String[] { row[1],
													row[2], row[4], }));
								}
							}

						} catch (final Exception exc) {
							success = false;
						}
					}
					if (records.length < 49) { // reached the end. So we can stop
						// the loop
						myloop = false;
					} else {
						nextPage++;

					}
				} else {
					AppLogger.logWarning("UpdateDB",
							"ctc: something wrong we got null");
					myloop = false;
				}

			} catch (final Exception exc) {

				success = false;
				myloop = false;
			}
		}
		return success;
	}

	// Get received text messages from SAI
	// This method will also delete messages that are marked for deletion
	// (isDeleted=1) the API might return for modifiedDate > lastupdate

	public boolean syncReceivedSms(final String mIp, final String token,
			final String appId, final String userId,
			final String userPwd, final long lastUpdateMillis) {

		boolean success = false;
		try {
			// Only page 0 is requested. Messages beyond that page are not fetched in this call.
			final String apiRequest = mIp + "/updatereceivesms?pname=" + token
					+ "&ppwd=" + appId + "&username=" + userId + "&userpwd="
					+ userPwd + "&lastupdate=" + lastUpdateMillis
					+ "&page=" + 0;

			AppLogger.logDebug("UpdateDB", "apiRequest: "
					+ apiRequest.substring(0, apiRequest.indexOf('?')));
			final String[] codes = new String[] { "modifiedDate",
					"contactNumber", "message", "apiCode", "isDeleted" };
			final String tagCount = "smsCount";
			final String tagContentName = "smsDetails";
			final String[][] records = RestClient.fetchRecords(apiRequest,
					codes, tagCount, tagContentName);

			if (records != null && records.length > 0) {
				success = true;
				AppLogger.logDebug("UpdateDB", "Updating rcmsg rows ...");
				final Uri msgUrl = Uri.parse(contentUri + "/smsmessages");

				for (final String[] row : records) {

					// Deleted messages are matched by apiCode.
					if (row[4].equals("1")) {
						AppLogger.logDebug("UpdateDB", "Deleting rcmsg row ...");
						context.getContentResolver().delete(msgUrl,
								"apiCode =?", new String[] { row[3] });
					} else {
						// This update writes the apiCode onto itself, so it only tests whether the
						// message already exists. Existing messages are never changed, and only
						// unknown apiCodes are inserted.
						final int affectedRows = context
								.getContentResolver()
								.update(msgUrl,
										toContentValues(
												new String[] { "apiCode" },
												new String[] { row[3] }),
												"apiCode =?",
												new String[] { row[3] });

						if (affectedRows == 0) { // in case the row was not
							// there a new one should
							// be inserted
							String decodedMsg = row[2];
							try {
								decodedMsg = URLDecoder.decode(row[2], "UTF-8");
							} catch (final Exception exc) {
							}

							context.getContentResolver().insert(
									msgUrl,
									toContentValues(new String[] { "msgDate",
											"ctcNo", "message", "apiCode",
											"isRead" }, new String[] { row[0],
											row[1], decodedMsg, row[3], "0" }));

							final Uri uriStr = Uri.parse(contentUri
									+ "/smscontacts");
							// Flags the contact as having a new message. If no row for that
							// contact number exists, nothing is changed.
							context.getContentResolver()
									.update(uriStr,
											toContentValues(new String[] {
													"newMsg", "isSMS" },
													new String[] { "1", "1", }),
													"ctcNo =?",
													new String[] { row[1] });

							final SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(this.context);
							final SharedPreferences.Editor editor = prefs
									.edit();
							// Written with commit once per new message, so the flag is stored
							// synchronously before the loop continues.
							editor.putBoolean("newmsg", true);
							editor.commit();
						}
					}
				}
			}

		} catch (final Exception ex) {
			success = false;
		}

		return success;
	}

	// Get Call Data Records from SAI and insert/update the CDR table

	public boolean syncCdr(final String mIp, final String token,
			final String appId, final String userId,
			final String userPwd, final long lastUpdateMillis,
			final String cdrSortingOrder) {
		boolean success = false;
		try {
			// Asks for one page of 30 records, the same count that deleteOldCalls keeps. Rows are
			// matched by calldate, so two calls with the same date share one row.
			final String apiRequest = mIp + "/updatecdr?pname=" + token
					+ "&ppwd=" + appId + "&username=" + userId + "&userpwd="
					+ userPwd + "&lastupdate=" + lastUpdateMillis
					+ "&page=" + 0 + "&pagesize=30&sorting="
					+ cdrSortingOrder;

			AppLogger.logDebug("UpdateDB", "apiRequest: "
					+ apiRequest.substring(0, apiRequest.indexOf('?')));
			final String[] codes = new String[] { "date", "source",
					"destination", "duration", "callType", "rate", "cost",
			"countryISO" };
			final String tagCount = "CDRCount";
			final String tagContentName = "CDRDetails";
			final String[][] records = RestClient.fetchRecords(apiRequest,
					codes, tagCount, tagContentName);

			if (records != null && records.length > 0) {
				success = true;
				AppLogger.logDebug("UpdateDB", "Updating cdr rows ...");

				final Uri cdrUri = Uri.parse(contentUri + "/cdr");

				for (final String[] row : records) {

					final int affectedRows = context
							.getContentResolver()
							.update(cdrUri,
									toContentValues(new String[] {
											"calldate",
											"src",
											"dst",
											"duration",
											"callType",
											"rate", "cost",
									"ISOCode" }, new String[] {
									row[0], row[1], row[2], row[3],
									row[4], row[5], row[6], row[7] }),
									"calldate =?", new String[] { row[0] });

					if (affectedRows == 0) { // in case the row was not there a
						// new one should be inserted
						context.getContentResolver().insert(
								cdrUri,
								toContentValues(new String[] { "calldate",
										"src", "dst", "duration", "callType",
										"rate", "cost", "ISOCode" },
										new String[] { row[0], row[1], row[2],
										row[3], row[4], row[5], row[6],
										row[7] }));
					}
				}

			}
		} catch (final Exception ex) {
			success = false;
		}

		return success;
	}

	public boolean modifyHotspot(final String mIp, final String token,
			final String appId, final String userId,
			final String userPwd, final String bssid) {
		boolean datSucced = false;
		try {
			String apiRequest;
			// The bssid argument is sent in the ssid parameter.
			final String tmpSSID = URLEncoder.encode(bssid, "utf-8");
			apiRequest = mIp + "/modifyHotspot?pname=" + token + "&ppwd="
					+ appId + "&username=" + userId + "&userpwd=" + userPwd
					+ "&ssid=" + tmpSSID + "&toDelete=true";

			AppLogger.logDebug("UpdateDB", "apiRequest: "
					+ apiRequest.substring(0, apiRequest.indexOf('?')));
			datSucced = RestClient.checkCode(apiRequest);
			if (datSucced) {
				final Uri hotspotURI = Uri.parse(contentUri + "/myhotspot");
				// The local list is cleared before the resync. If syncMyHotspots fetches nothing
				// or fails, the table stays empty while the method still returns true.
				context.getContentResolver().delete(hotspotURI, null, null);
				syncMyHotspots(mIp, token, appId, userId, userPwd);

			}

		} catch (final Exception exc) {
		}
		return datSucced;
	}

	/**
	 * Removes all rows from the smscontacts table.
	 */
	public void deleteContacts() {
		try {
			final Uri urlAdd = Uri.parse(contentUri + "/smscontacts");
			context.getContentResolver().delete(urlAdd, null, null);
			AppLogger.logDebug("UpdateDB", "deleted contacts");
		} catch (final Exception exc) {
		}
	}

	/**
	 * Deletes old SMSs from the SMSMessages table Queries the database to find
	 * the newest SMSs. If the 100th newest SMS is more recent than a week ago,
	 * delete all SMSs that are older than it. Otherwise only delete SMSs
	 * that are older than a week.
	 * 
	 * @param weekAgo
	 *            the date a week ago in milliseconds
	 */
	public void deleteOldSms(final long weekAgo) {
		long cutOff = weekAgo;
		try {
			final Uri urlStr = Uri.parse(contentUri + "/smsmessages");
			// Position 99 is the 100th newest message. The same rule as deleteOldCalls applies
			// with a limit of 100.
			final String hundredthLatest = queryStringAt(
					"smsmessages",
					new String[] { "msgDate" },
					null,
					null,
					"msgDate DESC", 99).trim();

			final long hundredthSMSDate = Long.parseLong(hundredthLatest);
			if (hundredthSMSDate > weekAgo) {
				cutOff = hundredthSMSDate;
				AppLogger.logDebug("UpdateDB", "more than 100 sms in the last week.");

			}
			context.getContentResolver().delete(urlStr,
					"msgDate < \"" + cutOff + "\"", null);
			AppLogger.logDebug("UpdateDB", "deleted old SMSs: date < " + cutOff);

		} catch (final Exception exc) {

		}

	}

	/**
	 * Marks all messages of a contact as read and removes the new msg flag
	 * from the contact row.
	 * 
	 * @param ctc
	 *            the contact number.
	 */

	public void markMessagesRead(final String ctc) {
		try {
			final Uri urlStr = Uri.parse(contentUri + "/smsmessages");
			// The two updates are separate calls. If the second fails, the messages are marked
			// read while the contact keeps its new message flag.
			context.getContentResolver().update(urlStr,
					toContentValues(new String[] { "isRead" },
							new String[] { "1" }), "ctcNo =?",
							new String[] { ctc });

			final Uri ctcUrl = Uri.parse(contentUri + "/smscontacts");
			context.getContentResolver().update(ctcUrl,
					toContentValues(new String[] { "newMsg" },
							new String[] { "0" }), "ctcNo =?",
							new String[] { ctc });

		} catch (final Exception exc) {
		}

	}

	public boolean syncRatesDid(final String mIp, final String token,
			final String appId, final long lastUpdate, final int page) {
		boolean success = false;
		boolean myloop = true;
		int nextPage = page;
		while (myloop) {
			try {
				// get one page at a time. A page with fewer than 49 rows is
				// the last one.
				final String apiRequest = mIp + "/updateratesdid?pname=" + token
						+ "&ppwd=" + appId + "&lastupdate=" + lastUpdate
						+ "&page=" + nextPage;
				AppLogger.logDebug("UpdateDB", "apiRequest: "
						+ apiRequest.substring(0, apiRequest.indexOf('?')));
				final String[] codes = new String[] { "countryId",
						"countryName", "countryIso", "rateSMS", "rateIN",
				"apiCode" ,"isDeleted"};
				final String tagCount = "rateCount";
				final String tagContentName = "rateDetails";
				final String[][] records = RestClient.fetchRecords(apiRequest,
						codes, tagCount, tagContentName);
				if (records != null) {
					if (records.length > 0) {
						// start adding rates.
						success = true;
						AppLogger.logDebug("UpdateDB", "Updating ratesin rows ...");

						try {

							final Uri ratesURI = Uri.parse(contentUri
									+ "/ratesin");
				final Uri recbRateURI = Uri
						.parse(contentUri + "/ratescomb");

							for (final String[] row : records) {
								// Deleted rows are removed only from ratesin, keyed by apiCode.
								if (row[6].equals("1")) {
									AppLogger.logDebug("UpdateDB",
											"Deleting rate row ...");
									context.getContentResolver().delete(
											ratesURI, "apiCode = ?", new String[] { row[5] });
								} else {
									final int rows = context
											.getContentResolver()
											.update(ratesURI,
													toContentValues(
															new String[] {
																	"countryId",
																	"countryName",
																	"countryIso",
																	"smsRate",
																	"inRate", },
																	new String[] { row[0],
																	row[1], row[2],
																	row[3], row[4], }),
																	"apiCode =?",
																	new String[] { row[5] });
									if (rows == 0) { // in case the row was not
										// there a new one should
										// be inserted
										context.getContentResolver()
												.insert(
														ratesURI,
														toContentValues(
																new String[] {
																		"countryId",
																		"countryName",
																		"countryIso",
																		"smsRate",
																		"inRate",
																		"apiCode", },
																		new String[] { row[0],
																		row[1], row[2],
																		row[3], row[4],
																		row[5], }));
									}

								}
								// This runs for every row, deleted ones included. It sets smsRate
								// and inRate on every ratescomb row with that country id, and it
								// never inserts into ratescomb.
								context.getContentResolver()
								.update(
										recbRateURI,
										toContentValues(new String[]
										                           { "smsRate","inRate"},
										                           new String[] {
								row[3],
								row[4],}),
								"countryId =?",
								new String[] { row[0] });
							}
						} catch (final Exception exc) {
							success = false;
						}

					}
					if (records.length < 49) { // reached the end. So we can stop
						// the loop
						myloop = false;
					} else {
						nextPage++;
					}
				} else {
					AppLogger.logWarning("UpdateDB",
							"rti: something wrong we got null");
					myloop = false;
				}

			} catch (final Exception exc) {
				success = false;
				myloop = false;

			}
		}
		return success;
	}

	public boolean syncSmsContacts(final String mIp, final String token,
			final String appId, final String userId,
			final String userPwd, final int page) {
		boolean success = false;
		boolean myloop = true;
		int nextPage = page;
		while (myloop) {
			try {
				// get one page at a time. A page with fewer than 49 rows is
				// the last one.
				final String apiRequest = mIp + "/updateContacts?pname="
						+ token + "&ppwd=" + appId + "&username=" + userId
						+ "&userpwd=" + userPwd + "&lastupdate=" + 0 + "&"
						+ "page=" + nextPage + "&isSMS=yes";
				AppLogger.logDebug("UpdateDB", "apiRequest: "
						+ apiRequest.substring(0, apiRequest.indexOf('?')));
				final String[] codes = new String[] { "apiCode",
						"contactNumber", "didNumber", "modifiedDate",
						"isDeleted", "contactName" };
				final String tagCount = "contactsCount";
				final String tagContentName = "contactsDetails";
				final String[][] records = RestClient.fetchRecords(apiRequest,
						codes, tagCount, tagContentName);
				if (records != null) {
					if (records.length > 0) {
						// start adding contacts.
						success = true;
						AppLogger.logDebug("UpdateDB",
								"Updating contacts rows ...");

						try {

							// The try wraps the whole loop. A failure on one row, such as a name
							// that cannot be decoded, skips the rest of that page and sets success
							// to false. Paging still continues.
							final Uri contactsUri = Uri.parse(contentUri
									+ "/smscontacts");

							for (final String[] row : records) {
								// If the name is empty, ctcName and isSMS are not written, so an
								// existing name and flag are kept. Otherwise the name is
								// URL-decoded and isSMS is set to 1.
								if (row[5].equals("")) {
									final int affectedRows = context
											.getContentResolver()
											.update(contactsUri,
													toContentValues(
															new String[] {
																	"ctcNo",
																	"didNo",
																	"isDel" },
																	new String[] {
																	row[1], row[2],
																	row[4], }),
																	"ctcNo =?",
																	new String[] { row[1] });

									if (affectedRows == 0) {
										context.getContentResolver().insert(
												contactsUri,
												toContentValues(
														new String[] {
																"ctcNo",
																"didNo",
																"isDel" },
																new String[] { row[1],
																row[2], row[4], }));
									}

								}

								else {
									final int affectedRows = context
											.getContentResolver()
											.update(contactsUri,
													toContentValues(
															new String[] {
																	"ctcNo",
																	"didNo",
																	"isDel",
																	"ctcName" ,
																"isSMS"},
																new String[] {
																row[1],
																row[2],
																row[4],
																URLDecoder
																.decode(
																		row[5],
														"UTF-8"),
														"1" }),
														"ctcNo =?",
														new String[] { row[1] });
									if (affectedRows == 0) {
										context.getContentResolver().insert(
												contactsUri,
												toContentValues(
														new String[] {
																"ctcNo",
																"didNo",
																"isDel",
																"ctcName"
														, "isSMS"}, new String[] {
														row[1],
														row[2],
														row[4],
														URLDecoder
														.decode(
																row[5],
														"UTF-8") ,
														"1"}));
									}
								}
							}
						} catch (final Exception exc) {
							success = false;
						}

					}
					if (records.length < 49) { // reached the end. So we can stop
						// the loop
						myloop = false;
					} else {
						nextPage++;
					}
				} else {
					AppLogger.logWarning("UpdateDB",
							"ctc: something wrong we got null");
					myloop = false;
				}

			} catch (final Exception exc) {

				success = false;
				myloop = false;
			}
		}
		return success;
	}

	public void deleteMessagesForContact(final String ctc) {
		try {
			final Uri urlAdd = Uri.parse(contentUri + "/smsmessages");
			context.getContentResolver().delete(urlAdd, "ctcNo =?",
					new String[] { ctc });
			AppLogger.logDebug("UpdateDB", "deleted contacts");
		} catch (final Exception exc) {
		}
	}

	public boolean syncCurrencies(final String mIp, final String token,
			final String appId, final long lastUpdate, final int page) {
		boolean success = false;
		boolean myloop = true;
		int nextPage = page;
		while (myloop) {
			try {
				// get one page at a time. A page with fewer than 49 rows is
				// the last one.
				final String apiRequest = mIp + "/updatecurrencies?pname="
						+ token + "&ppwd=" + appId + "&lastupdate=" + lastUpdate
						+ "&page=" + nextPage;
				AppLogger.logDebug("UpdateDB", "apiRequest: "
						+ apiRequest.substring(0, apiRequest.indexOf('?')));
				final String[] codes = new String[] { "apiCode", "active",
						"code", "euroRate", "name", "updateDate" };
				final String tagCount = "currCount";
				final String tagContentName = "currDetails";
				final String[][] records = RestClient.fetchRecords(apiRequest,
						codes, tagCount, tagContentName);

				if (records != null) {
					if (records.length > 0) {
						success = true;
						AppLogger.logDebug("UpdateDB",
								"Updating currencies rows ...");
						try {

							final Uri currencyURI = Uri.parse(contentUri
									+ "/currencies");
							final SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(context);
							final SharedPreferences.Editor editor = prefs
									.edit();
							// An empty result means no currency is chosen. In that case only the
							// USD branch can write preferences.
							final String prefCur = prefs.getString(
									"zecurrcode", "");

							for (final String[] row : records) {
								// A rate that is not a number is skipped for the preferences only.
								// The currency row is still written to the table below.
								try {
									// The USD rate is always kept in uscurrency, whatever the
									// active flag says. zecurrval is also set here when the chosen
									// currency is USD.
									if (row[2].equalsIgnoreCase("USD")) {
										editor.putFloat("uscurrency",
												Float.valueOf(row[3]));
										if (row[2].equalsIgnoreCase(prefCur)) {
											editor.putFloat("zecurrval",
													Float.valueOf(row[3]));
										}

										editor.commit();
									} else if (!prefCur.equalsIgnoreCase("")
											&& row[2].equalsIgnoreCase(prefCur)) {

										// If the chosen currency is reported inactive ("0"), the
										// stored choice is dropped entirely. Otherwise only its
										// rate is refreshed.
										if (row[1].equalsIgnoreCase("0")) {
											editor.remove("zecurrency");
											editor.remove("zecurrcode");
											editor.remove("zecurrval");
											editor.commit();
										} else {
											editor.putFloat("zecurrval", Float
													.valueOf(row[3]));
											editor.commit();
										}
									}
								} catch (final Exception exc) {

								}

								final int affectedRows = context
										.getContentResolver()
										.update(currencyURI,
												toContentValues(
														new String[] {
																"apiCode",
																"active",
																"code",
																"euroRate",
																"name", },
																new String[] { row[0],
																row[1], row[2],
																row[3], row[4], }),
																"apiCode =?",
																new String[] { row[0] });

								if (affectedRows == 0) { // in case the row was not there a
									// new one should be inserted
									context.getContentResolver()
											.insert(currencyURI,

													toContentValues(
															new String[] {
																	"apiCode",
																	"active",
																	"code",
																	"euroRate",
																	"name", },
																	new String[] { row[0],
																	row[1], row[2],
																	row[3], row[4], }));

								}
							}
						} catch (final Exception exc) {
							success = false;
						}

					}
					if (records.length < 49) { // reached the end. So we can stop
						// the loop
						myloop = false;
					} else {
						nextPage++;
					}
				} else {
					AppLogger.logWarning("UpdateDB",
							"cr: something wrong we got null");
					myloop = false;
				}

			} catch (final Exception exc) {
				success = false;
				myloop = false;

			}
		}
		return success;
	}

	public long getLastUpdate(final String gtblName) {
		long previousLastUpdate = 0;
		Cursor curs = null;
		try {
			final Uri urlStr = Uri.parse(contentUri + "/modifTable");
			curs = context.getContentResolver().query(
					urlStr,
					new String[] { "lastUpdate" },
					"tableName =?",
					new String[] { gtblName },
			"lastUpdate DESC");
			// Returns 0 when there is no row, the value is not a number, or the query fails. If
			// several rows share the name, the first in lastUpdate DESC order is used.
			if (curs.moveToFirst()) {
				try {

					previousLastUpdate = Long.parseLong(
							curs.getString(0).trim()
									);
				} catch (final NumberFormatException exc) {
					AppLogger.logError("UpdateDB", "NumberFormatException: " + exc.getMessage());
				}
			}

			if (curs != null && !curs.isClosed()) {
				curs.close();
			}

		} catch (final Exception exc) {
		}
		return previousLastUpdate;
	}

	public boolean syncAreaCodes(final String mIp, final String token,
			final String appId, final long lastUpdate, final int page) {
		boolean success = false;
		boolean myloop = true;
		int nextPage = page;
		while (myloop) {
			try {
				// get one page at a time. A page with fewer than 49 rows is
				// the last one.
				final String apiRequest = mIp + "/updateareacodes?pname="
						+ token + "&ppwd=" + appId + "&lastupdate=" + lastUpdate
						+ "&page=" + nextPage;
				AppLogger.logDebug("UpdateDB", "apiRequest: "
						+ apiRequest.substring(0, apiRequest.indexOf('?')));
				final String[] codes = new String[] { "countryId", "areacode",
						"name", "completeAreacode",
						"apiCode" ,"isDeleted"};
				final String tagCount = "areacodeCount";
				final String tagContentName = "areacodeDetails";
				final String[][] records = RestClient.fetchRecords(apiRequest,
						codes, tagCount, tagContentName);
				if (records != null) {
					if (records.length > 0) {
						// start adding area codes.
						success = true;
						AppLogger.logDebug("UpdateDB",
								"Updating countryAreaCode rows ...");

						try {
							final Uri acUrl = Uri
									.parse(contentUri + "/countryareacode");
							for (final String[] row : records) {
								// Deleted area codes and updates are both keyed by apiCode. Rows
								// written by syncCountryCodes carry no apiCode in their values.
								if (row[5].equals("1")) {
									AppLogger.logDebug("UpdateDB",
											"Deleting countryAreaCode row ...");
									context.getContentResolver().delete(
											acUrl, "apiCode = ?", new String[] { row[4] });
								} else {
									final int updated = context
											.getContentResolver()
											.update(acUrl,
													toContentValues(new String[] {
															"country_uid",
															"areaCode",
															"name",
															"completeAreaCode",
														"apiCode", },
														new String[] { row[0],
														row[1], row[2], row[3], row[4], }),
														"apiCode =?",
														new String[] { row[4] });

									if (updated == 0) { // in case the row was not there a new one should be inserted

										context.getContentResolver()
												.insert(
														acUrl,
														toContentValues(
																new String[] {
																		"country_uid",
																		"areaCode",
																		"name",
																		"completeAreaCode",
																	"apiCode", },
																	new String[] {
																	row[0], row[1],
																	row[2], row[3], row[4], }));

									}
								}
							}
						} catch (final Exception exc) {
							success = false;
						}

					}
					if (records.length < 49) { // reached the end. So we can stop
						// the loop
						myloop = false;
					} else {
						nextPage++;
					}
				} else {
					AppLogger.logWarning("UpdateDB",
							"ce: something wrong we got null");
					myloop = false;
				}

			} catch (final Exception exc) {
				success = false;
				myloop = false;

			}
		}
		return success;
	}

}
