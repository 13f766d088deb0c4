package com.meltaria.roamaside.toolbox;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This class provides the content URIs for the currencies resource.
 */
public final class CurrenciesTable implements BaseColumns {

    /**
     * The content:// URI for the top-level currencies authority.
     */
    public static final Uri contentUri = Uri.parse("content://" + DatabaseCProvider.authority + "/currencies");

}
