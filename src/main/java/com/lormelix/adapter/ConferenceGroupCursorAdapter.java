/*
 * Binds conference group rows from a cursor: each conference_grouopchoose_item shows the group
 * NAME with its MEMBERCOUNT in brackets and a portrait loaded through ImageLoaderWrapper. Rows
 * with no portrait URL load a bundled default image through the same loader call.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.util.ImageLoaderWrapper;

public class ConferenceGroupCursorAdapter extends CursorAdapter {

	/*
	 * Debug
	 */
	@SuppressWarnings("unused")
	private static final String TAG = "CursorConferenceAdapter";

	public ConferenceGroupCursorAdapter(Context context, Cursor c) {
		super(context, c);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		int nameColumnIndex = cursor.getColumnIndex("NAME");
		int memberCountIndex = cursor.getColumnIndex("MEMBERCOUNT");
		int portraitUrlIndex = cursor.getColumnIndex("PORTRAIT_THUMBNAIL_URL");

		String name = cursor.getString(nameColumnIndex);
		String portraitUrl = cursor.getString(portraitUrlIndex);

		TextView tvName = (TextView) view.findViewById(R.id.tv_group);
		// An empty or null name falls back to the noconferencename string, which then gets the
		// count appended too.
		if (TextUtils.isEmpty(name)) {
			tvName.setText(R.string.noconferencename);
		} else {
			tvName.setText(name);
		}
		int memberCount = cursor.getInt(memberCountIndex);
		// Appends the count to whatever the label now holds, e.g. name "Sales" with 5 members
		// shows "Sales  (5)".
		tvName.setText(tvName.getText().toString() + "  (" + memberCount + ")");

		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		if (!TextUtils.isEmpty(portraitUrl)) {
			ImageLoaderWrapper.loadGroupHeadPortrait(context, portraitUrl,
					iv_icon);
		} else {
			portraitUrl = "drawable://" + R.drawable.group_default_portrait;
			ImageLoaderWrapper.loadGroupHeadPortrait(context, portraitUrl,
					iv_icon);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = View.inflate(context, R.layout.conference_grouopchoose_item,
				null);
		bindView(view, context, cursor);
		return view;
	}

}
