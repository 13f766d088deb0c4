package com.meltaria.roamaside.toolbox;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This class provides the content URIs for the country resource.
 */
public final class CountryTable implements BaseColumns {
	
	/**
    * The content:// URI for the top-level country authority.
    */
    public static final Uri contentUri = Uri.parse("content://" + DatabaseCProvider.authority + "/country");

}
