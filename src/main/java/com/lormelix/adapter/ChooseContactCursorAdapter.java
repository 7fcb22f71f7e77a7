/*
 * Lists phone contacts from a cursor for multi-selection, with a check box per row and letter
 * headers grouped by sort key. The selection lives in a map from phone number to FavoritesInfo
 * that the caller supplies. bindView reads this map to tick boxes and tag each row, while onClick
 * toggles entries in it and reports each change to the listener. Numbers in the exist list, and
 * the install number, are shown ticked and cannot be toggled. Check boxes follow the map the next
 * time a row is bound.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.call.IContactCall;
import com.lormelix.contacts.OnContactCheckChangeListenr;
import com.lormelix.data.FavoritesInfo;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.PhoneBookUtils;

import java.util.List;
import java.util.Map;

/**
 * 基于Cursor的联系人选择Adapter
 */
public class ChooseContactCursorAdapter extends CursorAdapter implements
		android.view.View.OnClickListener {

	private final IContactCall contactCall;
	private final Context context;
	private List<String> listExistNum;

	/**
	 * Keyed by phone number, so two contacts with the same number share one selection state.
	 * Clicks modify the caller's own map object.
	 */
	private Map<String, FavoritesInfo> mMap;
	private OnContactCheckChangeListenr onContactCheckChangeListenr;

	/**
	 * A number handled like an existing one: its row is always shown ticked and is not clickable.
	 */
	private String installNum;

	public void setListExistNum(List<String> listExistNum) {
		this.listExistNum = listExistNum;
	}

	public void setmMap(Map<String, FavoritesInfo> mMap) {
		this.mMap = mMap;
	}

	public void setOnContactCheckChangeListenr(
			OnContactCheckChangeListenr onContactCheckChangeListenr) {
		this.onContactCheckChangeListenr = onContactCheckChangeListenr;
	}

	public ChooseContactCursorAdapter(Context context, Cursor c,
			IContactCall contactCall, List<String> listExistNum,
			Map<String, FavoritesInfo> mMap, String installNum) {
		super(context, c);
		this.contactCall = contactCall;
		this.context = context;
		this.listExistNum = listExistNum;
		this.mMap = mMap;
		this.installNum = installNum;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		int sortkeyColumnIndex = cursor.getColumnIndex("sort_key");
		int nameColumnIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
		int numColumnIndex = cursor.getColumnIndex(Phone.NUMBER);
		int hasPhoneNumColumnIndex = cursor
				.getColumnIndex(Contacts.HAS_PHONE_NUMBER);
		cursor.getColumnIndex(Contacts.LOOKUP_KEY);
		String key = cursor.getString(cursor.getColumnIndex(Contacts.LOOKUP_KEY));
		final String num;
		// Cursors without a NUMBER column read the HAS_PHONE_NUMBER column into num instead.
		if (numColumnIndex != -1) {
			num = cursor.getString(numColumnIndex);
		} else {
			num = cursor.getString(hasPhoneNumColumnIndex);
		}

		int contactIdColumnIndex = cursor.getColumnIndex(Phone.CONTACT_ID);
		// CONTACT_ID is preferred, with _ID as the fallback when the cursor lacks that column.
		// contactId stays 0 when the chosen column holds null.
		int contactId = 0;
		if (contactIdColumnIndex != -1) {
			if (!cursor.isNull(contactIdColumnIndex)) {
				contactId = cursor.getInt(contactIdColumnIndex);
			}
		} else {
			contactIdColumnIndex = cursor.getColumnIndex(Phone._ID);
			if (!cursor.isNull(contactIdColumnIndex)) {
				contactId = cursor.getInt(contactIdColumnIndex);
			}
		}
		String name = cursor.getString(nameColumnIndex);

		TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		TextView tvNum = (TextView) view.findViewById(R.id.tv_num);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);

		// Empty, "-1" and "-2" numbers show the unknown label and no number. A valid number with
		// no name becomes the label: num 555 with an empty name puts 555 in the name field and
		// clears the number field.
		if (TextUtils.isEmpty(num) || num.equals("-1") || num.equals("-2")) {
			tvName.setText(R.string.unknown);
			tvNum.setText("");
		} else {
			if (TextUtils.isEmpty(name)) {
				tvName.setText(num);
				tvNum.setText("");
			} else {
				tvName.setText(name);
				tvNum.setText(num);
			}
		}

		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.linkman_title_layout);

		RelativeLayout rl_item = (RelativeLayout) view
				.findViewById(R.id.con_linkman_item);

		rl_item.setOnClickListener(this);
		CheckBox cb_select = (CheckBox) view.findViewById(R.id.cb_select);

		// The tag is what onClick toggles. A selected row reuses the stored FavoritesInfo, so
		// removal uses the same key. An unselected row gets a fresh one built from this row's id,
		// name, number and lookup key.
		boolean isCheck = mMap.containsKey(num);

		cb_select.setChecked(isCheck);

		if (isCheck) {
			rl_item.setTag(mMap.get(num));
		} else {
			FavoritesInfo favoritesInfo = new FavoritesInfo();
			favoritesInfo.setContactId(String.valueOf(contactId));
			favoritesInfo.setName(name);
			favoritesInfo.setPhone(num);
			favoritesInfo.setKEY(key);
			rl_item.setTag(favoritesInfo);
		}

		// Runs after the map check and overrides it, so these rows stay ticked even when absent
		// from the map. Dropping the click listener makes them ignore taps.
		if (listExistNum.contains(num) || (num != null && num.equals(installNum))) {
			cb_select.setChecked(true);
			rl_item.setOnClickListener(null);
		}

		// When the cursor has no sort_key column, no headers are shown at all.
		if (sortkeyColumnIndex >= 0) {
			String sortkey = PhoneBookUtils
					.getSortChar(cursor, sortkeyColumnIndex);
			TextView tv = (TextView) view.findViewById(R.id.linkman_title);
			tv.setText(sortkey);

			String str = null;
			// Moves to the previous row to read its sort char, then moves back, so the base
			// class's cursor position is kept. A header shows on the first row and wherever the
			// key differs from the row above: keys A, B, B give headers on the first two rows
			// only.
			if (!cursor.isFirst()) {
				cursor.moveToPrevious();
				str = PhoneBookUtils.getSortChar(cursor, sortkeyColumnIndex);
				cursor.moveToNext();
			}
			if (str != null && sortkey.equals(str)) {
				layout.setVisibility(View.GONE);
			} else {
				layout.setVisibility(View.VISIBLE);
			}
		} else {
			layout.setVisibility(View.GONE);
		}

		// Resets to the default head before loading, so a recycled view does not keep the last
		// contact's photo while the new one loads.
		imageView.setImageResource(R.drawable.bg_head);

		ImageLoaderWrapper.loadAddressBookImage(context, contactId, imageView);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = View.inflate(context, R.layout.item_search_contact, null);
		bindView(view, context, cursor);
		return view;
	}

	@Override
	public void onClick(View v) {

		FavoritesInfo favoritesInfo = (FavoritesInfo) v.getTag();
		String num = favoritesInfo.getPhone();

		if (mMap.containsKey(num)) {
			mMap.remove(num);
			if (onContactCheckChangeListenr != null) {
				onContactCheckChangeListenr
						.onCheckChangeCallBack(false, favoritesInfo);
			}
		} else {
			mMap.put(num, favoritesInfo);
			if (onContactCheckChangeListenr != null) {
				onContactCheckChangeListenr
						.onCheckChangeCallBack(true, favoritesInfo);
			}
		}
	}
}
