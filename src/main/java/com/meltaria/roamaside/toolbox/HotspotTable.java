package com.meltaria.roamaside.toolbox;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This class provides the content URIs for the hotspot resource.
 */
public final class HotspotTable implements BaseColumns {
	
	/**
    * The content:// URI for the top-level hotspot authority.
    */
    public static final Uri contentUri = Uri.parse("content://" + DatabaseCProvider.authority + "/hotspot");

}
