/*
 * Shows one group's members in a grid, lets the user tick the ones to include, and passes the
 * ticked set to the group call, appointment, SMS and chat screens. onCreate reads the group id and
 * name from the intent, wires the views in initView, then initLoadData puts a placeholder row for
 * the logged-in user into mContactList and starts LoadGroupMemberListTask. That task rebuilds the
 * list on the UI thread and, the first time only, starts RefreshGroupMemberTask, which can trigger
 * one more load. mContactList is the adapter's own backing list and always keeps the current user
 * at index 0. The header count is redrawn from it after each change.
 */
package com.lormelix.conference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adapter.ConferenceMemberAdapter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.GroupInfo;
import com.lormelix.bo.GroupMember;
import com.lormelix.bo.User;
import com.lormelix.bo.UserNumber;
import com.lormelix.conference.core.ConferenceManager;
import com.lormelix.conference.core.ConferenceService;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.contacts.GroupDataManager;
import com.lormelix.network.ActiveGroupShareTask;
import com.lormelix.network.GetShareContentTask;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.PhoneBookUtils;
import com.lormelix.xmpp.ChatActivity;

import hk.taldazo.common.util.Base64;
import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.common.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupMemberActivity extends Activity implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener {
	/**
	 * Backing list shared with the adapter, so changes show only after notifyDataSetChanged. Index
	 * 0 is always the current user's row; every later entry is a group member, and isChecked marks
	 * whether it is selected.
	 */
	private List<GroupMember> mContactList = new ArrayList<GroupMember>();
	private ConferenceMemberAdapter listAdapter;
	private GridView gridview;
	private String mGroupId;
	/**
	 * Assigned on the background thread of LoadGroupMemberListTask, so it stays null until that
	 * task has run; every reader here checks for null first.
	 */
	private GroupInfo groupInfo;
	private String mGroupName;
	private LinearLayout ll_start_groupcall;
	private Button btn_group_detail;
	public static final String GROUP_FLAG = "groupFlag";
	public static final String GROUP_NAME = "groupName";
	public static final String GROUP_ID = "groupId";
	public static final String GROUPCALL_HISTORY_MEMBER_LIST = "GROUPCALL_HISTORY_MEMBER_LIST";
	private TextView tv_warm;
	private TextView tv_groupName;
	private User mLoginUser;

	/**
	 * Time of the last accepted group-call click, used to ignore further clicks inside a 3-second
	 * window.
	 */
	private Date mLastClickCallButtonTime;

	/**
	 * Set in onCreate only when a group id is present, and cleared in onDestroy only if it still
	 * points to this activity, so destroying an older instance never clears a newer one.
	 */
	private static GroupMemberActivity instance;
	private Configuration configuration;

	public static GroupMemberActivity getInstance() {
		return instance;
	}

	private SharedPreferences mPref;
	private String installPhone;
	private final static String TAG = "GroupMemberActivity";
	
	public static final int REQUESTCODE_DELETE_GROUP = 5;// 删除群组
	public static final int RESULTCODE_GROUPNAME_UPDATE = 6;// 修改群组名称
	public static final int RESULTCODE_UPDATE_NICKNAME = 7;// 修改在群组内的昵称
	private ImageButton ib_plus;
	private LinearLayout ll_function_panel;
	/**
	 * When another caller sets this flag, onRestart clears it and reloads the member list.
	 */
	private boolean isReloadData = false;

	public boolean isReloadData() {
		return isReloadData;
	}

	public void setReloadData(boolean isReloadData) {
		this.isReloadData = isReloadData;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGroupId = getIntent().getStringExtra("cloudconstant_id");
		mGroupName = getIntent().getStringExtra("cloudconstant_name");
		// Without a group id nothing can be loaded, so the activity closes before any layout is
		// set.
		if (mGroupId == null) {
			finish();
		} else {
			setContentView(R.layout.conference_member_choose);
			instance = this;
			mPref = PreferenceManager.getDefaultSharedPreferences(this);
			configuration = new AndroidConfiguration(this);
			mLoginUser = LoginUserManager.getLoginedUser(configuration);
			// The user's own number, defaulting to an empty string; it is what picks out the
			// user's own row among the loaded members.
			installPhone = mPref.getString("pref_username_key", "");
			// initView must run before initLoadData because it assigns gridview, and mLoginUser
			// must already be set because updateMemberStatus reads its member quota.
			initView();
			initLoadData();
			// A count of 1 stands for the user alone, before any member is ticked.
			updateMemberStatus(1);
		}
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void startGroupcallUsageGuide(String from) {
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The list is cleared before reloading because initLoadData adds the own-user row again;
		// without the clear it would appear twice.
		if (isReloadData()) {
			setReloadData(false);
			mContactList.clear();
			initLoadData();
		}
	}

	// 包括添加到群组里所有选中的联系人
	private void initAddGroupMenber(List<GroupMember> list) {
		// Requires conference rights and a positive member quota, and caps the list at 100 entries
		// including the own row. Members already present (by contains) are skipped, and new ones
		// arrive ticked. Example: with 98 entries and 5 new members, two are added and the loop
		// stops at 100.
		if (mLoginUser.isConferenceEnabled() && mLoginUser.getConfMember() > 0) {
			if (mContactList.size() < 100) {
				boolean changed = false;
				for (GroupMember member : list) {
					if (mContactList.contains(member)) {
						continue;
					}

					member.setChecked(true);
					mContactList.add(member);
					changed = true;
					if (mContactList.size() >= 100) {
						break;
					}
				}
				if (changed) {
					modified = true;
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
				}
				updateMemberCountStatus();
			} else {
				ContextUtils.showToast(this, R.string.conference_member_save_override);
			}
		} else {
			ContextUtils.showToast(this, R.string.conference_noright);
		}
	}

	private void initView() {
		Button btn_back = (Button) findViewById(R.id.back);
		btn_back.setOnClickListener(this);
		gridview = (GridView) findViewById(R.id.gv);
		gridview.setOnLongClickListener(this);
		// Any touch on the grid hides the function panel; returning false lets the grid still
		// handle clicks and scrolling.
		gridview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ll_function_panel.setVisibility(View.GONE);
				return false;
			}
		});

		tv_warm = (TextView) findViewById(R.id.tv_warm);
		tv_groupName = (TextView) findViewById(R.id.tv_groupName);
		btn_group_detail = (Button) findViewById(R.id.btn_group_detail);
		btn_group_detail.setOnClickListener(this);
		TextView tv_share = (TextView) findViewById(R.id.tv_share);
		tv_share.setOnClickListener(this);
		TextView tv_appointment = (TextView) findViewById(R.id.tv_appointment);
		tv_appointment.setOnClickListener(this);
		TextView tv_group_sms = (TextView) findViewById(R.id.tv_group_sms);
		tv_group_sms.setOnClickListener(this);
		TextView tv_groupchat = (TextView) findViewById(R.id.tv_groupchat);
		tv_groupchat.setOnClickListener(this);
		ib_plus = (ImageButton) findViewById(R.id.ib_plus);
		ib_plus.setOnClickListener(this);
		ll_function_panel = (LinearLayout) findViewById(R.id.ll_function_panel);
		ll_function_panel.setVisibility(View.GONE);
		ll_start_groupcall = (LinearLayout) findViewById(R.id.ll_start_groupcall);
		ll_start_groupcall.setOnClickListener(this);
	}

	private void initLoadData() {
		updateMemberStatus(1);
		// Added first so it sits at index 0; LoadGroupMemberListTask later swaps in the real
		// member record for this number if the group has one.
		mContactList.add(new GroupMember(getString(R.string.me), installPhone, 1, true));// 添加当前用户在成员列表中的群成员
		listAdapter = new ConferenceMemberAdapter(this, mContactList);
		gridview.setAdapter(listAdapter);
		// Started only after the adapter is attached, because the task's onProgressUpdate calls
		// listAdapter.notifyDataSetChanged.
		new LoadGroupMemberListTask(mGroupId).execute();
		gridview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the user's own row; it cannot be toggled and is always counted as
		// selected.
		if (position > 0) {// 第一个为当前登录用户
			GroupMember memberNumber = (GroupMember) parent.getItemAtPosition(position);
			// Both the model flag and the checkbox in the clicked cell are changed, so the cell
			// updates without rebinding the grid.
			if (memberNumber.isChecked()) {
				memberNumber.setChecked(false);
				CheckBox cb_choose = (CheckBox) view.findViewById(R.id.cb_choose);
				cb_choose.setChecked(false);
			} else {

				int count = 1;
				for (int i = 1; i < mContactList.size(); i++) {
					if (mContactList.get(i).isChecked()) {
						count += 1;
					}
				}

				memberNumber.setChecked(true);
				CheckBox cb_choose = (CheckBox) view.findViewById(R.id.cb_choose);
				cb_choose.setChecked(true);
			}
			updateMemberCountStatus();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event closes the screen; held-key repeats are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			readToCloseActivity();
		}
		return false;
	}

	private void readToCloseActivity() {
		closeActivity();
	}

	private void closeActivity() {
		finish();
	}

	/**
	 * Linear search by exact member number; returns null when no entry matches.
	 */
	private GroupMember findNumber(String number) {
		if (mContactList.size() > 0) {
			for (GroupMember member : mContactList) {
				if (member.getMemberNumber().equals(number)) {
					return member;
				}
			}
		}
		return null;
	}

	@Override
	public boolean onLongClick(View v) {
		// Consumes the long click, so nothing further handles it.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_start_groupcall:
			// Accepted on the first click, or when checkSecondExpire reports the 3 seconds have
			// passed. The time is stored before any branch, so even a rejected attempt restarts
			// the window.
			if (mLastClickCallButtonTime == null || DateTimeUtils.checkSecondExpire(mLastClickCallButtonTime, 3)) {
				mLastClickCallButtonTime = new Date();
				// When the conference service reports ready, the click ends the conference through
				// ConferenceManager, provided there is a network and the manager exists.
				if (ConferenceService.isReady()) {
					if (ContextUtils.getNetWorkSate(this)) {
						if (ConferenceManager.isInstanciated()) {
							// 停止通话
							boolean ret = ConferenceManager.getInstance().stopConf();
							if (ret) {
							}
						}
					}
				} else {
					if (!ContextUtils.getNetWorkSate(this)) {
						AppContextUtils.showNoneNetworkDialog(this);
					} else {
						if (mLoginUser.isConferenceEnabled() && mLoginUser.getConfMember() > 0) {
							ArrayList<GroupMember> list = getSelectMemberList();
							// The selection always contains the own row, so a size of 1 means no
							// other member is ticked. With a quota of 5, me plus four members
							// passes; me plus five is rejected.
							if (list.size() <= 1) {
								ContextUtils.showToast(this, R.string.conference_member_request);
							} else if (list.size() > mLoginUser.getConfMember()) {
								ContextUtils.showToast(this, R.string.conference_memberoverride);
							} else {
								// When the logged-in user founded the group and its share is not
								// active, sharing is activated in the background; the call screen
								// opens without waiting for it.
								if (groupInfo != null && mLoginUser.getUserId().equals(groupInfo.getFounderId()) && groupInfo.getIsActiveShare() != 1) {
									new ActiveGroupShareTask(this, installPhone, mGroupId).execute();
								}

								Intent intent = new Intent(this, GroupCommunicateActivity.class); // 群通讯界面
								intent.putExtra("cloudconstant_data", list);// 将群成员发送到群通讯界面
								intent.putExtra("cloudconstant_name", mGroupName);
								intent.putExtra("cloudconstant_id", mGroupId);
								startActivity(intent);
							}
						} else {
							ContextUtils.showToast(this, R.string.conference_noright);
						}
					}
				}
			}
			break;
		case R.id.back:
			readToCloseActivity();
			break;
		case R.id.btn_group_detail:
			Intent intent = new Intent(this, GroupDetailActivity.class);
			intent.putExtra("cloudconstant_id", mGroupId);
			intent.putExtra("cloudconstant_name", mGroupName);
			// The detail screen reports deletion or a rename through its result code, which
			// onActivityResult handles.
			startActivityForResult(intent, REQUESTCODE_DELETE_GROUP);
			break;
		case R.id.tv_share:
			ll_function_panel.setVisibility(View.GONE);
			ArrayList<GroupMember> list = getSelectContactMemberList();
			StringBuffer phoneNumberListStr = new StringBuffer("");
			if (list.size() > 1) {
				for (int i = 1; i < list.size(); i++) {
					phoneNumberListStr.append(list.get(i).getMemberNumber()).append(";");
				}
			}
			String defautShareContent = getString(R.string.taldazo_share, Base64.encodeToString(installPhone.getBytes(), 0));
			mPref.getString(getString(R.string.pref_groupcall_share_content), defautShareContent);
			break;
		case R.id.tv_appointment:
			ll_function_panel.setVisibility(View.GONE);
			ArrayList<GroupMember> list_appointment = getSelectContactMemberList();
			// A size below 2 means only the own row survived the phone-book filter.
			if (list_appointment.size() < 2) {
				ContextUtils.showToast(this, R.string.conference_memberselect_request);
			} else {
				Intent in = new Intent(this, GroupOrderActivity.class);
				in.putExtra("GROUPID", mGroupId);
				in.putExtra("NAME", mGroupName);
				// Sends null for the group type while groupInfo has not loaded yet.
				in.putExtra("grouptyle", groupInfo != null ? groupInfo.getGroupType() : null);
				in.putExtra("phone", installPhone);
				in.putParcelableArrayListExtra("list", list_appointment);
				startActivity(in);
			}
			break;
		case R.id.tv_group_sms:
			ll_function_panel.setVisibility(View.GONE);
			ArrayList<GroupMember> list_sms = getSelectContactMemberList();
			phoneNumberListStr = new StringBuffer("");
			// Starts at 1 to skip the user's own number. Example: members 111 and 222 give the URI
			// "smsto:111;222;"; with nobody selected the composer opens as "smsto:" with no
			// recipient.
			if (list_sms.size() > 1) {
				for (int i = 1; i < list_sms.size(); i++) {
					phoneNumberListStr.append(list_sms.get(i).getMemberNumber()).append(";");
				}
			}
			Uri uri = Uri.parse("smsto:" + phoneNumberListStr.toString());
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			startActivity(it);
			break;
		case R.id.tv_groupchat:
			Intent it_groupchat = new Intent(this, ChatActivity.class);
			it_groupchat.putExtra("group_chat", true);
			it_groupchat.putExtra("cloudconstant_number", mGroupId);
			it_groupchat.putExtra("cloudconstant_name", mGroupName);
			// Passes the whole member list, ticked or not and including the own row, not just the
			// selection.
			it_groupchat.putParcelableArrayListExtra("cloudconstant_data", (ArrayList<? extends Parcelable>) mContactList);
			startActivity(it_groupchat);
			break;
		case R.id.ib_plus:
			// Opening the panel also starts GetShareContentTask; closing it just hides the panel.
			if (ll_function_panel.getVisibility() == View.GONE) {
				ll_function_panel.setVisibility(View.VISIBLE);
				new GetShareContentTask(this, "conference", installPhone).execute();
			} else {
				ll_function_panel.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Index 0 is included whatever its flag; later entries only when ticked. Example: [me, A
	 * ticked, B, C ticked] gives [me, A, C].
	 */
	private ArrayList<GroupMember> getSelectMemberList() {
		ArrayList<GroupMember> list = new ArrayList<GroupMember>();
		for (int i  = 0; i < mContactList.size(); i++) {
			if (i == 0 || mContactList.get(i).isChecked()) {
				list.add(mContactList.get(i));
			}
		}
		return list;
	}
	
	/**
	 * Keeps the own row plus those selected members whose contact id resolves in the phone book,
	 * and overwrites each kept member's name with the phone-book name. Because these are the same
	 * objects held in mContactList, the grid shows the new names after its next refresh.
	 */
	private ArrayList<GroupMember> getSelectContactMemberList() {
		ArrayList<GroupMember> list = getSelectMemberList();
		ArrayList<GroupMember> contactList = new ArrayList<GroupMember>();
		contactList.add(mContactList.get(0));
		for (int i  = 0; i < list.size(); i++) {
			if (i > 0) {
				GroupMember member = list.get(i);
				CloudContact contact = PhoneBookUtils.getContactByContactId(this, member.getContactId());
				if (contact != null) {
					contactList.add(member);
					member.setMemberName(contact.getUsername());
				}
			}
		}
		return contactList;
	}

	/**
	 * Own row plus every ticked member; two ticked members give 3.
	 */
	private void updateMemberCountStatus() {
		int count = 1;
		for (int i = 1; i < mContactList.size(); i++) {
			if (mContactList.get(i).isChecked()) {
				count += 1;
			}
		}
		updateMemberStatus(count);
	}

	/**
	 * sCount is a format string taking one integer. When the count exceeds the quota, the count is
	 * shown in red, followed by the quota. Otherwise the count is followed by the list size.
	 * Example: quota 5 and count 6 shows 6 in red, then the text formatted with 5.
	 */
	private void updateMemberStatus(int count) {
		String sCount = getResources().getString(R.string.conference_count);

		// 权威数超出范围
		if (count > mLoginUser.getConfMember()) {
			tv_warm.setVisibility(View.GONE);
			String memberCountText = String.format(sCount, Integer.valueOf(mLoginUser.getConfMember()));
			tv_groupName.setText(Html.fromHtml(mGroupName.toString()+"(<font color=red>" + count + "</font>" + memberCountText));
		} else {
			tv_warm.setVisibility(View.GONE);
			String memberCountText = String.format(sCount, Integer.valueOf(mContactList.size()));
			tv_groupName.setText(Html.fromHtml(mGroupName.toString()+"(<font colour=white>" + count + "</font>" + memberCountText));
		}
	}

	private static final int REQUESTCODE_ADDCONTACT = 3;
	private static final int REQUESTCODE_ADDGROUP = 4;

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Contact ids chosen in the picker arrive under "contact_choose"; their numbers are looked
		// up off the UI thread, and only if the list is still under 100 entries.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE_ADDCONTACT && data != null) {
			String[] contactIds = data.getStringArrayExtra("contact_choose");
			if (mContactList.size() >= 100) {
				ContextUtils.showToast(this, R.string.conference_member_save_override);
			} else {
				new ContactLoadTask(contactIds).execute();
			}
		} // 添加到群聊
		else {
			// A result code of 4 carries members to add under "list". This and the checks below
			// test only the result code, whatever the request code was.
			if (resultCode == 4 && data != null) {// 群聊
				ArrayList<GroupMember> arrList = data.getParcelableArrayListExtra("list");// 添加到群聊中的群成员
				if (arrList != null && arrList.size() > 0) {
					initAddGroupMenber(arrList);
				}
			}
			// The detail screen returns 5 after the group has been deleted, so this screen closes
			// too.
			if (resultCode == REQUESTCODE_DELETE_GROUP) {
				finish();
			}
			// A rename returns the new name under "NAME", and the header is redrawn with it.
			if (resultCode == RESULTCODE_GROUPNAME_UPDATE) {
				mGroupName = data.getStringExtra("NAME");
				updateMemberCountStatus();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Same duplicate skip and 100-entry cap as initAddGroupMenber, but the cap is checked before
	 * each add and permissions are not checked. The adapter and header are refreshed only when
	 * something was added.
	 */
	private void contactAdd(List<GroupMember> list) {
		boolean changed = false;
		for (GroupMember member : list) {
			if (mContactList.contains(member)) {
				continue;
			}
			if (mContactList.size() >= 100) {
				break;
			}
			member.setChecked(true);
			mContactList.add(member);
			changed = true;
		}
		if (changed) {
			modified = true;
			listAdapter.notifyDataSetChanged();
			updateMemberCountStatus();
		}
	}

	/**
	 * Resolves the picked contact ids in the background and hands the result to the UI thread in
	 * one progress update; if no numbers are found, nothing is published. Each number becomes its
	 * own member, so a contact with two numbers adds two entries.
	 */
	private class ContactLoadTask extends AsyncTask<Void, List<GroupMember>, Void> {
		private final String[] contacts;

		public ContactLoadTask(String[] contacts) {
			this.contacts = contacts;
		}

		@Override
		protected Void doInBackground(Void... params) {
			List<UserNumber> numberList = PhoneBookUtils.getNumberListByIds(GroupMemberActivity.this, contacts);
			if (numberList.size() > 0) {
				List<GroupMember> list = new ArrayList<GroupMember>(numberList.size());
				for (UserNumber userNumber : numberList) {
					GroupMember cmn = new GroupMember(userNumber.getName(), userNumber.getNumber());
					list.add(cmn);
				}
				publishProgress(list);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(List<GroupMember>... values) {
			List<GroupMember> list = values[0];
			contactAdd(list);
		}
	}

	private void closeInputPan() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private boolean modified = false;

	/**
	 * Checked in order: duplicate number, conference rights and quota, then the 100-entry cap;
	 * only then does the name lookup run in the background.
	 */
	private void addNumber(String number) {
		if (findNumber(number) != null) {
			ContextUtils.showToast(this, R.string.conference_member_exists);
		} else if (mLoginUser.isConferenceEnabled() && mLoginUser.getConfMember() > 0) {
			if (mContactList.size() >= 100) {
				ContextUtils.showToast(this, R.string.conference_member_save_override);
			} else {
				new ContactAddTask(number).execute();
			}
		} else {
			ContextUtils.showToast(this, R.string.conference_noright);
		}
	}

	/**
	 * Looks up a display name for a typed number, falling back to the noname string. It then adds
	 * the member, ticked, on the UI thread; duplicates and the cap are not checked again at that
	 * point.
	 */
	private class ContactAddTask extends AsyncTask<Void, String, Void> {
		private final String phoneNumber;

		public ContactAddTask(String phoneNumber) {
			this.phoneNumber = phoneNumber;
		}

		@Override
		protected Void doInBackground(Void... params) {
			String name = CloudContactManager.findUserNameByPhoneNumber(GroupMemberActivity.this, phoneNumber, LoginUserManager.getLoginedUserId(configuration));
			if (name == null) {
				name = getString(R.string.noname);
			}
			publishProgress(name);
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			String name = values[0];
			GroupMember mn = new GroupMember(name, phoneNumber);
			mn.setChecked(true);
			mContactList.add(mn);
			listAdapter.notifyDataSetChanged();
			updateMemberCountStatus();
			modified = true;
		}
	}

	/**
	 * Numbers from a previous group call passed in the intent; matching members are ticked when
	 * the list loads. Written in doInBackground before publishProgress, so it is set by the time
	 * onProgressUpdate reads it.
	 */
	private List<String> groupcallHistoryNumberList = null;

	private class LoadGroupMemberListTask extends AsyncTask<Void, List<GroupMember>, Boolean> {
		private final String groupId;

		public LoadGroupMemberListTask(String groupId) {
			this.groupId = groupId;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			ArrayList<GroupMember> groupcallHistoryMemberList = getIntent().getParcelableArrayListExtra(GROUPCALL_HISTORY_MEMBER_LIST);
			if (groupcallHistoryMemberList != null) {
				groupcallHistoryNumberList = new ArrayList<String>();
				for (GroupMember member : groupcallHistoryMemberList) {
					groupcallHistoryNumberList.add(member.getMemberNumber());
				}
			}
			List<GroupMember> list = GroupDataManager.getGroupMemberList(GroupMemberActivity.this, groupId);
			// Assigned whether or not the member list loads.
			groupInfo = GroupDataManager.getGroupInfoById(GroupMemberActivity.this, installPhone, groupId);
			Boolean loaded = false;
			// A null list publishes nothing and returns false, so the header is not redrawn.
			if (list != null) {
				publishProgress(list);
				loaded = true;
			}
			return loaded;
		}

		@Override
		protected void onProgressUpdate(List<GroupMember>... values) {
			List<GroupMember> list = values[0];
			// Removes everything except index 0, walking backwards so the remaining indices stay
			// valid.
			if (mContactList.size() > 1) {
				for (int i = mContactList.size() - 1; i > 0; i--) {
					mContactList.remove(i);
				}
			}
			List<GroupMember> newMemberList = new ArrayList<GroupMember>();
			List<String> numberList = new ArrayList<String>();
			for (GroupMember member : list) {
				String memberNumber = member.getMemberNumber();
				// A member with the user's own number replaces the placeholder at index 0 and is
				// ticked. If no member matches, the placeholder stays.
				if (installPhone.equals(memberNumber)) {
					member.setChecked(true);
					mContactList.set(0, member);
				} else {
					if (groupcallHistoryNumberList != null && groupcallHistoryNumberList.contains(member.getMemberNumber())) {
						member.setChecked(true);
					}
					numberList.add(memberNumber);
					newMemberList.add(member);
				}
			}

			mContactList.addAll(newMemberList);
			listAdapter.notifyDataSetChanged();
			// Runs only once per activity. The refresh may start a second load, and that load's
			// progress will not start another refresh, so the two tasks cannot loop.
			if (!hasRefreshContactId) {
				hasRefreshContactId = true;
				new RefreshGroupMemberTask(numberList).execute();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result != null && result) {
				updateMemberCountStatus();
			}
		}
	}
	private boolean hasRefreshContactId = false;
	private class RefreshGroupMemberTask extends AsyncTask<Void, Void, Boolean> {
		private List<String> numberList;

		public RefreshGroupMemberTask(List<String> numberList) {
			this.numberList = numberList;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Whatever GroupDataManager returns decides whether the member list is loaded again.
			return GroupDataManager.refreshGroupMemberContactId(GroupMemberActivity.this, mGroupId, numberList);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A true result reloads the list so updated contact ids reach the grid.
			if (result) {
				new LoadGroupMemberListTask(mGroupId).execute();
			}
			super.onPostExecute(result);
		}
	}
}
