/*
 * Binds one country per cursor row. The column read for the name and header letter is chosen by
 * InternationalCodeManager from the context, so the list follows the app's language.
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
import com.lormelix.data.InternationalCodeManager;
import com.lormelix.util.PhoneBookUtils;

/**
 * Country rows of the country-code picker: the name in the app's language and "+code", with a
 * letter header where the first letter changes.
 */
public class InternationalCodeAdapter extends CursorAdapter {

	public InternationalCodeAdapter(Context context, Cursor c) {
		// Auto-requery is off, so the caller must swap in a new cursor when the data changes.
		super(context, c, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String name = cursor.getString(cursor.getColumnIndex(InternationalCodeManager.getName(context)));
		String code = cursor.getString(cursor.getColumnIndex("code"));
		((TextView) view.findViewById(R.id.linkman_text)).setText(name);
		((TextView) view.findViewById(R.id.number)).setText("+" + code);

		LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.linkman_title_layout);
		TextView title = (TextView) view.findViewById(R.id.linkman_title);
		int capital = cursor.getColumnIndex(InternationalCodeManager.getCapital(context));
		// The letter shown in the header comes from the capital column chosen by
		// InternationalCodeManager.
		String letter = PhoneBookUtils.getSortChar(cursor, capital);
		title.setText(letter);
		String preLetter = null;
		// The first row has no previous letter and therefore always shows its header.
		if (!cursor.isFirst()) {
			// The cursor is stepped back and then forward again so that it stays on the row being
			// bound.
			cursor.moveToPrevious();
			preLetter = PhoneBookUtils.getSortChar(cursor, capital);
			cursor.moveToNext();
		}
		// For letters A, A, B, the headers appear only on the first and third rows.
		int visibility = preLetter == null || !letter.equals(preLetter) ? View.VISIBLE : View.GONE;
		titleLayout.setVisibility(visibility);
		title.setVisibility(visibility);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = View.inflate(context, R.layout.contactnumber_choose_item, null);
		// The shared row layout carries a check box that this picker does not use.
		view.findViewById(R.id.cb_is_invite).setVisibility(View.GONE);
		return view;
	}
}
