/*
 * Content URIs of the provider's two tables; RssProvider reads the last segment, feeds or items,
 * as the table name.
 */
package com.mivorio.dev462136.app546291;

import android.net.Uri;

public final class RssContract {

	public static final String AUTHORITY = "com.mivorio.dev462136.app546291.rss";

	public static final class FeedTable {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/feeds");
	}

	public static final class ItemTable {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/items");
	}
}
