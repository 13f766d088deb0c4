package com.meltaria.roamaside.toolbox;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This class provides the content URIs for the "modifTable" resource.
 */
public final class ModifTableTable implements BaseColumns {

	/**
	 * The content:// URI for the top-level modiftable authority.
	 */
	public final static Uri contentUri = Uri.parse("content://" + DatabaseCProvider.authority + "/modifTable");

}
