package com.meltaria.roamaside.toolbox;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This class provides the content URIs for the SMS contacts resource.
 */
public final class SmsContactsTable implements BaseColumns {
	
	/**
    * The content:// URI for the top-level smscontacts authority.
    */
    public static final Uri contentUri = Uri.parse("content://" + DatabaseCProvider.authority + "/smscontacts");

}
