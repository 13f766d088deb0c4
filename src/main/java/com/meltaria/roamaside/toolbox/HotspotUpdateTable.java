package com.meltaria.roamaside.toolbox;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This class provides the content URIs for the hotspot update resource.
 */
public final class HotspotUpdateTable implements BaseColumns {
	
	/**
    * The content:// URI for the top-level hotspotupdate authority.
    */
    public static final Uri contentUri = Uri.parse("content://" + DatabaseCProvider.authority + "/hotspotUpdate");

}
