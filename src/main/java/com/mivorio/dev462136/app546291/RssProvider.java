/*
 * Keeps feeds and their items in one SQLite database and serves them through content URIs. A query
 * reads the table from the first path segment and, when an id follows, selects just that row.
 * Insert, update and delete take the table from the last segment. Each write notifies observers of
 * the URI, which cursors returned by query watch.
 */
package com.mivorio.dev462136.app546291;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stores feeds and their items. A URI's first path segment names the table; a second one is the
 * row id.
 */
public class RssProvider extends ContentProvider {

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "rss.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// The unique link makes a second insert of the same feed address a conflict, and
				// insert answers that conflict with the stored row.
				db.execSQL("CREATE TABLE feeds (_id INTEGER PRIMARY KEY, title TEXT, link TEXT UNIQUE, "
						+ "last_update TEXT)");
				db.execSQL("CREATE TABLE items (_id INTEGER PRIMARY KEY, channel_id INTEGER, title TEXT, "
						+ "summary TEXT, description TEXT, content TEXT, link TEXT, media_link TEXT, "
						+ "pubdate TEXT, _data TEXT, thumb TEXT, last_update TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// For example, a URI ending in items/5 queries table items with _id=5 and replaces any
		// selection the caller gave.
		if (uri.getPathSegments().size() > 1) {
			selection = "_id=?";
			selectionArgs = new String[] { uri.getLastPathSegment() };
		}
		Cursor c = helper.getReadableDatabase().query(uri.getPathSegments().get(0), projection,
				selection, selectionArgs, null, null, sortOrder);
		// Lets the returned cursor learn of later changes notified for this URI.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String table = uri.getLastPathSegment();
		// Only feeds have a unique column, so only feed inserts can hit the ignored conflict.
		long id = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		if (id == -1) {
			// The feed's link is stored already: that row stands for it.
			id = DatabaseUtils.longForQuery(db, "SELECT _id FROM " + table + " WHERE link=?",
					new String[] { values.getAsString("link") });
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Expects a bare table URI, since the last segment is taken as the table name.
		int count = helper.getWritableDatabase().update(uri.getLastPathSegment(), values, selection,
				selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(uri.getLastPathSegment(), selection,
				selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
