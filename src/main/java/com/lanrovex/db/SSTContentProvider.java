package com.lanrovex.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the list screens' CursorLoaders: each query reads the table named by INTABLES from the
 * app's database.
 */
public class SSTContentProvider extends ContentProvider {

	/**
	 * Has to match the authority declared for this provider, or resolving these URIs finds no
	 * provider.
	 */
	public static final String AUTHORITY = "com.zalvotra.cricketBangladesh.provider";

	/** The table the next query reads; each list screen sets it before building its loader. */
	public static String INTABLES = "categories";

	public static final Uri CATERGORY_URI = Uri.parse("content://" + AUTHORITY + "/categories");
	public static final Uri COLLECTION_URI = Uri.parse("content://" + AUTHORITY + "/collections");
	public static final Uri VAULT_URI = Uri.parse("content://" + AUTHORITY + "/myvault");

	@Override
	public boolean onCreate() {
		// Nothing opens here. The database opens on the first query through DatabaseHelper.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// The uri is not read. A loader reads whatever table INTABLES names when its query runs,
		// not when the loader was built.
		return DatabaseHelper.getInstance(getContext()).getReadableDatabase()
				.query(INTABLES, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
