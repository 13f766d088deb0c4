package com.meltaria.roamaside.toolbox;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This class provides the content URIs for the my hotspot resource.
 */
public final class MyHotspotTable implements BaseColumns {
	
	/**
    * The content:// URI for the top-level myHotspot authority.
    */
    public static final Uri contentUri = Uri.parse("content://" + DatabaseCProvider.authority + "/myhotspot");

}
