/*
 * Builds one SIP account from the default shared preferences and makes it the only stored account.
 * saveCredentials2 reads the login name, password, gateway and device id, falls back to TribAppId
 * when the device id is empty, and fills a SipProfile from them. It then has AccountManager remove
 * every existing account before adding the new one. The constructor does nothing, so all work
 * happens in the static method.
 */
package com.meltaria.roamaside.toolbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.data.AccountManager;
import com.meltaria.roamaside.api.SipProfile;

/**
 * This class saves the SIP credentials from the preferences as the only account.
 */
public final class CredentialsFromPreferences {

    /**
     * Logging in.
     */
    private final String 	logTag			= 	"CredentialsFromPreferences";

    /**
     * Main constructor. All the tasks are handled inside "saveCredentials2" function.
     */
    public CredentialsFromPreferences() {
    }

    /**
     * Save the SIP credentials from the preferences, replacing the stored accounts.
     *
     * @param context
     */
    public static void saveCredentials2(Context context) {

        AppLogger.logDebug("CredentialsFromPreferences", "saveCredentials()");

        final SharedPreferences sp 	= PreferenceManager.getDefaultSharedPreferences(context);
        String name 				= sp.getString("username", "");
        String password 			= sp.getString("password", "");
        // The gateway falls back to AppConfig.yulServerHost only when the "tribapp_satellite" key
        // is absent, not when it holds an empty string.
        String gateway 				= sp.getString("tribapp_satellite", AppConfig.yulServerHost);
        String sipusername 			= sp.getString("deviceid", "");

        // An empty device id, which is also the default for a missing key, is replaced by the
        // TribAppId value, and that value then serves as the SIP user name.
        if (sipusername.equals("")) {
            AppLogger.logDebug("CredentialsFromPreferences", "was unable to get dev id from sp");
            TribAppId id = new TribAppId();
            sipusername = id.getTribAppId(context);
        }

        AppLogger.logDebug("CredentialsFromPreferences", "gateway is: " + gateway);
        AppLogger.logDebug("CredentialsFromPreferences", "sipusername: " + sipusername);

        AccountManager accManager 	= new AccountManager(context);
        AppLogger.logDebug("CredentialsFromPreferences", "new account");
        SipProfile acc 				= new SipProfile();

        acc.transport 		= 0;
        acc.wizard 		= "BASIC";
        acc.displayName 		= name; // display name
        AppLogger.logDebug("CredentialsFromPreferences", "display_name: " + name);
        // With sipusername "abc", gateway "host" and AppConfig.pageSize n, accId becomes
        // "<sip:abc@host:n>"; Uri.encode escapes characters not allowed in a URI part before the
        // trim.
        acc.accId 		= "<sip:" + Uri.encode(sipusername).trim() + "@" + gateway + ":" + Integer.toString(AppConfig.pageSize) + ">";
        AppLogger.logDebug("CredentialsFromPreferences", "acc_id: <sip:" + Uri.encode(sipusername).trim() + "@" + gateway + ":" + Integer.toString(AppConfig.pageSize) + ">");
        // The registrar and the single proxy share the same sip:gateway:pageSize address, with no
        // user part.
        String regUri = "sip:" + gateway + ":" + Integer.toString(AppConfig.pageSize);
        AppLogger.logDebug("CredentialsFromPreferences", "regUri: " + regUri);
        acc.regUri 		= regUri;
        AppLogger.logDebug("CredentialsFromPreferences", "reg_uri: " + regUri);
        acc.proxies 		= new String[] { regUri };
        acc.realm 		= "*"; // realm

        acc.username 		= sipusername;
        AppLogger.logDebug("CredentialsFromPreferences", "username: " + sipusername);
        // The password from the preferences goes through PasswordHasher and is stored upper-cased
        // in md5Password.
        acc.md5Password 		= PasswordHasher.hashPassword(password).toUpperCase();
        AppLogger.logDebug("CredentialsFromPreferences", "md5_password set");
        acc.scheme 		= "Digest";
        acc.dataType 		= 0;
        acc.regTimeout 		= 1800; // reregister delay
        acc.active 		= 1;

        AppLogger.logDebug("CredentialsFromPreferences", "new account ready");
        AppLogger.logDebug("CredentialsFromPreferences", "flushing old");
        // Old accounts are flushed before the add, so the new profile replaces them rather than
        // joining them; the count logged after the add shows the result.
        accManager.removeAllAccounts();

        AppLogger.logDebug("CredentialsFromPreferences", "adding new");
        accManager.addAccount(acc);
        AppLogger.logDebug("CredentialsFromPreferences", "nb accounts: " + accManager.getAccountCount());
    }

}
