/*
 * Shows friends from a cursor as list rows grouped under letter headers. Each row displays the
 * remark if present, else the username, plus a head portrait. The spellchar header appears only on
 * the first row of each run of equal keys. newView inflates the row and binds it straight away.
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

public class ChatchosefriendAdapter extends CursorAdapter {

	public ChatchosefriendAdapter(Context context, Cursor c) {
		super(context, c);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int nameColumnIndex = cursor.getColumnIndex("username");
		int remarkColumnIndex = cursor.getColumnIndex("remark");
		int sortkeyColumnIndex = cursor.getColumnIndex("spellchar");
		// Remark wins over username, and an empty or null remark falls back: for example, remark
		// "" with username "ann" shows "ann".
		String name = cursor.getString(remarkColumnIndex);
		if (TextUtils.isEmpty(name)) {
			name = cursor.getString(nameColumnIndex);
		}
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.linkman_title_layout);
		int portraitUrlIndex = cursor
				.getColumnIndex("potraitthumbnailurl");
		String portraitUrl = cursor.getString(portraitUrlIndex);

		TextView tv_name = (TextView) view.findViewById(R.id.linkman_text);
		tv_name.setText(name);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);

		String sortkey = cursor.getString(sortkeyColumnIndex);

		if (TextUtils.isEmpty(portraitUrl)) {
			portraitUrl = "drawable://"
					+ R.drawable.bg_head;
		}

		ImageLoaderWrapper.loadHeadPortrait(context, portraitUrl, imageView);

		if (TextUtils.isEmpty(sortkey)) {
			layout.setVisibility(View.GONE);
		} else {

			TextView tv = (TextView) view.findViewById(R.id.linkman_title);
			tv.setText(sortkey);

			// Peeks at the previous row's key and then steps forward again, so the cursor is back
			// on the row CursorAdapter is binding. With keys A, A, B, the header shows on the
			// first and third rows. The first row has no previous row, so its header shows
			// whenever its key is non-empty.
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
		View view = View.inflate(context, R.layout.chatchosse_item, null);
		bindView(view, context, cursor);
		return view;
	}

}
