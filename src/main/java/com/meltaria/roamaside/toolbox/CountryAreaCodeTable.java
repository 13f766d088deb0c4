package com.meltaria.roamaside.toolbox;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This class provides the content URIs for the country area code resource.
 */
public final class CountryAreaCodeTable implements BaseColumns {
	
	/**
    * The content:// URI for the top-level country_area_code authority.
    */
    public static final Uri contentUri = Uri.parse("content://" + DatabaseCProvider.authority + "/countryareacode");

}
