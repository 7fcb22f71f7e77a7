/*
 * Shows phone contacts from a cursor as rows with a name, an alphabet section header and a setup
 * button. The cursor must carry display_name and lookup columns; sort_key is optional and drives
 * the headers. Tapping the setup button passes that row's lookup key, held as the button's tag, to
 * the ISetupReferrerActivity callback.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.ui.ISetupReferrerActivity;
import com.lormelix.util.PhoneBookUtils;

public class ContactSetupReferrerCursorAdapter extends CursorAdapter {
	private static final String TAG = "CursorContactSetupReferrerAdapter";
	private final ISetupReferrerActivity setupReferrer;

	public ContactSetupReferrerCursorAdapter(Context context, Cursor c, ISetupReferrerActivity setupReferrer) {
		super(context, c);
		this.setupReferrer = setupReferrer;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int mNameColumn = cursor.getColumnIndex("display_name");
		int mSortKeyColumn = cursor.getColumnIndex("sort_key");
		int mLookKeyColumn = cursor.getColumnIndex("lookup");
		
		String userName = cursor.getString(mNameColumn);
		
		LinearLayout linkman_title_layout = (LinearLayout) view.findViewById(R.id.linkman_title_layout);
		TextView textLinkmanName = (TextView) view.findViewById(R.id.linkman_text);
		textLinkmanName.setText(userName);
		
		LinearLayout linkman_setup = (LinearLayout) view.findViewById(R.id.setup);
		linkman_setup.setOnClickListener(onClickListener);
		// The lookup key is stored on the button because the shared onClickListener has no other
		// way to tell which row was tapped.
		String key = cursor.getString(mLookKeyColumn);
		linkman_setup.setTag(key);

		// Without a sort_key column, no section headers are shown at all.
		if (mSortKeyColumn >= 0) {
			String section = PhoneBookUtils.getSortChar(cursor, mSortKeyColumn);
			TextView textLinkmanTitle = (TextView) view
					.findViewById(R.id.linkman_title);
			textLinkmanTitle.setText(section);
			String lastSection = null;

			// Show the section header only when the sort char differs from the previous row
			if (!cursor.isFirst()) {
				// Steps back to read the previous row and then forward again, so the cursor ends
				// on the row being bound; e.g. rows sorted A, A, B show headers on the first and
				// third rows only.
				cursor.moveToPrevious();
				lastSection = PhoneBookUtils.getSortChar(cursor, mSortKeyColumn);
				cursor.moveToNext();
			}
			if (lastSection == null || !section.equals(lastSection)) {
				linkman_title_layout.setVisibility(View.VISIBLE);
			} else {
				linkman_title_layout.setVisibility(View.GONE);
			}
		} else {
			linkman_title_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final View view = View.inflate(context, R.layout.contact_setup_referrer_item,
				null);
		bindView(view, context, cursor);
		return view;
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		final String result;

		// Returns an empty string for a null cursor, otherwise the sort key, or the display name
		// when there is no sort_key column.
		if (cursor == null) {
			result = "";
		} else {
			final int sortKeyIndex = cursor.getColumnIndex("sort_key");

			if (sortKeyIndex >= 0) {
				result = cursor.getString(sortKeyIndex);
			} else {
				final int nickIndex = cursor
						.getColumnIndex("display_name");
				result = cursor.getString(nickIndex);
			}
		}
		return result;
	}
	
	/**
	 * One listener is shared by all rows and relies on the tag set in bindView.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String key = (String) v.getTag();
			setupReferrer.onSelectContact(key);
		}
	};
	
}
