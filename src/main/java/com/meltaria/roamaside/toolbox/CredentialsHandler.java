/*
 * Turns the gateway found by the lookup into the stored SIP account, and runs when
 * GatewayLookupThread posts its message. It reads the gateway, display name, password and context
 * from the owning CredentialsManager and saves the gateway to preferences. It then builds a
 * SipProfile for the device id and swaps it in for the stored accounts. An exception at any step
 * ends handling with no log.
 */
package com.meltaria.roamaside.toolbox;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.api.SipProfile;
import com.meltaria.roamaside.db.AccountManager;

/**
 * Built by the CredentialsManager constructor through the no-argument Handler constructor, so
 * messages are handled on that thread's Looper.
 */
final class CredentialsHandler extends Handler {
	final CredentialsManager owner;
	
	CredentialsHandler(CredentialsManager owner) { 
		this.owner = owner;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// Once we get the gateway
		try {
			SharedPreferences sp =
	 			PreferenceManager.getDefaultSharedPreferences(owner.context); 
	
			SharedPreferences.Editor editor = sp.edit();
			// Committed before the account is built, so the gateway stays saved even if a later
			// step throws.
			editor.putString("tribapp_satellite", owner.gateway);
			editor.commit();
			
			AppLogger.logDebug("Credentials", "bottomline the gateway is :" + 
					owner.gateway);
							
			String sipusername = sp.getString("deviceid", "");
			// An empty deviceid falls back to TribAppId, and the id obtained is not saved back to
			// preferences here.
			if (sipusername.equals("")) {
				AppLogger.logDebug("Credentials", "was unable to get dev id from sp");
				TribAppId t = new TribAppId();
				sipusername = t.getTribAppId(owner.context); 
			}
			
			AppLogger.logDebug("Credentials", "sipusername:" + sipusername);
			
			AccountManager manager =
				new AccountManager(owner.context);
			
			AppLogger.logDebug("Credentials", "new account");
			
			SipProfile account = new SipProfile();
			account.id = 0;
			account.wizard = "BASIC";
			account.displayName = owner.displayName;
			
			AppLogger.logDebug("Credentials", "display_name: " + 
					account.displayName);
			
			String acc_id = "<sip:" + Uri.encode(sipusername).trim() +
				"@" + owner.gateway +
				":" + Integer.toString(AppConfig.pageSize)+ ">"; 

			AppLogger.logDebug("Credentials",
				"acc_id: <sip:" + Uri.encode(sipusername).trim() +
				"@" + owner.gateway +
				":" + Integer.toString(AppConfig.pageSize)+ ">");
			
			account.accId = acc_id;

			String reg_uri = "sip:" + owner.gateway + 
				":" + Integer.toString(AppConfig.pageSize);
			
			AppLogger.logDebug("Credentials", "regUri: sip:" + 
					owner.gateway + 
					":" + Integer.toString(AppConfig.pageSize));
		
			account.regUri = reg_uri;
		 
			AppLogger.logDebug("Credentials", "reg_uri: " + reg_uri);
			
			account.proxies = new String[] { reg_uri };
			account.realm = "*";
			account.username = sipusername;
			
			AppLogger.logDebug("Credentials", "username: " + 
					account.username);
			
			account.md5Password = PasswordHasher.hashPassword(owner.password).toUpperCase();
			
			AppLogger.logDebug("Credentials", "md5_password: <hidden>");
			
			account.scheme = "Digest";
			account.dataType = 0;
			account.regTimeout =
				1800;
			account.publishMode = 1;
			
			AppLogger.logDebug("Credentials", "new account ready");
			
			// Deleting before adding makes each run replace the stored accounts instead of adding
			// to them.
			AppLogger.logDebug("Credentials", "flushing old");
			// and flush existing
			manager.deleteAllAccounts();
			
			AppLogger.logDebug("Credentials", "adding new");
			// and write account
			manager.addAccount(account);
			
			AppLogger.logDebug("Credentials", "nb accounts: " + 
					manager.getAccountCount());
		} catch (Exception mye) {
		}
	}
}
