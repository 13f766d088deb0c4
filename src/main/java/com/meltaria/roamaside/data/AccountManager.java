package com.meltaria.roamaside.data;

import android.content.Context;

/**
 * The account store under the name CredentialsFromPreferences uses; it is
 * com.meltaria.roamaside.db.AccountManager.
 */
public class AccountManager extends com.meltaria.roamaside.db.AccountManager {

	public AccountManager(Context context) {
		super(context);
	}

	/**
	 * Removes every stored account (the same as deleteAllAccounts).
	 */
	public void removeAllAccounts() {
		deleteAllAccounts();
	}
}
