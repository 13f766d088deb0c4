package com.meltaria.roamaside.toolbox;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This class provides the content URIs for the outgoing filters resource.
 */
public final class OutgoingFiltersTable implements BaseColumns {
	
	/**
    * The content:// URI for the top-level outgoingFilters authority.
    */
    public static final Uri contentUri = Uri.parse("content://" + DatabaseCProvider.authority + "/outgoingfilters");

}
