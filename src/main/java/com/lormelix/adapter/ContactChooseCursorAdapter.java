/*
 * Binds phone-book contact rows from a cursor with display_name, _id and optionally sort_key
 * columns, each with a CheckBox that adds or removes the contact's _id in a shared selection set.
 * Rows show a sort-letter header only where the letter differs from the row above. Bulk methods
 * walk the whole cursor, restore its position and notify the list; getSelectedContact exposes the
 * set read-only.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.util.PhoneBookUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 联系人选择的Adapter适配器
 */
public class ContactChooseCursorAdapter extends SelectCursorAdapterBase {

    /*
     * Debug
     */
    @SuppressWarnings("unused")
    private static final String TAG = "CursorContactInviteAdapter";
    private Context context;
    /*
     * ids of the selected contacts
     */
    private final Set<String> contactSet = Collections
	    .synchronizedSet(new HashSet<String>());

    public ContactChooseCursorAdapter(Context context, Cursor c) {
	super(context, c);
	this.context = context;
    }

    @Override
    public void selectAll() {
	contactSet.clear();
	Cursor cursor = getCursor();
	if (cursor != null) {
	    // A position below 0 means the cursor is before its first row; then nothing is walked, but
	    // the cleared set is still announced to the list.
	    int pos = cursor.getPosition();
	    if (pos >= 0) {
		int nameColumnIndex = cursor
			.getColumnIndex("display_name");
		int idColumnIndex = cursor
			.getColumnIndex("_id");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
		    cursor.getString(nameColumnIndex);
		    String id = cursor.getString(idColumnIndex);
		    contactSet.add(id);
		    cursor.moveToNext();
		}
		// Restores the cursor position so the adapter's current row is unchanged after the walk.
		cursor.moveToPosition(pos);
	    }
	    notifyDataSetChanged();
	}
    }

    @Override
    public void clear() {
	if (contactSet.size() > 0) {
	    contactSet.clear();
	    notifyDataSetChanged();
	}
    }

    /**
     * Adds to the current selection only those ids in set that appear in the cursor; an empty set,
     * missing cursor or no match changes nothing. E.g. set {3, 9} with cursor ids 1 to 5 selects
     * only 3.
     */
    public void setContactSelected(Set<String> set) {
	if (set.size() > 0) {
	    Cursor cursor = getCursor();
	    if (cursor != null) {
		int pos = cursor.getPosition();
		if (pos >= 0) {
		    int idColumnIndex = cursor
			    .getColumnIndex("_id");
		    Set<String> tempSet = new HashSet<String>();
		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
			String id = cursor.getString(idColumnIndex);
			if (set.contains(id)) {
			    tempSet.add(id);
			}
			cursor.moveToNext();
		    }
		    cursor.moveToPosition(pos);
		    if (tempSet.size() > 0) {
			contactSet.addAll(tempSet);
			notifyDataSetChanged();
		    }
		}
	    }
	}
    }

	@Override
	public Set<String> getSelectedContact() {
        // A read-only view of the live set, so later selections show through it.
        return Collections.unmodifiableSet(contactSet);
    }

    @Override
	public void bindView(View view, Context context, Cursor cursor) {

	int nameColumnIndex = cursor.getColumnIndex("display_name");
	int sortkeyColumnIndex = cursor.getColumnIndex("sort_key");
	int idColumnIndex = cursor.getColumnIndex("_id");

	String name = cursor.getString(nameColumnIndex);
	LinearLayout layout = (LinearLayout) view.findViewById(R.id.linkman_title_layout);
	TextView tvName = (TextView) view.findViewById(R.id.linkman_text);
	tvName.setText(name);
	CheckBox cb_is_invite = (CheckBox) view.findViewById(R.id.cb_is_invite);
	String contactId = cursor.getString(idColumnIndex);
	// The tag carries the contact id so the shared listener knows which entry to add or remove.
	cb_is_invite.setTag(contactId);
	cb_is_invite.setChecked(contactSet.contains(contactId));
	cb_is_invite.setOnCheckedChangeListener(onCheckedChangeListener);

	if (sortkeyColumnIndex >= 0) {
	    String sortkey = PhoneBookUtils.getSortChar(cursor,	    sortkeyColumnIndex);
	    TextView tv = (TextView) view.findViewById(R.id.linkman_title);
	    tv.setText(sortkey);
	    String prevSortkey = null;
	    // Steps back one row to read the previous sort letter, then forward again, so the cursor
	    // ends where binding started.
	    if (!cursor.isFirst()) {
		cursor.moveToPrevious();
		prevSortkey = PhoneBookUtils.getSortChar(cursor, sortkeyColumnIndex);
		cursor.moveToNext();
	    }
	    // The header shows only when the letter differs from the previous row or this is the first
	    // row, e.g. rows A, A, B show headers on rows 1 and 3.
	    if (prevSortkey != null && sortkey.equals(prevSortkey)) {
		layout.setVisibility(View.GONE);
	    }
	    else {
		layout.setVisibility(View.VISIBLE);
	    }
	}
	else {
	    layout.setVisibility(View.GONE);
	}
    }

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    String id = (String) buttonView.getTag();
	    if (isChecked) {
		if (!contactSet.contains(id)) {
			contactSet.add(id);
		}
	    }
	    else {
		contactSet.remove(id);
	    }
	}
    };

    @Override
    public CharSequence convertToString(Cursor cursor) {
	String result;
	if (cursor == null) {
	    result = "";
	}
	else {
	    int sortkeyColumnIndex = cursor.getColumnIndex("sort_key");
	    // Prefers sort_key as the row's text, falling back to display_name when the cursor has no
	    // sort_key column; a null cursor gives an empty string.
	    if (sortkeyColumnIndex >= 0) {
		result = cursor.getString(sortkeyColumnIndex);
	    }
	    else {
		int nameColumnIndex = cursor.getColumnIndex("display_name");
		result = cursor.getString(nameColumnIndex);
	    }
	}
	return result;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
	View view = View.inflate(context, R.layout.contact_choose_item, null);
	bindView(view, context, cursor);
	return view;
    }

}
