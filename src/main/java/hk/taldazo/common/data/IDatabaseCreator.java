package hk.taldazo.common.data;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Represents an object to create database and upgrade database.
 */
public interface IDatabaseCreator {
	public void onCreate(SQLiteDatabase db);

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	
	/**
	 * Added into the shared database version; raising it triggers onUpgrade for all creators.
	 */
	public int getDBVersion();

	/**
	 * Return null for uris this creator does not own.
	 */
	public DataAdapter getDataAdapter(Uri uri);
}
