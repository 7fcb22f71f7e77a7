package com.lormelix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormelix.data.InternationalCodeManager;

/**
 * Country rows of the international_code provider for the country code picker: the country's
 * name in the current language and its calling code.
 */
public class InternationalCodeAdapter extends CursorAdapter {

	public InternationalCodeAdapter(Context context, Cursor c) {
		super(context, c, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView name = (TextView) view.findViewById(android.R.id.text1);
		TextView code = (TextView) view.findViewById(android.R.id.text2);
		name.setText(cursor.getString(cursor.getColumnIndex(InternationalCodeManager.getName(context))));
		code.setText("+" + cursor.getString(cursor.getColumnIndex("code")));
	}
}
