package com.meltaria.roamaside.toolbox;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This class provides the content URIs for the messages resource.
 */
public final class MessagesTable implements BaseColumns {
	
	/**
    * The content:// URI for the top-level messages authority.
    */
    public static final Uri contentUri = Uri.parse("content://" + DatabaseCProvider.authority + "/messages");

}
