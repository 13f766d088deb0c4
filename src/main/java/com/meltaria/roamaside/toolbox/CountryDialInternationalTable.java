package com.meltaria.roamaside.toolbox;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This class provides the content URIs for the country dial international resource.
 */
public final class CountryDialInternationalTable implements BaseColumns {
    
    /**
     * The content:// URI for the top-level country_dial_international authority.
     */
	public final static Uri contentUri = Uri.parse("content://" + DatabaseCProvider.authority + "/countryDialInternational");

}
