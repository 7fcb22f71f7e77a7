/*
 * Contract for picking the DataAdapter that handles a given content URI.
 */
package com.lormelix.data;

import android.content.Context;
import android.net.Uri;

public interface IDataAdapterFactory {
	public DataAdapter getDataAdapter(Context context, Uri uri);
}
