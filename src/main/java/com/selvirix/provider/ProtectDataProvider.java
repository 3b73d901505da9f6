package com.selvirix.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.selvirix.common.Logger;
import com.selvirix.database.DBManager;
import com.selvirix.provider.SslvpnProviderMetaData.ProtectDataTableMetaData;

/**
 * Serves the protected key/value pairs (table protectdata) at AUTHORITYS, for this app and the
 * SDK apps that read what ProtectDataProviderUtils stores.
 */
public class ProtectDataProvider extends ContentProvider {

	private static final int INCOMING_PROTECTDATA_COLLECTION_URI_INDICATOR = 1;

	private static final int INCOMING_SINGLE_PROTECTDATA_URI_INDICATOR = 2;

	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// The "/#" pattern below matches only a numeric last segment, so rowWhere pastes digits
		// only.
		sUriMatcher.addURI(SslvpnProviderMetaData.AUTHORITYS, ProtectDataTableMetaData.TABLE_NAME,
				INCOMING_PROTECTDATA_COLLECTION_URI_INDICATOR);
		sUriMatcher.addURI(SslvpnProviderMetaData.AUTHORITYS, ProtectDataTableMetaData.TABLE_NAME + "/#",
				INCOMING_SINGLE_PROTECTDATA_URI_INDICATOR);
	}

	SQLiteDatabase writableDb;

	SQLiteDatabase readableDb;

	/**
	 * Creates the protectdata table. A table that already exists is left as it is, so upgrade
	 * steps may call this again.
	 */
	public static void init(SQLiteDatabase db) {
		try {
			// Plain CREATE TABLE throws when the table exists; the catch logs it, which is what
			// lets init run twice.
			db.execSQL("CREATE TABLE " + ProtectDataTableMetaData.TABLE_NAME + " (_id INTEGER PRIMARY KEY,"
					+ ProtectDataTableMetaData.PROTECT_DATA_KEY + " TEXT,"
					+ ProtectDataTableMetaData.PROTECT_DATA_VALUE + " TEXT);");
		} catch (Exception e) {
			Logger.writeLog("inode", 3, e.getMessage());
		}
	}

	@Override
	public boolean onCreate() {
		DBManager.open(getContext());
		writableDb = DBManager.getmSQLiteDatabase();
		readableDb = DBManager.getmReadableDataBase();
		return true;
	}

	/**
	 * Appends "_id = row id" to the caller's selection for a single-row Uri.
	 */
	private static String rowWhere(Uri uri, String where) {
		if (sUriMatcher.match(uri) != INCOMING_SINGLE_PROTECTDATA_URI_INDICATOR) {
			return where;
		}
		// Segment 0 is the table name and segment 1 the id: protectdata/5 with "k=?" becomes
		// "_id=5 AND (k=?)".
		String rowId = uri.getPathSegments().get(1);
		return "_id=" + rowId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
	}

	private static void checkUri(Uri uri) {
		if (sUriMatcher.match(uri) == UriMatcher.NO_MATCH) {
			Logger.writeLog("inode", 1, "Unknown URI " + uri);
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		checkUri(uri);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(ProtectDataTableMetaData.TABLE_NAME);
		String orderBy = TextUtils.isEmpty(sortOrder) ? ProtectDataTableMetaData.DEFAULT_SORT_ORDER : sortOrder;
		Cursor c = qb.query(readableDb, projection, rowWhere(uri, selection), selectionArgs, null, null,
				orderBy);
		// Tied to the caller's Uri, so later notifyChange calls on this Uri or a row below it
		// reach the cursor.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case INCOMING_PROTECTDATA_COLLECTION_URI_INDICATOR:
			return ProtectDataTableMetaData.CONTENT_TYPE;
		case INCOMING_SINGLE_PROTECTDATA_URI_INDICATOR:
			return ProtectDataTableMetaData.CONTENT_ITEM_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Inserts go only to the collection Uri; a row Uri is rejected.
		if (sUriMatcher.match(uri) != INCOMING_PROTECTDATA_COLLECTION_URI_INDICATOR) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		long rowId = writableDb.insert(ProtectDataTableMetaData.TABLE_NAME, null, values);
		// SQLiteDatabase.insert returns -1 on failure; that case is logged and null returned.
		if (rowId > 0) {
			Uri rowUri = ContentUris.withAppendedId(ProtectDataTableMetaData.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(rowUri, null);
			return rowUri;
		}
		Logger.writeLog("inode", 1, "Failed to insert row " + uri);
		return null;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		checkUri(uri);
		int count = writableDb.delete(ProtectDataTableMetaData.TABLE_NAME, rowWhere(uri, where), whereArgs);
		// Notifies even when nothing matched and count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		checkUri(uri);
		int count = writableDb.update(ProtectDataTableMetaData.TABLE_NAME, values, rowWhere(uri, where),
				whereArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
