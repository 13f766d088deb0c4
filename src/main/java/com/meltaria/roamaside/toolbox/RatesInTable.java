package com.meltaria.roamaside.toolbox;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This class provides the content URIs for the rates in resource.
 */
public final class RatesInTable implements BaseColumns {
    
    /**
     * The content:// URI for the top-level ratesin authority.
     */
	public final static Uri contentUri = Uri.parse("content://" + DatabaseCProvider.authority + "/ratesin");

}
