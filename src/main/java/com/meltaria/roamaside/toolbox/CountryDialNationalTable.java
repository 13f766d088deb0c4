package com.meltaria.roamaside.toolbox;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This class provides the content URIs for the country dial national resource.
 */
public final class CountryDialNationalTable implements BaseColumns {
    
    /**
     * The content:// URI for the top-level country_dial_national authority.
     */
	public final static Uri contentUri = Uri.parse("content://" + DatabaseCProvider.authority + "/countryDialNational");

}
