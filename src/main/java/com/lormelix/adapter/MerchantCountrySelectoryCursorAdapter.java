/*
 * Makes one padded TextView per row and fills it with the row's name column.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Region rows bound from a cursor with a "name" column (MerRegionDataAdapter's projection).
 */
public class MerchantCountrySelectoryCursorAdapter extends CursorAdapter {

	public MerchantCountrySelectoryCursorAdapter(Context context, Cursor c) {
		// Flags of 0 register no content observer, so changes to the cursor's data don't refresh
		// the list by themselves.
		super(context, c, 0);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view).setText(cursor.getString(cursor.getColumnIndex("name")));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		TextView tv = new TextView(context);
		// 12 dp in pixels, e.g. 24 px at density 2.0.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}
}
