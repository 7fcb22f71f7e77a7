/*
 * Lists the current user's friend contacts so one can be picked as a chat target. A CursorLoader
 * keyed by CONTACT_TYPE_TALDAZO queries the contact content provider, and a search header restarts
 * it with a keyword. A letter index jumps the list to the first contact under a letter. Tapping a
 * row asks for confirmation and then opens ChatActivity with that contact's name, user id and
 * thumbnail URL. onCreate must call InitDataBase first, because every query filters on userId, and
 * InitView before InitData, because InitData hands the list views to the loader and the adapter.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelix.FragmentActivityBase;
import com.lormelix.R;
import com.lormelix.adapter.ChatchosefriendAdapter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.GroupMember;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.ContactAuthorityManager;
import com.lormelix.contacts.ContactVersionAdapter;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.DialogUtil;
import com.lormelix.view.ContactSearchView;
import com.lormelix.view.LetterListView;
import com.lormelix.xmpp.ChatActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatChosseFriendsActivity extends FragmentActivityBase implements
		View.OnClickListener, LetterListView.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener {

	// 定义好友联系人
	public static final int CONTACT_TYPE_TALDAZO = 1;

	protected ListView listView;
	private LetterListView letterListView;
	/**
	 * Sent to ChatActivity as both the extra's key and its value, marking that the chat was opened
	 * from this picker.
	 */
	public static String ChatChosse = "ChatChosse";

	protected ChatchosefriendAdapter chatchosefriendAdapter = null;
	/** 通讯录访问适配器 */
	private ContactVersionAdapter contactVersionAdapter = null;
	protected int currentType = CONTACT_TYPE_TALDAZO;

	private LinearLayout back;
	/** 列表表头的搜索栏 */
	private ContactSearchView contactSearchView;
	private EditText contact_autotextview;
	private ImageView iv_add;

	/**
	 * Columns are looked up by name in onItemClick and onTouchingLetterChanged, so names here must
	 * match those lookups but their order does not matter.
	 */
	private static final String[] TALDAZO_PROJECTION = {
			"_id",
			"user_id",
			"username",
			"lookupkey",
			"CONTACTID",
			"phone",
			"remark",
			"spellchar",
			"potraitthumbnailurl",
			"portraiturl" };

	/**
	 * Sorting by spellchar groups rows by first letter, so the letter index stops at the first row
	 * of a group.
	 */
	private static final String TALDAZO_SORTORDER = "spellchar";


	private ContactSearchView.OnStartSearchContactEventListener onStartSearchContactListener = new ContactSearchView.OnStartSearchContactEventListener() {
		@Override
		public void onStartSearchContact(String keyword) {
			searchContact(keyword);
		}
	};

	private final Map<String, GroupMember> numSet = new LinkedHashMap<String, GroupMember>();
	private List<String> originalMemberNumList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatchoosefriends);
		InitDataBase();
		InitView();
		InitData();
	}

	public void InitDataBase() {
		contactVersionAdapter = ContactVersionAdapter
				.getContactVersionAdapter();
		Configuration configuration = new AndroidConfiguration(this);
		User user = LoginUserManager.getLoginedUser(configuration);
		// Every query adds a cloudusernumber filter with this value, so it must be set before the
		// loader starts.
		userId = user.getUserId();
	}

	public void InitData() {
		//下标字母对应的ListVIew数据
		chatchosefriendAdapter = new ChatchosefriendAdapter(this, null);
		getSupportLoaderManager().initLoader(CONTACT_TYPE_TALDAZO, null,
				cursorLoaderCallBack);
		contactVersionAdapter.init(this, listView, letterListView,
				chatchosefriendAdapter, currentType);
		listView.setAdapter(chatchosefriendAdapter);
	}

	public void InitView() {
		back = (LinearLayout) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		// listView
		listView = (ListView) this.findViewById(R.id.listview);
		listView.setCacheColorHint(0);

		// Has to run after listView is assigned, because it adds the search view to the list as a
		// header.
		initContactSearchView();
		//Letter索引树
		letterListView = (LetterListView) findViewById(R.id.letterlistview);
		letterListView.setBackgroundResource(R.drawable.no);
		letterListView.setOnTouchingLetterChangedListener(this);
		listView.setFastScrollEnabled(false);
		// listView点击事件
		listView.setOnItemClickListener(this);
	}

	/**
	 * Builds the search header, hides its helper row, helper icon and add button, and shows the
	 * arrow. As a list header it shifts every data row down by one position, which the letter
	 * index accounts for.
	 */
	private void initContactSearchView() {
		contactSearchView = new ContactSearchView(this, getString(R.string.search_space));
		contactSearchView.initSearchView(onStartSearchContactListener);
		RelativeLayout rl_search = contactSearchView.getRl_helper();
		rl_search.setVisibility(View.GONE);
		rl_search.setOnClickListener(this);
		contactSearchView.findViewById(R.id.iv_helper).setVisibility(View.GONE);
		TextView tv_helper = (TextView) contactSearchView.findViewById(R.id.tv_helper);
		tv_helper.setText(getString(R.string.im_group_text));
		contact_autotextview = (EditText) contactSearchView.findViewById(R.id.contact_autotextview);
		contactSearchView.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
		iv_add = (ImageView) contactSearchView.findViewById(R.id.iv_add);
		iv_add.setVisibility(View.GONE);
		iv_add.setOnClickListener(this);
		listView.addHeaderView(contactSearchView);

	}

	/**
	 * An empty keyword passes a null bundle, so the loader falls back to the full friend list.
	 * restartLoader replaces the previous query instead of reusing its results.
	 */
	private void searchContact(String keyword) {
		Bundle bundle = null;
		if (!TextUtils.isEmpty(keyword)) {
			bundle = new Bundle();
			bundle.putString("cloudconstant_key", keyword);
		}
		getSupportLoaderManager().restartLoader(CONTACT_TYPE_TALDAZO, bundle,
				cursorLoaderCallBack);
	}

	private String userId;

	@Override
	protected void onDestroy() {
		try {
			// Guarded so that a failure here still lets super.onDestroy run.
			contactVersionAdapter.removeOverlayTextView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	// 导入ListView信息的提供者。
	private LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallBack = new LoaderManager.LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
			CursorLoader loader = null;
			String keyword = null;
			if (bundle != null) {
				keyword = bundle.getString("cloudconstant_key");
			}
			switch (id) {
			case CONTACT_TYPE_TALDAZO:
				if (TextUtils.isEmpty(keyword)) {
					String selection = "IDENTITY = ? AND cloudusernumber =?";
					String[] selectionArgs = new String[] { "0",userId};
					loader = new CursorLoader(ChatChosseFriendsActivity.this,
							ContactAuthorityManager
									.getContactContentUri(ChatChosseFriendsActivity.this),
							TALDAZO_PROJECTION, selection, selectionArgs,
							TALDAZO_SORTORDER);
				} else {
					keyword = "%" + keyword + "%";
					String selection = contactVersionAdapter
							.getCloudContactQuerySelection();
					selection = selection + " AND cloudusernumber =?";
					loader = new CursorLoader(ChatChosseFriendsActivity.this,
							ContactAuthorityManager
									.getContactContentUri(ChatChosseFriendsActivity.this),
							TALDAZO_PROJECTION, selection, new String[] {
									keyword, keyword,userId }, TALDAZO_SORTORDER);
				}
				break;

			}

			return loader;

		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			switch (loader.getId()) {
			case CONTACT_TYPE_TALDAZO:
				if (chatchosefriendAdapter != null) {
					// The null check covers a load finishing before InitData has created the
					// adapter.
					chatchosefriendAdapter.swapCursor(cursor);
				}
				break;

			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			switch (loader.getId()) {
			case CONTACT_TYPE_TALDAZO:
				if (chatchosefriendAdapter != null) {
					// Drops the adapter's reference to the cursor the loader is about to release.
					chatchosefriendAdapter.swapCursor(null);
				}
				break;

			}
		}
	};

	// 字母索引的触摸事件
	@Override
	public void onTouchingLetterChanged(char s) {
		int position;

		if (listView.getCount() > 0) {
			if (s == '#') {
				position = 0;
				listView.setSelection(position);
			} else {

				switch (currentType) {
				case CONTACT_TYPE_TALDAZO:
					if (null != chatchosefriendAdapter) {
						Cursor cursor = chatchosefriendAdapter.getCursor();
						if (cursor == null) {
							break;
						}
						int initialPos = cursor.getPosition();
						final int sortkeyColumnIndex = cursor
								.getColumnIndex("spellchar");
						// The scan runs only when the cursor already sits on a row, so that row
						// can be restored afterwards for the adapter.
						if (initialPos >= 0) {
							if (cursor.moveToFirst()) {
								do {
									String cursorSortKey = cursor
											.getString(sortkeyColumnIndex);
									// The comparison is exact and case-sensitive against the first
									// character of the sort key.
									char firstChar = cursorSortKey.charAt(0);
									if (firstChar == s) {
										int curPos = cursor.getPosition();
										listView.setSelection(curPos + listView.getHeaderViewsCount());
										break;
									}
								} while (cursor.moveToNext());
							}
							// 恢复游标原来的位置
							cursor.moveToPosition(initialPos);
						}
					}
					break;
				}

			}
		}
	}

	// 返回
	public void onClick(View v) {
		int ViewId = v.getId();
		switch (ViewId) {
		case R.id.back:
			this.finish();
			break;
		default:
			break;
		}
	}

	// listView的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only rows backed by a Cursor are handled; the header row does not yield one, so tapping
		// it does nothing.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof Cursor) {
			Cursor cursor = (Cursor) item;
			int columnIndex = cursor
					.getColumnIndex("username");
			int columnIndexlookupkey = cursor
					.getColumnIndex("lookupkey");
			String lookupkey = cursor.getString(columnIndexlookupkey);
			int columnIndexcontactid = cursor
					.getColumnIndex("CONTACTID");
			int columnIndexpotraitthumbnailurl = cursor
					.getColumnIndex("potraitthumbnailurl");
			int columnIndexUserid = cursor
					.getColumnIndex("user_id");

			// Integer.MIN_VALUE marks a row whose CONTACTID is null.
			int contactId = Integer.MIN_VALUE;
			if (!cursor.isNull(columnIndexcontactid)) {
				contactId = cursor.getInt(columnIndexcontactid);
			}
			String userid = cursor.getString(columnIndexUserid);
			String name = cursor.getString(columnIndex);
			String potraitthumbnailurl = cursor.getString(columnIndexpotraitthumbnailurl);
			// Puts the contact's name into the confirmation text.
			String chatchoose = getString(R.string.chat_transfer_sue_tosend,
					name);
			// The thumbnail URL travels as showConfirmChatDialog's last argument and reaches
			// ChatActivity as "potraitthumbnailurl".
			showConfirmChatDialog(chatchoose, name, userid, potraitthumbnailurl);
			// Runs as soon as the dialog is shown, whether or not the user confirms.
			contactSearchView.endSearch();

		}

	}

	/**
	 * Opens the chat only when the callback reports the right-hand (confirm) choice; any other
	 * choice just closes the dialog.
	 */
	private void showConfirmChatDialog(String TipStr, final String name,
			final String userid, final String portraitUrl) {
		DialogUtil.showNormalDialogActivity(this, TipStr,
				new DialogUtil.OnDialogclickListenr() {

					@Override
					public void onClickCallBack(boolean right) {
						if (right) {
							// 点击确认
							SendToChatActivity(name, userid, portraitUrl);
						}
					}
				});

	}

	/**
	 * Finishes the picker after starting the chat, so going back from the chat does not return
	 * here.
	 */
	public void SendToChatActivity(String name, String userid, String picurl) {
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra(ChatChosse, ChatChosse);
		intent.putExtra("cloudconstant_name", name);
		intent.putExtra("cloudconstant_userid", userid);
		intent.putExtra("potraitthumbnailurl", picurl);
		startActivity(intent);
		finish();
	}
}
