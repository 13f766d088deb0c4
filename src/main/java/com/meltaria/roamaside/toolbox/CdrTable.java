package com.meltaria.roamaside.toolbox;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This class provides the content URIs for the CDRs resource.
 */
public final class CdrTable implements BaseColumns {
	
	/**
    * The content:// URI for the top-level cdr authority.
    */
    public static final Uri contentUri = Uri.parse("content://" + DatabaseCProvider.authority + "/cdr");

}
