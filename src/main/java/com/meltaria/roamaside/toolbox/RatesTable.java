package com.meltaria.roamaside.toolbox;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This class provides the content URIs for the rates resource.
 */
public final class RatesTable implements BaseColumns {
	
	/**
    * The content:// URI for the top-level rates authority.
    */
    public static final Uri contentUri = Uri.parse("content://" + DatabaseCProvider.authority + "/rates");

}
