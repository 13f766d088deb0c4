package com.meltaria.roamaside.toolbox;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This class provides the content URIs for the accounts resource.
 */
public final class AccountsTable implements BaseColumns {
	
	/**
    * The content:// URI for the top-level accounts authority.
    */
    public static final Uri contentUri = Uri.parse("content://" + DatabaseCProvider.authority + "/accounts");
}
