/*
 * Binds a conference cursor to conference_item rows, showing each row's NAME column, or a fallback
 * string when it is empty, next to its MEMBERCOUNT column as text.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormelix.R;

public class ConferenceCursorAdapter extends CursorAdapter {

    /*
     * Debug
     */
    @SuppressWarnings("unused")
    private static final String	TAG	= "CursorConferenceAdapter";

    public ConferenceCursorAdapter(Context context, Cursor c) {
	super(context, c);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

	// The cursor must carry NAME and MEMBERCOUNT columns; getColumnIndex returns -1 for a column
	// it lacks.
	int nameColumnIndex = cursor.getColumnIndex("NAME");
	int countColumnIndex = cursor.getColumnIndex("MEMBERCOUNT");

	String name = cursor.getString(nameColumnIndex);

	TextView tvName = (TextView) view.findViewById(R.id.name);
	if (TextUtils.isEmpty(name)) {
	    tvName.setText(R.string.noconferencename);
	}
	else {
	    tvName.setText(name);
	}
	((TextView) view.findViewById(R.id.count)).setText(cursor.getString(countColumnIndex));

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
	View view = View.inflate(context, R.layout.conference_item, null);
	// Binding here fills the view at once; CursorAdapter binds it again after newView returns.
	bindView(view, context, cursor);
	return view;
    }

}
