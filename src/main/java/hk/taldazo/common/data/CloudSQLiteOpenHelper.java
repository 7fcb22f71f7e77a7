/*
 * Opens the SQLite database with the schema version taken from the adapter factory. It hands table
 * creation and migration to each creator in the factory's list, in list order.
 */
package hk.taldazo.common.data;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Open helper.
 */
public class CloudSQLiteOpenHelper extends SQLiteOpenHelper {

	private final IDataAdapterFactory mAdapterFactory;
	private static final String DB_NAME = "data.db";

	public CloudSQLiteOpenHelper(Context context,
			IDataAdapterFactory adapterFactory) {
		// The version is read once here, so creators must already be registered; a total below 1
		// makes SQLiteOpenHelper throw.
		super(context, DB_NAME, null, adapterFactory.getDataBaseVersion());
		mAdapterFactory = adapterFactory;
	}

	public CloudSQLiteOpenHelper(Context context,
			IDataAdapterFactory adapterFactory, String name,
			SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory, adapterFactory.getDataBaseVersion());
		mAdapterFactory = adapterFactory;
	}

	public CloudSQLiteOpenHelper(Context context,
			IDataAdapterFactory adapterFactory, String name,
			SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
		super(context, name, factory, adapterFactory.getDataBaseVersion(),
				errorHandler);
		mAdapterFactory = adapterFactory;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (IDatabaseCreator dc : mAdapterFactory.getDatabaseCreator()) {
			dc.onCreate(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every creator gets the same summed old and new versions, not its own.
		for (IDatabaseCreator dc : mAdapterFactory.getDatabaseCreator()) {
			dc.onUpgrade(db, oldVersion, newVersion);
		}
	}

}
