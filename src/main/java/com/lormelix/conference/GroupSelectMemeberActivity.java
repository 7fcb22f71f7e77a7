/*
 * Lets the user tick members from every group except the one named in the intent and returns the
 * ticked members to the caller. A background task first publishes the group list so the adapter
 * can be built. It then appends each group's members to that same list as they load. Tapping a
 * child toggles one member, the select button toggles all of them, and OK checks the count before
 * returning the selection through setResult under the "list" extra.
 */
package com.lormelix.conference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelix.FragmentActivityBase;
import com.lormelix.R;
import com.lormelix.adapter.ConferenceTreeAdapter;
import com.lormelix.bo.GroupChatEx;
import com.lormelix.bo.GroupInfo;
import com.lormelix.bo.GroupMember;
import com.lormelix.contacts.GroupDataManager;

import hk.taldazo.common.util.ContextUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupSelectMemeberActivity extends FragmentActivityBase implements ExpandableListView.OnChildClickListener,
		View.OnClickListener {

	private static final String TAG = "ConferenceSelectMemeberActivity";

	private String groupName;
	private LinearLayout linkBack;
	private LinearLayout linkSelect;

	/**
	 * With the default of 0, or any value that is not positive, there is no upper limit.
	 */
	private int maxSelectCount;

	private ExpandableListView listView;
	private ConferenceTreeAdapter cursorAdapter = null;

	private SharedPreferences mPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conference_member_select);

		groupName = getIntent().getStringExtra("cloudconstant_name");
		maxSelectCount = getIntent().getIntExtra("cloudconstant_count", 0);

		mPref = PreferenceManager.getDefaultSharedPreferences(this);

		setViewBat();
		initLoadData();
	}

	private void setViewBat() {
		this.linkBack = (LinearLayout) findViewById(R.id.back);
		this.linkBack.setOnClickListener(this);

		this.linkSelect = (LinearLayout) findViewById(R.id.select);
		this.linkSelect.setOnClickListener(this);

		LinearLayout linkOK = (LinearLayout) findViewById(R.id.ok);
		linkOK.setOnClickListener(this);

		this.listView = (ExpandableListView) findViewById(R.id.listview);

		// A cache colour hint of 0 makes the list's scrolling background transparent.
		this.listView.setCacheColorHint(0);
		this.listView.setOnChildClickListener(this);

		View emptyView = findViewById(R.id.emptyview);
		this.listView.setEmptyView(emptyView);

	}

	private void initLoadData() {
		new ConferenceAsyncTask().execute();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		if (cursorAdapter != null) {
			GroupMember mn = (GroupMember) cursorAdapter.getChild(groupPosition, childPosition);
			mn.setChecked(!mn.isChecked());
			cursorAdapter.notifyDataSetChanged();
		}
		return true;
	}

	@Override
	public void onClick(View view) {

		int viewId = view.getId();

		// The three checks are separate ifs, but each needs a different view id, so only one
		// branch runs per click.
		if (viewId == R.id.back) {
			finish();
		}

		if (viewId == R.id.select) {
			if (cursorAdapter == null) {
				return;
			}

			List<GroupChatEx> logList = cursorAdapter.getList();
			boolean select;
			TextView tv = (TextView) findViewById(R.id.select_text);
			// A null tag or "select" means this press selects all. The first press (null tag)
			// selects everything and sets "cancel"; the next press clears everything and sets
			// "select".
			if (view.getTag() != null && !view.getTag().equals("select")) {
				select = false;
				view.setTag("select");
				tv.setText(R.string.select_text);
			} else {
				select = true;
				view.setTag("cancel");
				tv.setText(R.string.cancel_all_select);
			}

			// count only decides whether to refresh, so a list with no members skips the redraw.
			int count = 0;
			for (GroupChatEx logEx : logList) {
				for (GroupMember mn : logEx.getNumberList()) {
					mn.setChecked(select);
					count++;
				}
			}
			if (count > 0) {
				cursorAdapter.notifyDataSetChanged();
			}
		}

		if (viewId == R.id.ok && cursorAdapter != null) {
			
			
			List<GroupChatEx> logList = cursorAdapter.getList();
			ArrayList<GroupMember> selectedList = new ArrayList<GroupMember>();
			for (GroupChatEx logEx : logList) {
				for (GroupMember mn : logEx.getNumberList()) {
					if (mn.isChecked()) {
						selectedList.add(mn);
					}
				}
			}
			
			// An empty selection is rejected first, and the limit is checked only when it is
			// positive. With a limit of 5 and 6 ticked, the reminder shows and nothing is
			// returned.
			if(selectedList.size()==0){
				ContextUtils.showToast(GroupSelectMemeberActivity.this, R.string.conference_memberselect_request);
			} else if( maxSelectCount >0 && selectedList.size()>maxSelectCount){
				ContextUtils.showToast(GroupSelectMemeberActivity.this, getString(R.string.conference_membercount_remind, maxSelectCount));
			} else {
				Intent intent = new Intent();
				// This is the same key GroupOrderActivity reads its member list from.
				intent.putParcelableArrayListExtra("list", selectedList);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * First publishes type 0 with the group list so an adapter can be built. Then it loads each
	 * group's members and publishes them as type 1 for each group that has any.
	 */
	private class ConferenceAsyncTask extends AsyncTask<Void, ConferenceData, Void> {
		@Override
		protected Void doInBackground(Void... params) {

			List<GroupChatEx> logList;
			List<GroupMember> numberList;

			StringBuilder sb;

			// The stored user name, or an empty string when none is stored, picks whose groups are
			// loaded.
			String installPhone = mPref.getString("pref_username_key", "");

			List<GroupInfo> list = GroupDataManager.getGroupInfoList(GroupSelectMemeberActivity.this, installPhone);

			if (list != null) {
				logList = new ArrayList<GroupChatEx>(list.size());
				sb = new StringBuilder();

				for (GroupInfo log : list) {
					// Skips the group whose name equals groupName; getName must not return null
					// here.
					if (!log.getName().equals(groupName)) {

						if (sb.length() > 0) {
							sb.append(",");
						}
						sb.append("\"").append(log.getGroupId()).append("\"");

						logList.add(new GroupChatEx(log));
					}
				}
				// The adapter is built from this list before any members load, and the later
				// updates fill the same GroupChatEx objects in place.
				publishProgress(new ConferenceData(0, logList));

				if (sb.length() > 0) {
				}

				for (GroupChatEx logEx : logList) {

					numberList = GroupDataManager.getGroupMemberList(GroupSelectMemeberActivity.this, logEx.getGroupId());
					// Groups with a null or empty member list publish nothing and stay empty.
					if (numberList != null && numberList.size() > 0) {
						ConferenceData update = new ConferenceData(1, logList);
						update.group = logEx;
						update.members = numberList;
						publishProgress(update);
					}
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(ConferenceData... values) {
			ConferenceData conferenceData = values[0];
			if (conferenceData.type == 0) {
				cursorAdapter = new ConferenceTreeAdapter(GroupSelectMemeberActivity.this, conferenceData.data);
				listView.setAdapter(cursorAdapter);
			} else if (conferenceData.type == 1 && cursorAdapter != null) {
				// Runs on the UI thread, so adding to a list the adapter reads does not race with
				// drawing. A type 1 update is ignored until a type 0 update has built the adapter.
				conferenceData.group.getNumberList().addAll(conferenceData.members);
				cursorAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Carries one progress step. Type 0 carries the whole group list; type 1 carries one group and
	 * its loaded members.
	 */
	private class ConferenceData {
		int type;
		List<GroupChatEx> data;
		GroupChatEx group;
		List<GroupMember> members;

		public ConferenceData(int type, List<GroupChatEx> data) {
			this.type = type;
			this.data = data;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only finishes, with no result set, so the caller gets no selection.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
