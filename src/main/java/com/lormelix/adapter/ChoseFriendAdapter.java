/*
 * Binds a friend cursor to chosefriend_item rows. The label is the remark, or the username when
 * the remark is empty, and the portrait URL goes straight to the head-portrait loader. A letter
 * header from spellchar is shown only where the key changes from the previous row.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.util.ImageLoaderWrapper;

public class ChoseFriendAdapter extends CursorAdapter {

	public ChoseFriendAdapter(Context context, Cursor c) {
		super(context, c);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int nameColumnIndex = cursor.getColumnIndex("username");
		int sortkeyColumnIndex = cursor.getColumnIndex("spellchar");
		int remarkColumnIndex = cursor.getColumnIndex("remark");
		String name = cursor.getString(remarkColumnIndex);
		if (TextUtils.isEmpty(name)) {
			name = cursor.getString(nameColumnIndex);
		}
		String sortkey = cursor.getString(sortkeyColumnIndex);

		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.linkman_title_layout);
		int portraitUrlIndex = cursor
				.getColumnIndex("potraitthumbnailurl");
		String portraitUrl = cursor.getString(portraitUrlIndex);

		TextView tv_name = (TextView) view.findViewById(R.id.linkman_text);
		tv_name.setText(name);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);

		ImageLoaderWrapper.loadHeadPortrait(context, portraitUrl, imageView);

		// An empty key hides the header, whatever the neighbouring rows hold.
		if (TextUtils.isEmpty(sortkey)) {
			layout.setVisibility(View.GONE);
		} else {

			TextView tv = (TextView) view.findViewById(R.id.linkman_title);
			tv.setText(sortkey);

			// Reads the previous row's key and steps forward again, leaving the cursor where
			// binding began. Keys B, C, C show headers on the first and second rows only.
			String str = null;
			if (!cursor.isFirst()) {
				cursor.moveToPrevious();
				str = cursor.getString(sortkeyColumnIndex);
				cursor.moveToNext();
			}
			if (str != null && sortkey.equals(str)) {
				layout.setVisibility(View.GONE);
			} else {

				layout.setVisibility(View.VISIBLE);

			}

		}

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Binds at creation as well, so the returned view already carries this row's data.
		View view = View.inflate(context, R.layout.chosefriend_item, null);
		bindView(view, context, cursor);
		return view;
	}

}
