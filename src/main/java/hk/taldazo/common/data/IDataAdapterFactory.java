package hk.taldazo.common.data;

import android.net.Uri;

import java.util.List;

/**
 * Represents a factory to create a DataAdapter and DatabaseCreator.
 */
public interface IDataAdapterFactory {
	/**
	 * Returns the DataAdapter maps to the URI.
	 * 
	 * @param uri
	 * @return A DataAdapter maps to the URI.
	 */
	public DataAdapter getDataAdapter(Uri uri);

	/**
	 * Returns the Content Authority
	 * 
	 * @return Content Authority
	 */
	public String getAuthority();

	/**
	 * Returns a list of IDatabaseCreator.
	 * 
	 * @return A list of IDatabaseCreator.
	 */
	public List<IDatabaseCreator> getDatabaseCreator();

	/**
	 * Returns the Database Version.
	 * 
	 * @return Database Version.
	 */
	public int getDataBaseVersion();
}
