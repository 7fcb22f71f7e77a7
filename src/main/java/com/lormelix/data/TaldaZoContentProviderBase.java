/*
 * Serves a SQLite database as a content provider, taking per-URI behaviour from DataAdapter
 * objects that a factory created by the subclass in onCreate returns. Query, insert, update and
 * delete each first offer the work to the adapter and fall back to plain SQLite on the adapter's
 * table when it declines with a null cursor, a null uri or a negative count. A URI whose last path
 * segment is all digits is treated as one row, with the row id read from the second path segment.
 * Fallback writes announce changes through notifyChange, and applyBatch wraps a whole batch in one
 * transaction.
 */
package com.lormelix.data;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.ArrayList;

public abstract class TaldaZoContentProviderBase extends ContentProvider {
	/**
	 * Set in onCreate from the subclass; every operation uses it, so it must be non-null before
	 * any call arrives.
	 */
	private SQLiteOpenHelper mOpenHelper;

	private IDataAdapterFactory contentAdapterFactory = null;
	private static final String TAG = "TaldaZoContentProviderBase";

	protected abstract SQLiteOpenHelper onCreateSQLiteOpenHelper();

	protected abstract IDataAdapterFactory onCreateDataAdapterFactory();

	@Override
	public boolean onCreate() {
		mOpenHelper = this.onCreateSQLiteOpenHelper();
		contentAdapterFactory = this.onCreateDataAdapterFactory();
		return true;
	}

	/**
	 * 判断一个Uri，是否是返回一条条数据
	 */
	protected final boolean isUriAsItem(Uri uri) {
		// True for paths such as /calllog/42 and false for /calllog; the path value itself is
		// fetched but not used.
		String lastPath = uri.getLastPathSegment();
		uri.getPath();
		return TextUtils.isDigitsOnly(lastPath);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		DataAdapter dataAdapter = contentAdapterFactory.getDataAdapter(
				this.getContext(), uri);

		Cursor cursor = dataAdapter.query(getContext(), mOpenHelper, uri,
				projection, selection, selectionArgs, sortOrder);
		// An adapter cursor is returned as is, without the default ordering or notification URI
		// applied below.
		if (cursor != null) {
			return cursor;
		}
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		qb.setTables(dataAdapter.getTableName());

		qb.setProjectionMap(dataAdapter.getColumItemProjectionMap());

		boolean isUriAsItem = this.isUriAsItem(uri);

		// The id is taken from path index 1, so /calllog/42 adds ROWID=42; deeper paths still read
		// index 1.
		if (isUriAsItem) {
			// If the incoming URI is for a single row ,we limit the queried
			// row to
			// the one rowId specify.
			// 如果是操作一行,则在sql请求中添加请求id约束
			qb.appendWhere("ROWID=" + uri.getPathSegments().get(1));
		}
		// 如果没有sortOrder,则使用默认的。
		String orderBy;
		// Ordering falls back from the caller's sortOrder to the adapter's default and finally to
		// _id.
		if (TextUtils.isEmpty(sortOrder)) {
			if (TextUtils.isEmpty(dataAdapter.getSortOrder())) {
				orderBy = BaseColumns._ID;
			} else {
				orderBy = dataAdapter.getSortOrder();
			}
		} else {
			orderBy = sortOrder;
		}

		// 获取可以查询的数据库接口。
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		cursor = qb.query(db, projection, selection, selectionArgs, null, null,
				orderBy);

		// 让游标监听该uri的数据变化。
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		DataAdapter dataAdapter = contentAdapterFactory.getDataAdapter(
				this.getContext(), uri);
		return dataAdapter.getContentType(this.getContext(), uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		if (initialValues == null) {
			throw new IllegalArgumentException("initialValues can not be null");
		}
		Uri insertUri = null;
		DataAdapter dataAdapter = contentAdapterFactory.getDataAdapter(
				this.getContext(), uri);

		// Inserting into a single-row URI, or into one the adapter refuses, throws
		// IllegalArgumentException.
		if (this.isUriAsItem(uri) || !dataAdapter.isInsertable(getContext(), uri)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		// 自定义对象调用插入方法。
		insertUri = dataAdapter.insert(this.getContext(), db, uri,
				initialValues);
		// When the adapter inserted the row itself, only onAfterInsert runs here; no notifyChange
		// is sent by this method.
		if (insertUri != null) {
			dataAdapter.onAfterInsert(this.getContext(), db, insertUri,
					initialValues);
		} else {
			ContentValues values = new ContentValues(initialValues);
			// 使用原生接口，插入数据库。
			try {
				long rowId = db.insert(dataAdapter.getTableName(), null, values);
				// 插入成功，返回新的uri
				if (rowId > 0) {
					// db.insert returns -1 on failure, so only a positive id yields a URI, a
					// change notification and onAfterInsert; otherwise null is returned.
					insertUri = ContentUris.withAppendedId(uri, rowId);

					getContext().getContentResolver()
							.notifyChange(insertUri, null);

					dataAdapter.onAfterInsert(this.getContext(), db, insertUri,
							initialValues);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return insertUri;
	}

	// 删除数据
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		DataAdapter dataAdapter = contentAdapterFactory.getDataAdapter(
				this.getContext(), uri);
		int count = dataAdapter.delete(this.getContext(), db, uri, where,
				whereArgs);
		// A negative count means the adapter left the delete to this code. For an item URI the
		// caller's where is joined in parentheses, e.g. "a=?" becomes "ROWID=42 AND (a=?)".
		if (count < 0) {
			//如果自定义对象没有处理，则交由基本对象处理。
			if (this.isUriAsItem(uri)) {
				String noteId = uri.getPathSegments().get(1);
				count = db.delete(
						dataAdapter.getTableName(),
						"ROWID="
								+ noteId
								+ (!TextUtils.isEmpty(where) ? " AND (" + where
										+ ")" : ""), whereArgs);
			} else {
				count = db.delete(dataAdapter.getTableName(), where, whereArgs);
			}
		}
		// The notification goes out even when nothing was deleted, while onAfterDelete runs only
		// when at least one row went.
		getContext().getContentResolver().notifyChange(uri, null);

		if (count > 0) {
			dataAdapter.onAfterDelete(this.getContext(), db, uri);
		}
		return count;
	}

	// 更新数据
	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		DataAdapter dataAdapter = contentAdapterFactory.getDataAdapter(
				this.getContext(), uri);
		int count = dataAdapter.update(this.getContext(), db, uri, values,
				where, whereArgs);
		// Same fallback and where joining as delete, with onAfterUpdate only when rows changed.
		if (count < 0) {
			if (this.isUriAsItem(uri)) {
				String noteId = uri.getPathSegments().get(1);
				count = db.update(dataAdapter.getTableName(), values,
						"ROWID="
								+ noteId
								+ (!TextUtils.isEmpty(where) ? " AND (" + where
										+ ")" : ""), whereArgs);
			} else {
				count = db.update(dataAdapter.getTableName(), values, where,
						whereArgs);
			}
		}
		getContext().getContentResolver().notifyChange(uri, null);

		if (count > 0) {
			dataAdapter.onAfterUpdate(this.getContext(), db, uri, values);
		}
		return count;
	}

	/**
	 * 在一个事务中执行批量操作
	 */
	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		SQLiteDatabase db = null;
		db = mOpenHelper.getWritableDatabase();
		// super.applyBatch routes each operation back through this provider, whose writes use the
		// same helper database, so they all share this transaction; a thrown operation skips
		// setTransactionSuccessful and endTransaction rolls everything back.
		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}
}
