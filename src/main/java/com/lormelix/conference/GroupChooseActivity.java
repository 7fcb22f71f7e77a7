/*
 * Shows the logged-in user's chat groups in a searchable list and opens a group chat when a row is
 * tapped. The rows come from the group content URI through loader 0. The search header restarts
 * that loader with a name key, and a null or empty key falls back to the default group query.
 * onCreate must set configuration and the login user before the views, loader and refresh use
 * them. The add button opens a number chooser for logged-in users and a login dialog otherwise.
 */
package com.lormelix.conference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lormelix.NewXmppUtils.Manger.NewImHttpManger;
import com.lormelix.R;
import com.lormelix.adapter.ConferenceGroupCursorAdapter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.GroupDataManager;
import com.lormelix.ui.TaldazoNumberChooseActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.DialogUtil;
import com.lormelix.view.ContactSearchView;
import com.lormelix.view.ContactSearchView.OnStartSearchContactEventListener;
import com.lormelix.xmpp.ChatActivity;

import java.util.ArrayList;

public class GroupChooseActivity extends FragmentActivity implements
		OnClickListener {
	private static final String TAG = "GroupChooseActivity";

	private ListView listview;
	private ImageView iv_add;
	private View btn_back;

	private ConferenceGroupCursorAdapter cursorAdapter = null;
	private ContactSearchView contactSearchView;

	private NewImHttpManger newImHttpManger;
	private GroupOperationUtils mConferenceGroupOperationUtils;
	private SharedPreferences mPref;
	private User mLoginUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupchoose);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		mConferenceGroupOperationUtils = new GroupOperationUtils(this, mPref,
				null);
		newImHttpManger = new NewImHttpManger(this);
		// Set before getLoginedUser, which reads the login state from this configuration.
		configuration = new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		// initView must run first, because initLoadData attaches the adapter to the listview that
		// initView looks up.
		initView();
		initLoadData();
		// Runs after the loader is set up, so the list shows local rows while the helpers are
		// asked to fetch for the current user id.
		doRefresh();
	}

	private void initView() {
		btn_back = findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		contactSearchView = new ContactSearchView(this);
		contactSearchView.initSearchView(onStartSearchContactListener);
		contactSearchView.getRl_helper().setVisibility(View.GONE);
		EditText searchText = (EditText) contactSearchView
				.findViewById(R.id.contact_autotextview);
		searchText.setHint(R.string.search_byGroupName);
		listview = (ListView) findViewById(R.id.listview);
		// The search view becomes list position 0, so every group row is shifted down by one
		// position.
		listview.addHeaderView(contactSearchView);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_add.setOnClickListener(this);
	}

	private OnStartSearchContactEventListener onStartSearchContactListener = new OnStartSearchContactEventListener() {

		@Override
		public void onStartSearchContact(String key) {
			// When no user is logged in, search input is ignored and the list is left as it is.
			if (LoginUserManager.isLogined(configuration)) {
				searchContact(key);
			}
		}
	};

	private void searchContact(String key) {
		Bundle bundle = null;
		// An empty key leaves the bundle null, which makes onCreateLoader use the unfiltered
		// default query.
		if (!TextUtils.isEmpty(key)) {
			bundle = new Bundle();
			bundle.putString("cloudconstant_key", key);
		}
		// restartLoader drops any existing loader with id 0, so the new key takes effect;
		// initLoader would reuse the old query.
		getSupportLoaderManager().restartLoader(0, bundle, cursorLoaderCallBack);
	}

	private void initLoadData() {
		configuration = new AndroidConfiguration(this);
		cursorAdapter = new ConferenceGroupCursorAdapter(this, null);
		listview.setAdapter(cursorAdapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object itemData = parent.getItemAtPosition(position);
				// The header row carries no data object, so tapping the search view fails this
				// check and does nothing.
				if (itemData instanceof Cursor) {
					Cursor cursor = (Cursor) itemData;
					String groupId = cursor.getString(cursor
							.getColumnIndex("GROUPID"));
					String groupName = cursor
							.getString(cursor
									.getColumnIndex("NAME"));
					getintoGroupChat(groupId, groupName);
				}
			}
		});

		// A null args bundle selects the default query, and an existing loader 0 is reused rather
		// than rebuilt.
		getSupportLoaderManager().initLoader(0, null, cursorLoaderCallBack);
	}

	private void getintoGroupChat(String groupId, String groupName) {
		Intent intent = new Intent(GroupChooseActivity.this,
				ChatActivity.class);
		intent.putExtra("cloudconstant_id", groupId);
		intent.putExtra("cloudconstant_name", groupName);
		intent.putExtra("group_chat", true);
		// The group id is passed as both the id and the number extra.
		intent.putExtra("cloudconstant_number", groupId);
		ArrayList dataList = (ArrayList) GroupDataManager
				.getGroupMemberList(GroupChooseActivity.this, groupId);
		intent.putParcelableArrayListExtra("cloudconstant_data",
				dataList);
		startActivity(intent);
		// Finishing here means pressing back from the chat skips this chooser.
		finish();
	}

	private LoaderCallbacks<Cursor> cursorLoaderCallBack = new LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			Uri uri = GroupDataManager.getGroupContentUri(GroupChooseActivity.this);
			String searchKey = null;
			if (args != null) {
				searchKey = args
						.getString("cloudconstant_key");
			}
			String loginedUserId = LoginUserManager
					.getLoginedUserId(configuration);
			CursorLoader cursorLoader;
			// For user u1, this returns rows with USERID u1 that are either public or founded by
			// u1, newest create_index first.
			if (searchKey == null) {
				// public groups plus groups founded by the logged-in user
				cursorLoader = new CursorLoader(GroupChooseActivity.this,
						uri, GroupDataManager.PROJECTION,
						"(USERID=? AND GROUP_TYPE='public') OR (USERID=? AND GROUPFOUNDER=?)",
						new String[] {
								loginedUserId, loginedUserId ,loginedUserId}, "create_index desc");
			} else {
				// For the key "dev", the pattern is "%dev%", which matches any name containing
				// dev; a % or _ typed by the user also acts as a wildcard. This branch filters
				// only by user and name, not by group type or founder.
				String selectionArg = "%" + searchKey
						+ "%";
				cursorLoader = new CursorLoader(GroupChooseActivity.this,
						uri, GroupDataManager.PROJECTION,
						"(USERID=? AND NAME like ?)", new String[] {
								loginedUserId, selectionArg },
						"create_index desc");
			}
			return cursorLoader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			if (cursorAdapter != null) {
				// swapCursor does not close the previous cursor, because the loader owns and
				// closes the cursors it delivers.
				cursorAdapter.swapCursor(data);
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			if (cursorAdapter != null) {
				// Drops the adapter's reference before the loader closes the cursor, so the list
				// never reads a closed cursor.
				cursorAdapter.swapCursor(null);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.iv_add:
			if (LoginUserManager.isLogined(configuration)) {
				Intent intent = new Intent(this,
						TaldazoNumberChooseActivity.class);
				intent.putExtra("type",
						"chat");
				startActivity(intent);
			} else {
				DialogUtil dialogUtil = new DialogUtil(this);
				dialogUtil.showLogin();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shared by onCreate, the search listener, the loader and the click handler to check login
	 * state and read the user id.
	 */
	private Configuration configuration;

	/**
	 * mLoginUser must be non-null at this point, because getUserId is called on it without a
	 * check.
	 */
	private void doRefresh() {
		newImHttpManger.GetImList(mLoginUser.getUserId());
		mConferenceGroupOperationUtils.queryConferenceGroup(null);
	}

}
