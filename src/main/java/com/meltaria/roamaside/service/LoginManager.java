package com.meltaria.roamaside.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.DbUpdater;
import com.meltaria.roamaside.toolbox.PasswordHasher;
import com.meltaria.roamaside.toolbox.PhoneNumberNormalizer;
import com.meltaria.roamaside.toolbox.TribAppId;
import com.meltaria.roamaside.toolbox.ValidateApiRequests;
import com.meltaria.roamaside.ui.Main;

import java.net.URLEncoder;
import java.util.Locale;

/**
 * Account calls of the app (device, registration, login, account data), made through
 * ValidateApiRequests and DbUpdater with the user stored in the default preferences.
 */
public class LoginManager {

	private static final String tag = "LoginManager";
	private final Context context;

	public LoginManager(Context context) {
		this.context = context;
	}

	/** The default preferences, read when used: activities build this before they have a context. */
	private SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Asks the server what it knows of this device.
	 * @return status ("0" known, "9000" no answer), nickname, email and ISO country; never null
	 */
	public String[] getDeviceInfo() {
		AppLogger.logVerbose(tag, "+getDeviceInfo");
		String[] info = ValidateApiRequests.getDeviceInfo(AppConfig.apiBaseUrl, AppConfig.appName,
				AppConfig.serviceSecret, preferences().getString("deviceid", ""));
		// No reply at all leaves every field empty: that is no network.
		if (info == null || info[0].equals("")) {
			info = new String[] { "9000", "", "", "" };
		}
		AppLogger.logVerbose(tag, "-getDeviceInfo " + info[0]);
		return info;
	}

	/**
	 * Signs the user up ("register"), in on a new device ("login") or in on a device the server
	 * already knows ("initLogin"), sending this device with the account.
	 * @param endPoint "register", "login" or "initLogin"
	 * @return the code and the amount in thousandths of USD (the free credit for "register", the
	 * balance otherwise). "register" codes: 1 done, -1 login taken, -2 no answer, -3 device
	 * already registered, -4 any other refusal. Other codes: the server's (0 done, 1, 2, 4, 5, 8
	 * wrong login, 6 timeout, 7 login taken, 9, 11 device already registered, 22 locked), 9000
	 * when no answer came.
	 */
	public int[] registerUser(String endPoint, String username, String password, String email,
			String country) {
		AppLogger.logVerbose(tag, "+registerUser " + endPoint);
		int[] result = { 9000, 0 };
		try {
			String[] reply = ValidateApiRequests.registerUser(AppConfig.apiBaseUrl, endPoint,
					AppConfig.appName, AppConfig.serviceSecret, username,
					PasswordHasher.hashPassword(password), encoded(deviceId()), "",
					encoded(Build.MODEL), encoded(Build.VERSION.RELEASE), "SIP",
					Locale.getDefault().getLanguage(), email, country, encoded(appVersion()),
					preferences().getString("tribapp_satellite", AppConfig.yulServerHost), "");
			if (reply != null && !reply[0].equals("")) {
				result[0] = Integer.parseInt(reply[0]);
			}
			if (result[0] == 0 && !reply[3].equals("")) {
				result[1] = Integer.parseInt(reply[3]);
			}
		} catch (Exception e) {
			// no answer: the code stays 9000
		}
		if (endPoint.equals("register")) {
			result[0] = result[0] == 0 ? 1 : result[0] == 7 ? -1 : result[0] == 9000 ? -2
					: result[0] == 9 || result[0] == 11 ? -3 : -4;
		}
		AppLogger.logVerbose(tag, "-registerUser " + result[0]);
		return result;
	}

	/**
	 * Changes the account's login, password, email and country on the server (/newLogin). Both
	 * passwords are sent hashed, as the server holds them.
	 * @return the server's code (0 done, 6 server error, 7 login taken, 8 wrong login, 22 locked),
	 * 9000 when no answer came
	 */
	public int validatePromoCode(String login, String password, String newLogin, String newPassword,
			String email, String country) {
		AppLogger.logVerbose(tag, "+validatePromoCode");
		int code = 9000;
		try {
			code = Integer.parseInt(ValidateApiRequests.updateAccount(AppConfig.apiBaseUrl, AppConfig.appName,
					AppConfig.serviceSecret, login, PasswordHasher.hashPassword(password), newLogin,
					PasswordHasher.hashPassword(newPassword), email, country));
		} catch (Exception e) {
			// no answer: the code stays 9000
		}
		AppLogger.logVerbose(tag, "-validatePromoCode " + code);
		return code;
	}

	/**
	 * Refreshes the stored user's balance from the server (/getBalance) into the local database,
	 * as after a purchase or a call.
	 */
	public void update() {
		AppLogger.logVerbose(tag, "+update");
		int prepaid = new DbUpdater(context).syncBalance(AppConfig.apiBaseUrl, AppConfig.appName,
				AppConfig.serviceSecret, preferences().getString("username", ""),
				PasswordHasher.hashPassword(preferences().getString("password", "")));
		AppLogger.logVerbose(tag, "-update " + prepaid);
	}

	/** Set by logUser2: true when the server asks for the phone's contacts (sendContacts). */
	public boolean voipEnabled = false;

	/**
	 * Logs the stored user in on this device (/login). Sets Main.loginErrorCode (0 when logged in,
	 * 1100 when no answer came), Main.lastStatus (the server's message), the VoIP number
	 * preference and voipEnabled.
	 * @return the login error code
	 */
	public int logUser2() {
		AppLogger.logVerbose(tag, "+logUser2");
		String[] reply = ValidateApiRequests.loginDevice(AppConfig.apiBaseUrl, "login", AppConfig.appName,
				AppConfig.serviceSecret, preferences().getString("username", ""),
				PasswordHasher.hashPassword(preferences().getString("password", "")), encoded(deviceId()), "",
				encoded(Build.MODEL), encoded(Build.VERSION.RELEASE), "SIP", Locale.getDefault().getLanguage(),
				encoded(appVersion()), preferences().getString("tribapp_satellite", AppConfig.yulServerHost));
		int code = 1100;
		if (reply != null && !reply[3].equals("")) {
			code = Integer.parseInt(reply[3]);
			Main.lastStatus = reply[1];
			if (code == 0) {
				preferences().edit().putString("tribapp_my_voip_num", reply[2].equals("null") ? "" : reply[2]).commit();
				voipEnabled = reply[4].equals("1");
			}
		}
		Main.loginErrorCode = code;
		AppLogger.logVerbose(tag, "-logUser2 " + code);
		return code;
	}

	/**
	 * Uploads the numbers of the phone's contacts for the stored user, from this device (/uploadPhones).
	 */
	public void sendContacts() {
		AppLogger.logVerbose(tag, "+sendContacts");
		StringBuilder phones = new StringBuilder();
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.NUMBER },
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				phones.append(phones.length() == 0 ? "" : ",").append(
						PhoneNumberNormalizer.normalizePhoneNumber(cursor.getString(0)));
			}
			cursor.close();
		}
		boolean sent = ValidateApiRequests.uploadPhones(AppConfig.apiBaseUrl, AppConfig.appName,
				AppConfig.serviceSecret, preferences().getString("username", ""),
				"&deviceid=" + encoded(deviceId()) + "&phones=" + encoded(phones.toString()));
		AppLogger.logVerbose(tag, "-sendContacts " + sent);
	}

	/**
	 * Refreshes the local tables from the server: balance (into Main.balanceCents), countries and
	 * their dial codes, area codes, rates, DID rates, currencies, call history and SMS contacts.
	 * Each table asks only for the rows changed since its last refresh (modifTable).
	 */
	public void updateUserDbInfo() {
		AppLogger.logVerbose(tag, "+updateUserDbInfo");
		DbUpdater db = new DbUpdater(context);
		String url = AppConfig.apiBaseUrl;
		String user = preferences().getString("username", "");
		String pwd = PasswordHasher.hashPassword(preferences().getString("password", ""));
		String now = Long.toString(System.currentTimeMillis());
		int prepaid = db.syncBalance(url, AppConfig.appName, AppConfig.serviceSecret, user, pwd);
		// 999999 is DbUpdater's "no usable reply"
		if (prepaid != 999999) {
			Main.balanceCents = prepaid;
		}
		if (db.syncCountries(url, AppConfig.appName, AppConfig.serviceSecret, db.getLastUpdate("country"), 0, now)) {
			db.syncCountryCodes(now);
			db.updateModifTable("country", now);
		}
		if (db.syncAreaCodes(url, AppConfig.appName, AppConfig.serviceSecret, db.getLastUpdate("countryareacode"), 0)) {
			db.updateModifTable("countryareacode", now);
		}
		if (db.syncRates(url, AppConfig.appName, AppConfig.serviceSecret, db.getLastUpdate("rates"), 0)) {
			db.updateModifTable("rates", now);
		}
		if (db.syncRatesDid(url, AppConfig.appName, AppConfig.serviceSecret, db.getLastUpdate("ratesin"), 0)) {
			db.updateModifTable("ratesin", now);
		}
		if (db.syncCurrencies(url, AppConfig.appName, AppConfig.serviceSecret, db.getLastUpdate("currencies"), 0)) {
			db.updateModifTable("currencies", now);
		}
		if (db.syncCdr(url, AppConfig.appName, AppConfig.serviceSecret, user, pwd, db.getLastUpdate("cdr"), "")) {
			db.updateModifTable("cdr", now);
		}
		db.syncContacts(url, AppConfig.appName, AppConfig.serviceSecret, user, pwd, 0);
		AppLogger.logVerbose(tag, "-updateUserDbInfo " + prepaid);
	}

	/** The device id of the preferences, else TribAppId's. */
	private String deviceId() {
		String id = preferences().getString("deviceid", "");
		return id.equals("") ? TribAppId.getTribAppId(context) : id;
	}

	/** The app's version name, "" when unknown. */
	private String appVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** A query value, URL-encoded (null as ""). */
	private static String encoded(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
