/*
 * Content provider for the international-code database. It plugs an InternationalDBReader helper
 * and a URI-based adapter factory into TaldaZoContentProviderBase.
 */
package com.lormelix.data;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public final class InternationalCodeContentProvider extends
		TaldaZoContentProviderBase {

	static final String DATABASE_TABLE_USER = "international_code";

	@Override
	protected SQLiteOpenHelper onCreateSQLiteOpenHelper() {
		return new InternationalDBReader(getContext());
	}

	@Override
	protected IDataAdapterFactory onCreateDataAdapterFactory() {
		return new InternationalCodeAdapterFactory();
	}

	private static class InternationalCodeAdapterFactory implements
			IDataAdapterFactory {
		@Override
		public DataAdapter getDataAdapter(Context context, Uri uri) {
			// Accepts .../international_code and .../international_code/5, since the first ends
			// with the table name and the second contains "/international_code/". Any other URI
			// throws IllegalArgumentException.
			String segment = uri.getLastPathSegment();
			String path = uri.getPath();
			if (segment.equals(DATABASE_TABLE_USER)
					|| path.contains("/" + DATABASE_TABLE_USER + "/")) {
				return new InternationalInfoAdapter();
			}
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

}
