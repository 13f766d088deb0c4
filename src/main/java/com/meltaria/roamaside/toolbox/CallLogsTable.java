package com.meltaria.roamaside.toolbox;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This class provides the content URIs for the call logs resource.
 */
public final class CallLogsTable implements BaseColumns {
	
	/**
    * The content:// URI for the top-level calllogs authority.
    */
    public static final Uri contentUri = Uri.parse("content://" + DatabaseCProvider.authority + "/calllogs");

}
