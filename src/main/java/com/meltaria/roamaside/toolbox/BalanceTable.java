package com.meltaria.roamaside.toolbox;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This class provides the content URIs for the balance resource.
 */
public final class BalanceTable implements BaseColumns {
    
    /**
     * The content:// URI for the top-level balance authority.
     */
	public final static Uri contentUri = Uri.parse("content://" + DatabaseCProvider.authority + "/balance");

}
