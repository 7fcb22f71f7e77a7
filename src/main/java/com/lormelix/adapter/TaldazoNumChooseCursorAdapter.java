/*
 * Shows phone contacts from a cursor with a check box on each row and keeps the checked ones in
 * contactMap, keyed by contact id, with the filtered number as value. Each check box carries its
 * row's contact id and number as tags, and one shared listener adds or removes the map entry when
 * the box changes. On rebinding, the box state is rebuilt from the map, so choices outlast view
 * recycling. A sort-letter header shows on the first row of each letter, found by peeking at the
 * previous cursor row.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.util.PhoneBookUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class TaldazoNumChooseCursorAdapter extends CursorAdapter {

	private final Context context;
	/**
	 * Insertion order keeps contacts in the order they were checked; the map is synchronized for
	 * access from other threads.
	 */
	private final Map<String, String> contactMap = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	private final Map<String, WeakReference<Bitmap>> mContactImagerCache = Collections
			.synchronizedMap(new HashMap<String, WeakReference<Bitmap>>());

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// These tags are set in bindView just before setChecked, so the values read here
			// belong to the row now bound.
			final String phoneNum = (String) buttonView
					.getTag(R.id.number);
			final String contactId = (String) buttonView
					.getTag(R.id.cb_is_invite);
			if (isChecked) {
				// A contact already checked keeps its first stored number.
				if (!contactMap.containsKey(contactId)) {
					contactMap.put(contactId, phoneNum);
				}
			} else {
				contactMap.remove(contactId);
			}
		}
	};

	public TaldazoNumChooseCursorAdapter(Context context, Cursor c) {
		super(context, c);
		this.context = context;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		int id_name = cursor.getColumnIndex("username");
		int phone = cursor.getColumnIndex("phone");
		int idIndex = cursor.getColumnIndex("CONTACTID");
		final int sortKey = cursor.getColumnIndex("spellchar");
		final String userName = cursor.getString(id_name);
		final String userNumberFromDB = cursor.getString(phone);
		// The number is filtered before it is shown and before it is stored as the check box tag,
		// so the map holds the filtered form.
		final String userNumber = PhoneBookUtils.filterPhoneNumber(userNumberFromDB, context);

		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linkman_title_layout);
		((TextView) view.findViewById(R.id.linkman_text))
				.setText(userName);
		((TextView) view.findViewById(R.id.number)).setText(userNumber);

		CheckBox cb_is_invite = (CheckBox)view.findViewById(R.id.cb_is_invite);
		final String contactId = cursor.getString(idIndex);
		// Tags are updated before setChecked, because a recycled box still has the shared listener
		// and may fire it with these new values.
		cb_is_invite.setTag(R.id.cb_is_invite, contactId);
		cb_is_invite.setTag(R.id.number, userNumber);
		// Checked state comes only from the map, so a recycled row never shows the previous
		// contact's state.
		cb_is_invite.setChecked(contactMap.containsKey(contactId));
		cb_is_invite.setOnCheckedChangeListener(onCheckedChangeListener);
		// A missing spellchar column gives -1, and then no header is shown on any row.
		if (sortKey >= 0) { // 判断是否显示分类图
			final String sortkey = PhoneBookUtils.getSortChar(cursor, sortKey);
			TextView title = (TextView) view.findViewById(R.id.linkman_title);
			title.setText(sortkey);
			String preKey = null;
			// Moves back one row for the previous letter, then forward again to restore the
			// adapter's cursor position. Example: letters A, A, B show headers on the first and
			// third rows.
			if (!cursor.isFirst()) {
				cursor.moveToPrevious();
				preKey = PhoneBookUtils.getSortChar(cursor, sortKey);
				cursor.moveToNext();
			}
			final boolean fristTime = (preKey == null) || !sortkey.equals(preKey);
			if (fristTime) {
				linearLayout.setVisibility(View.VISIBLE);
			} else {
				linearLayout.setVisibility(View.GONE);
			}
			
		} else {
			linearLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final View view = View.inflate(context,
				R.layout.contactnumber_choose_item, null);
		// The new view is bound here with the cursor at the row being shown.
		bindView(view, context, cursor);
		return view;
	}

}
