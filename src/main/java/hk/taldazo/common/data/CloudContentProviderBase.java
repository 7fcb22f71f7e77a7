package hk.taldazo.common.data;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Base class of ContentProvider
 * 
 */
public abstract class CloudContentProviderBase extends ContentProvider {
	/**
	 * This tag string is not the class name.
	 */
	private static final String TAG = "TaldaZoContentProviderBase";
	private IDataAdapterFactory contentAdapterFactory = null;
	private SQLiteOpenHelper mOpenHelper;
	private String mAuthority;

	@Override
	public boolean onCreate() {
		// The factory must exist before the helper, because the helper reads the version and the
		// creator list from it. Neither call opens the database; that waits for the first
		// getReadableDatabase or getWritableDatabase.
		contentAdapterFactory = onCreateDataAdapterFactory();
		mOpenHelper = onCreateSQLiteOpenHelper(contentAdapterFactory);
		return true;
	}

	@Override
	public void attachInfo(Context context, ProviderInfo info) {
		// super.attachInfo runs onCreate, so mAuthority is still null during onCreate and the
		// factory hooks it calls.
		super.attachInfo(context, info);
		mAuthority = info.authority;
	}

	/**
	 * Get Authority
	 */
	public String getAuthority() {
		return mAuthority;
	}

	/**
	 * Creates the SQLiteOpenHelper for accessing SQLite database.
	 * 
	 * @param adapterFactory
	 * @return a new SQLiteOpenHelper
	 */
	protected SQLiteOpenHelper onCreateSQLiteOpenHelper(
			IDataAdapterFactory adapterFactory) {
		return new CloudSQLiteOpenHelper(getContext(), adapterFactory);
	}

	/**
	 * Returns true if the uri refer to an item ((/xx/#)), false otherwise.
	 * 
	 * @param uri
	 * @return
	 */
	protected final boolean isUriAsItem(Uri uri) {
		String ps = uri.getLastPathSegment();
		uri.getPath();
		return TextUtils.isDigitsOnly(ps);
	}

	/**
	 * Returns the row id carried by an item uri ((/xx/#)).
	 * 
	 * @param uri
	 * @return the row id as a string of digits
	 */
	private String getItemId(Uri uri) {
		// Expects a two-segment path such as /notes/42, which gives "42". With more segments this
		// reads the second one, not the last.
		String id = uri.getPathSegments().get(1);
		if (TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return id;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// The adapter gets the first chance at the query. A null cursor means it chose the default
		// table query below.
		DataAdapter contentAdapter = contentAdapterFactory
				.getDataAdapter(uri);
		Cursor cursor = contentAdapter.query(getContext(), mOpenHelper, uri,
				projection, selection, selectionArgs, sortOrder);
		if (cursor == null) {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(contentAdapter.getTableName());
			qb.setProjectionMap(contentAdapter
					.getColumItemProjectionMap());
			// SQLiteQueryBuilder ANDs this row filter with the caller's selection, so an item uri
			// never reads rows beyond that id.
			if (isUriAsItem(uri)) {
				qb.appendWhere("ROWID="
						+ getItemId(uri));
			}

			// If no sort order is specified use the default
			String orderBy;
			// The sort order falls back from the caller, to the adapter, to "_id".
			if (TextUtils.isEmpty(sortOrder)) {
				if (TextUtils.isEmpty(contentAdapter
						.getSortOrder())) {
					orderBy = "_id";
				} else {
					orderBy = contentAdapter.getSortOrder();
				}
			} else {
				orderBy = sortOrder;
			}

			// Get the database and run the query
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			Cursor c = qb.query(db, projection, selection,
					selectionArgs, null, null, orderBy);

			// Tell the cursor what uri to watch, so it knows when its source
			// data changes
			c.setNotificationUri(getContext().getContentResolver(), uri);
			cursor = c;
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		DataAdapter contentAdapter = contentAdapterFactory
				.getDataAdapter(uri);
		return contentAdapter.getContentType(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// Rejected before the adapter sees it, since both the adapter and the fallback copy depend
		// on real values.
		if (initialValues == null) {
			throw new IllegalArgumentException("initialValues can not be null");
		}

		DataAdapter contentAdapter = contentAdapterFactory
				.getDataAdapter(uri);
		// Item uris are refused here even if an adapter's isInsertable would accept them.
		if (isUriAsItem(uri) || !contentAdapter.isInsertable(uri)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// Let the adapter handle the insert first; fall back to a plain insert
		Uri noteUri = contentAdapter
				.insert(getContext(), db, uri, initialValues);
		// A null result means the adapter left the insert to this default path. Only this path
		// sends a change notification; an adapter that inserts itself must notify on its own.
		if (noteUri == null) {
			ContentValues values = new ContentValues(initialValues);
			long rowId = db.insert(contentAdapter.getTableName(), null,
					values);
			if (rowId > 0) {
				noteUri = ContentUris.withAppendedId(uri, rowId);
				getContext().getContentResolver().notifyChange(noteUri,
						null);
			}
			// A non-positive row id from db.insert counts as a failed insert.
			if (rowId <= 0) {
				throw new SQLException("Failed to insert row into " + uri);
			}
		}
		return noteUri;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		String finalWhere;

		DataAdapter contentAdapter = contentAdapterFactory
				.getDataAdapter(uri);

		int count = contentAdapter.delete(getContext(), db, uri, where,
				whereArgs);
		// A negative count means the adapter declined the delete. A count of zero or more is taken
		// as its result.
		if (count < 0) {

			if (isUriAsItem(uri)) {

				String noteId = getItemId(uri);

				// If there were no additional where clauses, we can just
				// replace
				// the "where"
				// clause with just the id clause.
				// Otherwise we AND the id clause to whatever was supplied, and
				// add
				// parentheses
				// around the rest if there was more than one clause.
				finalWhere = "ROWID=" + noteId
						+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
								: "");

			} else {
				finalWhere = where;
			}
			count = db.delete(contentAdapter.getTableName(), finalWhere,
					whereArgs);
		}

		// Notifies observers of the change in the data set.
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		DataAdapter contentAdapter = contentAdapterFactory
				.getDataAdapter(uri);

		int count = -1;

		count = contentAdapter.update(getContext(), db, uri, values,
				where, whereArgs);
		// Same rule as delete: only a negative count falls through to the default table update.
		if (count < 0) {
			if (isUriAsItem(uri)) {
				String noteId = getItemId(uri);

				// If there were no additional where clauses, we can just
				// replace
				// the "where"
				// clause with just the id clause.
				// Otherwise we AND the id clause to whatever was supplied,
				// and add
				// parentheses
				// around the rest if there was more than one clause.

				// Do the update.
				count = db.update(contentAdapter.getTableName(),
						values, "ROWID=" + noteId
								+ (!TextUtils.isEmpty(where) ? " AND (" + where
										+ ')' : ""), whereArgs);
			} else {
				count = db.update(contentAdapter.getTableName(),
						values, where, whereArgs);
			}
		}
		// Notifies observers of the change in the data set.
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		ContentProviderResult[] results;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// All operations share this one transaction. If any operation throws,
		// setTransactionSuccessful is skipped and endTransaction rolls the whole batch back.
		db.beginTransaction();
		try {
			// Each operation calls insert, update or delete, which get their database from the
			// same helper, so their writes join this transaction.
			results = super.applyBatch(operations);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return results;
	}

	/**
	 * Creates the DataAdapterFactory instance. This is called on
	 * {@link #onCreate()}
	 * 
	 * @return A instance of DataAdapterFactory. null is not allowed.
	 */
	abstract protected IDataAdapterFactory onCreateDataAdapterFactory();
}
