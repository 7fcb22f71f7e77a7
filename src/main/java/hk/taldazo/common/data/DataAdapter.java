package hk.taldazo.common.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Map;

/**
 * Represents a adapter for accessing tables.
 * 
 * 1.The queries on a specific Uri can be handled by query() and update()
 * 
 * {@link #query(Context, SQLiteOpenHelper, Uri, String[], String, String[],
 * String)} {@link #update(Context, SQLiteDatabase, Uri, ContentValues, String,
 * String[])}
 * 
 * 2.Inserts can be handled or refused by
 * 
 * {@link #insert(Context, SQLiteDatabase, Uri, ContentValues)}
 * {@link #isInsertable(Uri)}
 * 
 * 3.Deletes can be handled by
 * 
 * {@link #delete(Context, SQLiteDatabase, Uri, String, String[])}
 * 
 * If these methods are not overridden, the default table access is used.
 * 
 * 4.The managed table is described by
 * 
 * {@link #getPath()}
 * 
 * {@link #getTableName()}
 * 
 * {@link #getColumItemProjectionMap()}
 * 
 */
abstract public class DataAdapter {
	static final int DATAPATHS = 1;

	static final int DATAPATH_ID = 2;

	/**
	 * Query any uri
	 * @param context Content Context
	 * @param openHelper SQLiteOpenHelper to access database.
	 * @param uri Target Uri
	 * @param projection Projection
	 * @param selection Selection
	 * @param selectionArgs Selection Args
	 * @param sortOrder Specific Sort Order
	 * @return the cursor the designated uri, null if the behavior is default.
	 */
	protected Cursor query(Context context, SQLiteOpenHelper openHelper,
			Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Returning null makes the provider build the query from getTableName,
		// getColumItemProjectionMap and getSortOrder.
		return null;
	}

	/**
	 * Returns the type of the content refer by {@link Uri}.
	 * @param uri
	 * @return
	 */
	public String getContentType(Uri uri) {
		return isUriAsItem(uri) ? "vnd.android.cursor.item/vnd.google.note"
				: "vnd.android.cursor.dir/vnd.google.note";
	}

	/**
	 * Returns false if the passed uri is unable to insert.
	 * @param uri
	 * @return
	 */
	protected boolean isInsertable(Uri uri) {
		// The provider refuses item uris before calling this, so an override can only refuse more
		// uris, never allow item inserts.
		return !isUriAsItem(uri);
	}

	/**
	 * Insert a new item to the content indicated by uri
	 * @param context
	 * @param db
	 * @param uri
	 * @param initialValues
	 * @return If handled, the new item's Uri is returned. Otherwise, null is
	 *         returned.
	 */
	protected Uri insert(Context context, SQLiteDatabase db, Uri uri,
			ContentValues initialValues) {
		return null;
	}

	/**
	 * Update any uri.
	 * @param context Content Context
	 * @param db
	 * @param uri
	 * @param values
	 * @param where
	 * @param whereArgs
	 * @return -1 if the behavior is default.
	 */
	protected int update(Context context, SQLiteDatabase db, Uri uri,
			ContentValues values, String where, String[] whereArgs) {
		// Any negative value, not only -1, makes the provider run its own update. Zero or more is
		// returned to the caller as the row count.
		return -1;
	}

	/**
	 * Delete any uri
	 * 
	 * @param context Content Context
	 * @param db
	 * @param uri
	 * @param where
	 * @param whereArgs
	 * @return -1 if the behavior is default. 
	 */
	protected int delete(Context context, SQLiteDatabase db, Uri uri,
			String where, String[] whereArgs) {
		// Any negative value makes the provider run its own delete. Zero or more is returned to
		// the caller unchanged.
		return -1;
	}

	/**
	 * If no sort order is specified use the default
	 * @return Sort Order, null if no sort order is required.
	 */
	protected String getSortOrder() {
		// Null or empty makes the provider sort by "_id".
		return null;
	}

	/**
	 * Returns the path of this accessed content.
	 * @return
	 */
	public abstract String getPath();

	/**
	 * Returns the table name of the content
	 * @return
	 */
	public abstract String getTableName();

	/**
	 * Get ColumItemProjectionMap.
	 * @return
	 */
	protected abstract Map<String, String> getColumItemProjectionMap();

	/**
	 * Returns true if the uri refer to an item ((/xx/#)), false otherwise.
	 * 
	 * @param uri
	 * @return
	 */
	protected boolean isUriAsItem(Uri uri) {
		// An item uri is one whose last path segment parses to an id of zero or more. A uri with
		// no path segments gives -1 and counts as a directory.
		try {
			return ContentUris.parseId(uri) >= 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
