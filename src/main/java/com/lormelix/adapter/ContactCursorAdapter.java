/*
 * Binds contact rows from a cursor (id, display name, sort key and lookup key columns) to list
 * items, and can narrow the shown rows to those whose name, turned into pinyin, contains a search
 * string. setSearch builds one pinyin string per cursor row into datas, stores the matching cursor
 * positions in searchPos and sets count, which getCount then reports. getView records the
 * requested list position in curPos so that bindView can move the cursor to the matched row before
 * reading it. Login state, the friend lookup keys and the key-to-portrait map decide each row's
 * icon and badge. Clicks go through one shared listener: the dial button calls contactCall, and
 * the message button opens a chat for the cloud contact with that lookup key.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.call.IContactCall;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.PhoneBookUtils;
import com.lormelix.xmpp.ChatActivity;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.PinYinUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录
 * 
 */
public class ContactCursorAdapter extends CursorAdapter {
	private final String TAG = "ContactCursorAdapter";

	private final Context context;
	private IContactCall contactCall;
	// 好友联系人的lookup key
	private final List<String> mLookupKeys;
	/**
	 * Maps a lookup key to a portrait URL; setKeyAndIconMap replaces it outright and may set it to
	 * null, which bindView checks before loading icons.
	 */
	private HashMap<String, String> mKeyAndIconMap;
    private Configuration conf;

	/**
	 * 搜索的字符串，如果为空则全部是数据
	 */
	private String search = "";

	/**
	 * 存储搜索符合条件的位置
	 */
	private List<Integer> searchPos = new ArrayList<>();
	/**
	 * 存储从数据库中查询出来的数据，为了提高效率，只从数据库查询一次
	 */
	private List<String> datas = new ArrayList<>();
	/**
	 * 当前listview所在的位置
	 */
	int curPos = 0;
	/**
	 * 当前显示的条目数
	 */
	int count = 0;

	/**
	 * Shared by the dial, message and invite views and chosen by view id; the dial button's tag is
	 * a ContactInfo and the message button's tag is the lookup key string set in bindView.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object object = v.getTag();
			if (v.getId() == R.id.iv_dial_button) {
				if (object instanceof ContactInfo) {
					ContactInfo contact = (ContactInfo) object;
					contactCall.onCallContact(v, contact.id, contact.name,
							contact.key);
				}
			} else if (v.getId() == R.id.iv_message) {
				Intent intent = new Intent(mContext, ChatActivity.class);
				// The cloud contact is found by lookup key for the logged-in user; when none
				// matches, a toast is shown and no chat opens.
				CloudContact contact = CloudContactManager.getContactByKey(
						context, object.toString(), LoginUserManager.getLoginedUserId(conf));
				if (contact != null) {
					intent.putExtra("cloudconstant_userid",
							contact.getUserid());
					intent.putExtra("cloudconstant_name",
							contact.getUsername());
					mContext.startActivity(intent);
				} else {
					Toast.makeText(context, R.string.no_friendorblock,
							Toast.LENGTH_LONG).show();
				}

			}
		}
	};
	private boolean isHideInviteButton = false;

	/**
	 * 初始化CursorAdapter
	 * 
	 * @param context
	 * @param c
	 *            从数据库获取的数据
	 */
	public ContactCursorAdapter(Context context, Cursor c,
			IContactCall contactCall) {
		super(context, c);
        this.contactCall = contactCall;
        this.context = context;
        mLookupKeys = new ArrayList<String>();
        mKeyAndIconMap = new HashMap<String, String>();
        conf = new AndroidConfiguration(context);
	}

	public ContactCursorAdapter(Context context, Cursor c,
			IContactCall contactCall, boolean isHideInviteButton) {
		super(context, c);
		this.isHideInviteButton = isHideInviteButton;
        this.contactCall = contactCall;
        this.context = context;
        mLookupKeys = new ArrayList<String>();
        mKeyAndIconMap = new HashMap<String, String>();
        conf = new AndroidConfiguration(context);
	}

	public List<String> getListLookupKeys() {
		return mLookupKeys;
	}

	public HashMap<String, String> setKeyAndIconMap(
			HashMap<String, String> maps) {
		// Keeps the caller's map by reference, so later changes the caller makes to it show up on
		// the next bind.
		return mKeyAndIconMap = maps;
	}

	public void setListLookupKeys(List<String> listLookupKeys) {
		// Refills the existing list instead of replacing it, so a list obtained earlier from
		// getListLookupKeys sees the new keys.
		mLookupKeys.clear();
		mLookupKeys.addAll(listLookupKeys);
	}

	/*
	 * 记录新cursor的条目数
	 * 
	 */
	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);

		// count is reset to the new cursor's full row count, which drops any search narrowing; a
		// null or closed cursor leaves count unchanged.
		if (cursor != null && !cursor.isClosed()) {
			count = cursor.getCount();
		}
	}

	/*
	 * 记录新cursor的条目数
	 * 
	 */
	@Override
	public Cursor swapCursor(Cursor newCursor) {
		if (newCursor != null && !newCursor.isClosed()) {
			count = newCursor.getCount();
		}
		return super.swapCursor(newCursor);
	}

	/*
	 * 返回已经搜索过滤的数据的count值
	 */
	@Override
	public int getCount() {
		// A missing, closed or empty cursor always reports 0. Otherwise this returns count, which setSearch
		// narrows to the number of matches. For example, 200 rows with 3 matches gives 3.
		int cursorCount = 0;
		if (getCursor() != null && !getCursor().isClosed()) {
			if ((cursorCount = getCursor().getCount()) == 0) {
				return cursorCount;
			}
		} else {
			return 0;
		}
		return count;
	}

	/*
	 * 重写此方法，记录当前显示的listview的位置
	 */
	@Override
	public View getView(int pos, View arg1, ViewGroup arg2) {
		// CursorAdapter.getView moves the cursor to pos and then calls bindView, so curPos is set
		// before bindView reads it.
		curPos = pos;
		return super.getView(pos, arg1, arg2);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// While a search is active, list row curPos shows cursor row searchPos.get(curPos); for
		// example, matches [4, 17] make list row 1 show cursor row 17. With no matches stored, the
		// cursor stays where super.getView put it.
		if (searchPos.size() > 0 && searchPos.size() > curPos) {
			cursor.moveToPosition(searchPos.get(curPos));
		}
		int idColumnIndex = cursor.getColumnIndex(Phone._ID);
		int nameColumnIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
		int sortkeyColumnIndex = cursor.getColumnIndex(Phone.SORT_KEY_PRIMARY);
		int lookupKeyColumnIndex = cursor
				.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
		String name = cursor.getString(nameColumnIndex);
		Log.i(TAG, "NAME" + name);
		Log.i(TAG, "sortKey" + cursor.getString(sortkeyColumnIndex));
		String lokokuKey = cursor.getString(lookupKeyColumnIndex);
		int contactId = cursor.getInt(idColumnIndex);

		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.linkman_title_layout);
		TextView tvName = (TextView) view.findViewById(R.id.linkman_text);
		tvName.setText(name);
		ImageView iv_message = (ImageView) view.findViewById(R.id.iv_message);
		TextView tv_invite = (TextView) view.findViewById(R.id.tv_invite);
		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);

		if (LoginUserManager.isLogined(conf)) {
			if (mKeyAndIconMap != null) {
				String portaitUrl = mKeyAndIconMap.get(lokokuKey);
				
				// A portrait URL from the map is preferred; when there is none and the contact id
				// is nonzero, the address-book photo is loaded by id instead.
				if( TextUtils.isEmpty(portaitUrl) && contactId != 0) {
					ImageLoaderWrapper.loadAddressBookImage(context, contactId, iv_icon);
				} else {
					ImageLoaderWrapper.loadHeadPortrait(context,portaitUrl, iv_icon);
				}
			}
			// Contacts whose lookup key is in the friend list get a tag drawable to the right of
			// the name; the message and invite views are hidden in every branch.
			if (mLookupKeys.contains(lokokuKey)) {

				iv_message.setVisibility(View.GONE);
				tv_invite.setVisibility(View.GONE);
				tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.tag_hotapp_firend, 0);
			} else {

				iv_message.setVisibility(View.GONE);
				tv_invite.setVisibility(View.GONE);
				tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		} else {
			tv_invite.setVisibility(View.GONE);
			iv_message.setVisibility(View.GONE);
			tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		}
		if (isHideInviteButton) {
			tv_invite.setVisibility(View.GONE);
		} else {
			tv_invite.setOnClickListener(onClickListener);
		}
		iv_message.setTag(lokokuKey);
		iv_message.setOnClickListener(onClickListener);
		ImageView iv_dial_button = (ImageView) view
				.findViewById(R.id.iv_dial_button);
		iv_dial_button.setVisibility(View.GONE);
		String key = cursor.getString(lookupKeyColumnIndex);
		// A recycled row keeps its ContactInfo tag, which is updated in place instead of
		// allocating a new one on each bind.
		ContactInfo contactInfo = (ContactInfo) iv_dial_button.getTag();
		if (contactInfo == null) {
			contactInfo = new ContactInfo(contactId, name, key);
		} else
			contactInfo.update(contactId, name, key);

		iv_dial_button.setTag(contactInfo);
		iv_dial_button.setOnClickListener(onClickListener);
		// The section header shows only on the first row or when this row's sort character differs
		// from the previous cursor row's. For example, rows sorting as A, A, B show headers on
		// rows 0 and 2. In search mode the comparison is still with the previous cursor row, not
		// with the previous match.
		if (sortkeyColumnIndex >= 0) {

			String sortkey = PhoneBookUtils.getSortChar(cursor, sortkeyColumnIndex);
            TextView tv = (TextView) view.findViewById(R.id.linkman_title);
			tv.setText(sortkey);
			String prevSortkey = null;
			if (!cursor.isFirst()) {
				cursor.moveToPrevious();
				prevSortkey = PhoneBookUtils.getSortChar(cursor, sortkeyColumnIndex);
				// Moving back to the current row keeps the cursor where CursorAdapter left it.
				cursor.moveToNext();
			}

			if (prevSortkey != null && sortkey.equals(prevSortkey)) {
				layout.setVisibility(View.GONE);
			} else {
				layout.setVisibility(View.VISIBLE);
			}
		} else {
			layout.setVisibility(View.GONE);
		}
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		// Gives the sort key when that column exists, and otherwise the display name.
		if (cursor == null) {
			return "";
		}

		int sortkeyColumnIndex = cursor.getColumnIndex(Phone.SORT_KEY_PRIMARY);
		if (sortkeyColumnIndex >= 0) {
			return cursor.getString(sortkeyColumnIndex);
		}

		int nameColumnIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);

		return cursor.getString(nameColumnIndex);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = View.inflate(context, R.layout.contact_main_item, null);
		return view;
	}

	/**
	 * 设置筛选的条件,当不是空的时候就过滤出来
	 * 
	 * @param search
	 */
	public void setSearch(String search) {
		// An empty search restores the full row count and invalidates the list. Otherwise each
		// datas index lines up with a cursor position, and every index whose string contains the
		// search (case-sensitive) goes into searchPos. For example, datas ["zhangsan", "lisi",
		// "wangli"] with search "li" gives searchPos [1, 2] and count 2.
		searchPos.clear();
		this.search = search;
		Cursor cursor = getCursor();
		if (cursor != null) {
			if (TextUtils.isEmpty(search)) {

				if (cursor != null && !cursor.isClosed()) {
					count = cursor.getCount();
					notifyDataSetInvalidated();
				}

			} else {
				cursor.moveToFirst();
				// datas is built only once and reused by later searches; after the cursor's rows
				// change, clearSearchData must be called so that datas is rebuilt from the new
				// cursor.
				if (datas.size() <= 0) {
					for (int x = 0; x < cursor.getCount(); x++) {
						String name = null;
						int nameColumnIndex = cursor
								.getColumnIndex(Phone.DISPLAY_NAME);
						name = cursor.getString(nameColumnIndex);
						String py = "";
						// Rows whose conversion fails still add an empty string, so datas stays
						// aligned with cursor positions.
						try {
							// Rows with a null or empty name add an empty entry.
							if (name != null && name.length() > 0) {
								py = PinYinUtil.getPinYin(name);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						datas.add(py);

						cursor.moveToNext();

					}
				}
				for (int x = 0; x < datas.size(); x++) {

					if (datas.get(x).contains(search)) {
						searchPos.add(x);
					}

				}
				// Puts the cursor back at the start after the scan moved it past the last row.
				cursor.moveToFirst();
				count = searchPos.size();
				notifyDataSetChanged();

			}
		}

	}
	/**
	 * 清空查找的结果，为下次搜索做准备
	 * 
	 */
	public void clearSearchPos() {
		// Drops the stored matches without changing count or notifying the list.
		searchPos.clear();
	}

	/**
	 * 清空所有搜索数据
	 * 
	 */
	public void clearSearchData() {
		// Forces the next non-empty setSearch to rebuild the pinyin list from the current cursor.
		datas.clear();
	}

	/**
	 * A mutable holder for the row's contact id, name and lookup key, stored as the dial button's
	 * tag and read by the click listener.
	 */
	private class ContactInfo {

		int id;
		String name;
		String key;

		ContactInfo(int id, String name, String key) {
			this.id = id;
			this.name = name;
			this.key = key;
		}

		void update(int id, String name, String key) {
			this.id = id;
			this.name = name;
			this.key = key;
		}
	}
}
