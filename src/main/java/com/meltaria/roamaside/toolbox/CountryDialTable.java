package com.meltaria.roamaside.toolbox;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This class provides the content URIs for the country dial resource.
 */
public final class CountryDialTable implements BaseColumns {
    
    /**
     * The content:// URI for the top-level country_dial authority.
     */
	public final static Uri contentUri = Uri.parse("content://" + DatabaseCProvider.authority + "/countryDial");

}
