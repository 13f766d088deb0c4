package com.meltaria.roamaside.toolbox;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This class provides the content URIs for the rates combination resource.
 */
public final class RatesCombTable implements BaseColumns {
    
    /**
     * The content:// URI for the top-level ratescomb authority.
     */
	public final static Uri contentUri = Uri.parse("content://" + DatabaseCProvider.authority + "/ratescomb");

}
