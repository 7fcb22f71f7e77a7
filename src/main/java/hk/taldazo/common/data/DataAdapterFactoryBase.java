/*
 * Keeps the creator list that the open helper walks. It maps a URI to the first adapter a creator
 * claims, and sums the creators' versions into one schema version.
 */
package hk.taldazo.common.data;

import android.net.Uri;

import hk.taldazo.common.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Base Factory.
 */
abstract public class DataAdapterFactoryBase implements IDataAdapterFactory {
	protected final List<IDatabaseCreator> mListDBCreator = new ArrayList<IDatabaseCreator>();

	/**
	 * Constructor.
	 * 
	 * @param contentProvider
	 */
	public DataAdapterFactoryBase(CloudContentProviderBase contentProvider) {

	}

	@Override
	public DataAdapter getDataAdapter(Uri uri) {
		// Order matters: an earlier creator that claims a URI hides later ones.
		for (IDatabaseCreator dc : mListDBCreator) {
			DataAdapter ad = dc.getDataAdapter(uri);
			if (ad != null) {
				return ad;
			}
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}
	
	@Override
	public List<IDatabaseCreator> getDatabaseCreator() {
		return mListDBCreator;
	}

	@Override
	public int getDataBaseVersion() {
		// For example, creators at versions 2 and 3 give 5; raising either one changes the total
		// and triggers onUpgrade.
		int version = 0;
		for (IDatabaseCreator dc : mListDBCreator) {
			version += dc.getDBVersion();
		}
		Log.v("DataAdapterFactoryBase", "version=" + version);
		return version;
	}
}
