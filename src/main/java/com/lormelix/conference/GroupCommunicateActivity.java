/*
 * Runs a voice conference for the group members passed in the launching intent, and shows each
 * member's call state in a grid. `onCreate` accepts only a list of two or more members. It then
 * registers as a `ConferenceManager` listener and starts `ConferenceService` on a background
 * thread. A weakly held handler posts a 20-second timeout that stops the service if no start
 * result arrives first. Listener callbacks update the status of the `GroupMember` objects in
 * `mContactList`, which the adapter shares. They then either switch the adapter to in-call mode or
 * tear the conference down and finish. Dial and hang-up requests from the grid go to
 * `ConferenceManager`, capped by the logged-in user's conference member limit. `onDestroy` writes
 * a group-call history record and stops the service.
 */
package com.lormelix.conference;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.SettingActivityBase;
import com.lormelix.adapter.ConferenceUserNumberListAdapter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.GroupMember;
import com.lormelix.bo.User;
import com.lormelix.bo.UserNumber;
import com.lormelix.conference.core.ConfMemberStatus;
import com.lormelix.conference.core.ConferenceManager;
import com.lormelix.conference.core.ConferenceManagerListener;
import com.lormelix.conference.core.ConferenceService;
import com.lormelix.conference.packet.ConfErrorType;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.contacts.GroupDataManager;
import com.lormelix.data.CallLogHistoryManager;
import com.lormelix.ui.TaldazoNumberChooseActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.PhoneBookUtils;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.common.util.DateTimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GroupCommunicateActivity extends SettingActivityBase implements View.OnClickListener, View.OnLongClickListener, ConferenceUserNumberListAdapter.OnConfMemberSelectedEventListener, ConferenceManagerListener {
	private static final String TAG = "ConferenceCommunicateActivity";
	/**
	 * Wait before `onStartConferenceTimeout` runs, unless `onConferenceStart` removes the message
	 * first: 20 × 1000 = 20000 ms.
	 */
	private static final int CONFERENCE_CREATE_TIMEOUT = 20 * 1000; // 20s

	/**
	 * Holds the activity only through a `WeakReference`, so a pending delayed message does not
	 * keep a finished activity reachable. If the activity is gone when the message arrives, the
	 * message is dropped.
	 */
	private static class ConferenceHandler extends Handler {
		private final WeakReference<GroupCommunicateActivity>	activityReference;
		// 消息类型定义
		public static final int	MESSAGE_TYPE_TIMEOUT	= 1;

		public ConferenceHandler(GroupCommunicateActivity activity) {
			activityReference = new WeakReference<GroupCommunicateActivity>(activity);
		}

		/**
		 * Only `MESSAGE_TYPE_TIMEOUT` is acted on; any other `what` value is ignored.
		 */
		public void handleMessage(Message msg) {
			GroupCommunicateActivity activity = activityReference.get();
			if (null != activity) {
				switch (msg.what) {
				case MESSAGE_TYPE_TIMEOUT:
					activity.onStartConferenceTimeout();
					break;
				default:
					break;
				}
			}
		}
	}

	private static final int REQUESTCODE_ADDCONTACT = 3;
	private static final int REQUESTCODE_ADDGROUP = 4;
	/**
	 * Passed by reference into the adapter, so in-place changes here followed by
	 * `notifyDataSetChanged` redraw the grid. Index 0 is counted unconditionally by
	 * `getBusyContactCount`.
	 */
	private final ArrayList<GroupMember> mContactList = new ArrayList<GroupMember>();
	private ConferenceUserNumberListAdapter listAdapter;
	private Configuration configuration;

	private Button btn_call;
	private ImageView iv_add_contact;
	private TextView tv_groupName;
	private GridView gridview;
	private TextView tv_warm;
	private String	groupName;
	private String mGroupId;

	/**
	 * Created on first use and not cancelable; the start, failure and disconnect callbacks dismiss
	 * it.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * Stays null when `onCreate` exits early, so `onDestroy` and `onStopConferenceService` use it
	 * to tell whether setup ran.
	 */
	private ConferenceHandler mConferenceHandler = null;
	private SharedPreferences mPref;
	private User mLoginUser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A null list finishes silently, and a list of 0 or 1 members shows an error toast first.
		// In both cases the preferences, user, adapter and handler are never set up. `initView`
		// must run before `onStartConferenceService`, which uses the handler and adapter it
		// creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conference_groupcommunicate);
		ArrayList<GroupMember> list = getIntent().getParcelableArrayListExtra(
				"cloudconstant_data");
		groupName = getIntent().getStringExtra("cloudconstant_name");
		mGroupId = getIntent().getStringExtra("cloudconstant_id");
		if (list == null) {
			finish();
		} else if (list.size() <= 1) {
			ContextUtils.showToast(this,
					R.string.conference_errorcode_302);
			finish();
		} else {
			mPref = PreferenceManager.getDefaultSharedPreferences(this);
			configuration = new AndroidConfiguration(this);
			mLoginUser = LoginUserManager.getLoginedUser(configuration);
			mContactList.addAll(list);
			initView();
			ConferenceManager.addListener(this);// for ConferenceManagerListener
			onStartConferenceService(mContactList);
			updateMemberStatus();
		}
	}

	// 第一个成员始终计入，其余成员只计入正在通话或呼叫中的
	private int getBusyContactCount() {
		// Example: four members with statuses `NONE`, `READY`, `QUIT`, `RING` give 1 + 1 (`READY`)
		// + 1 (`RING`) = 3. The first member adds 1 whatever its status, and `QUIT` is skipped.
		int count = 1;
		for (int i = 1; i < mContactList.size(); i++) {
			ConfMemberStatus memberStatus = mContactList.get(i).getStatus();
			if (memberStatus != ConfMemberStatus.NONE && memberStatus != ConfMemberStatus.QUIT) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Binds the views and the click listeners, then builds the adapter over `mContactList` and the
	 * timeout handler.
	 */
	private void initView() {
		btn_call = (Button) findViewById(R.id.call_finish);
		btn_call.setOnClickListener(this);
		iv_add_contact = (ImageView) findViewById(R.id.iv_add_contact);
		iv_add_contact.setOnClickListener(this);
		tv_groupName = (TextView)findViewById(R.id.tv_groupName);
		tv_groupName.setText(groupName);
		gridview = (GridView)findViewById(R.id.gv);
		tv_warm = (TextView)findViewById(R.id.tv_warm);
		listAdapter = new ConferenceUserNumberListAdapter(this, mContactList, this);
		mConferenceHandler = new ConferenceHandler(this);
		gridview.setAdapter(listAdapter);
	}

	/**
	 * Runs on the main thread through the handler. After the toast it reuses the disconnect path,
	 * which dismisses the dialog, resets statuses, stops the service and finishes.
	 */
	private void onStartConferenceTimeout() {
		Log.v(TAG, "onStartConferenceTimeout");
		ContextUtils.showToast(this, R.string.conference_connectsever_timeout);
		// 提示关闭会议服务
		onConferenceDisconnected();
	}

	protected void onStartConferenceService(ArrayList<GroupMember> contactList) {
		// When the service already reports ready, only a toast is shown: no dialog, no timeout and
		// no new service start.
		if (ConferenceService.isReady()) {
			ContextUtils.showToast(this, R.string.conference_runing);
		} else {
			// 直接建立会议通话
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setCancelable(false);
			}
			progressDialog.show();
			// Posted before the service is started, so the 20 s covers the whole startup.
			// `onConferenceStart` and `onStopConferenceService` remove it.
			mConferenceHandler.sendEmptyMessageDelayed(ConferenceHandler.MESSAGE_TYPE_TIMEOUT, CONFERENCE_CREATE_TIMEOUT);
			setMemeberStatusReady();
			// `startService` is called from a new thread with the list under the "contact_list"
			// extra; the caller here passes `mContactList` itself.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(GroupCommunicateActivity.this, ConferenceService.class);
					intent.putParcelableArrayListExtra("contact_list", contactList);
					startService(intent);
				}
			}).start();
		}
	}

	/**
	 * Marks every member `READY`, so all of them count as busy in the header while the conference
	 * connects.
	 */
	private void setMemeberStatusReady() {
		for (GroupMember un : mContactList) {
			un.setStatus(ConfMemberStatus.READY);
		}
		listAdapter.notifyDataSetChanged();
	}

	private void setConferenceStatus(boolean inCall) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// No history is written when onCreate finished early and no conference was set up.
		if (mConferenceHandler != null) {
		// Runs after `super.onDestroy`, on a separate thread that reads `groupName` and
		// `mContactList`. The history id is "00000" followed by a timestamp. The call-log name is
		// the group name with the member count, for example "Team(3)" for three members, and the
		// duration passed is 0L.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String groupcallId = "00000" + DateTimeUtils.getFullTimeStamp();
				String groupcallHistoryName = groupName + "("+ mContactList.size() + ")";
				GroupDataManager.insertGroupcallHistory(GroupCommunicateActivity.this, groupcallId, mGroupId, groupName, DateTimeUtils.getFullTimeStamp(), "", mContactList);
				CallLogHistoryManager.insertGroupcallLog(GroupCommunicateActivity.this, groupcallHistoryName, groupcallId, 0L, "");
			}
		}).start();
		}
		// Unregisters before stopping the service, so later manager callbacks no longer reach this
		// activity.
		ConferenceManager.removeListener(this);// for ConferenceManagerListener
		onStopConferenceService();
	}

	/**
	 * Safe to call after an early `onCreate` exit because of the handler null check. The service
	 * is stopped only while `isReady` reports true.
	 */
	protected void onStopConferenceService() {
		if (mConferenceHandler != null) {
			mConferenceHandler.removeMessages(ConferenceHandler.MESSAGE_TYPE_TIMEOUT);
		}
		if (ConferenceService.isReady()) {
			Intent intent = new Intent(this, ConferenceService.class);
			stopService(intent);
		}
	}

	/**
	 * Shared tail of the failure and disconnect paths: stop the service, cancel the timeout, then
	 * close the screen.
	 */
	protected void onStopConference() {
		onStopConferenceService();
		finish();
	}

	/**********************************************
	 * ConferenceManagerListener
	 **********************************************/
	@Override
	public void onConferenceStartConnect(List<GroupMember> contactList) {
		Log.v(TAG, "onConferenceStartConnect#");
		setConferenceStatus(true);
	}

	@Override
	public void onConferenceConnectFailed() {
		// The timeout message is removed inside `onStopConferenceService`, reached through
		// `onStopConference`.
		Log.v(TAG, "onConferenceConnectFailed#");
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		ContextUtils.showToast(this, R.string.conference_connectsever_failed);
		setConferenceStatus(false);
		clearMemeberStatus();
		onStopConference();
	}

	/**
	 * After this reset, `changedMemeberStatus` ignores every member, because it updates only
	 * members whose status is not `NONE`.
	 */
	private void clearMemeberStatus() {
		for (GroupMember un : mContactList) {
			if (un.getStatus() != ConfMemberStatus.NONE) {
				un.setStatus(ConfMemberStatus.NONE);
			}
		}
		listAdapter.setInCall(false);
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onConferenceConnected() {
		Log.v(TAG, "onConferenceConnected#");
	}

	@Override
	public void onConferenceDisconnected() {
		// Also reached from `onStartConferenceTimeout`, so any teardown added here applies to the
		// timeout as well.
		Log.v(TAG, "onConferenceDisconnected#");
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		setConferenceStatus(false);
		clearMemeberStatus();
		onStopConference();
	}

	@Override
	public void onConferenceStart(int confNumber, ConfErrorType errorType) {
		// The timeout is cancelled whatever the result. On `SUCCESS` the adapter enters in-call
		// mode. Otherwise the error text comes from the error type, given the user's member limit,
		// with a generic message when that text is empty, and the activity stops.
		Log.v(TAG, "onConferenceConnected#confNumber=" + confNumber + ";errorCode=" + errorType);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		mConferenceHandler.removeMessages(ConferenceHandler.MESSAGE_TYPE_TIMEOUT);
		if (errorType == ConfErrorType.SUCCESS) {
			setConferenceStatus(true);
			listAdapter.setInCall(true);
			listAdapter.notifyDataSetChanged();
		} else {
			clearMemeberStatus();
			setConferenceStatus(false);
			String errorDesc = errorType.getErrorDesc(GroupCommunicateActivity.this, mLoginUser.getConfMember());
			if (!TextUtils.isEmpty(errorDesc)) {
				ContextUtils.showToast(this, errorDesc);
			} else {
				ContextUtils.showToast(this, R.string.conference_status_connectfailed);
			}
			onStopConference();
		}
	}

	@Override
	public void onConferenceMemberStatusChanged(String number, ConfMemberStatus status) {
		// Empty numbers are ignored. A leading "995" is removed before lookup, for example
		// "995123" becomes "123".
		Log.v(TAG, "onConferenceMemberStatusChanged#number=" + number + ";status=" + status);
		if (!TextUtils.isEmpty(number)) {
			String num = number;
			// 去掉"995"前缀
			if (num.startsWith("995")) {
				num = num.substring(3);
			}
			changedMemeberStatus(num, status);
		}
	}

	private void changedMemeberStatus(String number, ConfMemberStatus status) {
		// Picks the first member with an exactly equal number whose status is not `NONE`. Members
		// that were reset, or never dialled, get no status updates. A matched update also recounts
		// the header.
		GroupMember confMember = null;
		for (GroupMember un : mContactList) {
			if (un.getMemberNumber().equals(number)) {
				if (un.getStatus() != ConfMemberStatus.NONE) {
					confMember = un;
					break;
				}
			}
		}
		if (confMember != null) {
			confMember.setStatus(status);
			listAdapter.notifyDataSetChanged();
			updateMemberStatus();
		}
	}

	@Override
	public void onConferenceErrorResponse(int confNumber, ConfErrorType errorType) {
		// Only shows a toast: unlike `onConferenceStart`, it neither changes member status nor
		// stops the conference.
		if (errorType != ConfErrorType.SUCCESS) {
			String errorDesc = errorType.getErrorDesc(GroupCommunicateActivity.this, mLoginUser.getConfMember());
			if (!TextUtils.isEmpty(errorDesc)) {
				ContextUtils.showToast(this, errorDesc);
			} else {
				ContextUtils.showToast(this, R.string.conference_status_connectfailed);
			}
		}
	}

	/*********************************************
	 * OnConfMemberSelectedEventListener
	 *********************************************/
	@Override
	public void OnConfMemberSelected(MEMBER_SELECTEDTYPE_ENUM type, String number) {
		// Hang-up only asks the manager to drop the number and leaves the local status unchanged.
		// Dial is refused when the busy count has already reached the limit; with a limit of 5 and
		// 5 busy, it shows a toast and returns before the header refresh. Otherwise the member is
		// added and marked `RING` locally.
		if (type == MEMBER_SELECTEDTYPE_ENUM.HANGUP) {
			// 从语音会议中移除
			if (ConferenceManager.isInstanciated()) {
				ConferenceManager.getInstance().delMember(number);
			}
		} else if (type == MEMBER_SELECTEDTYPE_ENUM.DIAL) {
			int busyCount = getBusyContactCount();
			if (busyCount >= mLoginUser.getConfMember()) {
				ContextUtils.showToast(GroupCommunicateActivity.this, R.string.conference_memberoverride);
				// 超过了会议成员的最大数
				return;
			}
			// 添加到语音会议中
			if (ConferenceManager.isInstanciated()) {
				ConferenceManager.getInstance().addMember(number);
				GroupMember un = findNumber(number);
				if (un != null) {
					un.setStatus(ConfMemberStatus.RING);
					listAdapter.notifyDataSetChanged();
				}
			}
		}
		updateMemberStatus();
	}

	private void updateMemberStatus() {
		// Header text is the group name, "(", the busy count, then `conference_count` formatted
		// with the limit. With a limit of 5, a count of 6 turns red and shows the warning, while 5
		// stays white: the dial check stops at 5, so red appears only when members arrive by other
		// paths.
		String limitText = getResources().getString(R.string.conference_count);
		int busyCount = getBusyContactCount();
		if (busyCount > mLoginUser.getConfMember()) {
			tv_warm.setVisibility(View.VISIBLE);
			limitText = String.format(limitText, mLoginUser.getConfMember());
			tv_groupName.setText(Html.fromHtml(groupName + "(<font color=red>" + busyCount + "</font>" + limitText));
		} else {
			tv_warm.setVisibility(View.GONE);
			limitText = String.format(limitText, mLoginUser.getConfMember());
			tv_groupName.setText(Html.fromHtml(groupName + "(<font color=white>" + busyCount + "</font>" + limitText));
		}
	}

	/**
	 * Rejects numbers already present. It needs conference rights and a positive member limit,
	 * then resolves the display name asynchronously through `ContactAddTask`.
	 */
	private void addNumber(String number) {

		if (findNumber(number) != null) {
			ContextUtils.showToast(this, R.string.conference_member_exists);
			return;
		}

		if (mLoginUser.isConferenceEnabled() && mLoginUser.getConfMember() > 0) {
			// 添加一个成员
			new ContactAddTask(number).execute();
		} else {
			ContextUtils.showToast(this, R.string.conference_noright);
		}
	}

	private GroupMember findNumber(String number) {
		// Linear search by exact string equality on `getMemberNumber`; returns the first match, or
		// null.
		if (mContactList.size() > 0) {
			for (GroupMember un : mContactList) {
				if (un.getMemberNumber().equals(number)) {
					return un;
				}
			}
		}
		return null;
	}

	@Override
	public boolean onLongClick(final View v) {
		// Returning false leaves the long click unconsumed, so normal click handling still
		// applies.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUESTCODE_ADDCONTACT && data != null) {
			String[] contactIds = data.getStringArrayExtra("contact_choose");
			new ContactLoadTask(contactIds).execute();
		} else {
			if (resultCode == TaldazoNumberChooseActivity.REQUEST_CODE_ADD_MEMBER) {
				List<GroupMember> addMemeberList = data.getParcelableArrayListExtra("groupmenberlist");
				if (addMemeberList != null && addMemeberList.size() > 0) {
					for (GroupMember groupMember : addMemeberList) {
						// Chooser members are appended as returned, with no `contains` check, and
						// the grid is then refreshed.
						mContactList.add(groupMember);
					}
					listAdapter.notifyDataSetChanged();
				}
			}
			if (resultCode == REQUESTCODE_ADDGROUP && data != null) {
				ArrayList<GroupMember> arrList = data.getParcelableArrayListExtra("list");
				if (arrList != null && arrList.size() > 0) {
					AddGroupListMember(arrList);
				}
			}
		}
	}

	private void AddGroupListMember(List<GroupMember> list) {
		// Needs conference rights and a positive limit. Each new member is marked checked, members
		// already in the list (by `contains`) are skipped, and the grid and header refresh only if
		// something was added.
		if (mLoginUser.isConferenceEnabled() && mLoginUser.getConfMember() > 0) {
			boolean changed = false;
			for (GroupMember un : list) {
				if (!mContactList.contains(un)) {
					un.setChecked(true);// 将加专的联系人全部选中
					mContactList.add(un);
					changed = true;
				}
			}
			if (changed && listAdapter != null) {
				listAdapter.notifyDataSetChanged();
				updateMemberStatus();
			}
		} else {
			ContextUtils.showToast(this, R.string.conference_noright);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back during a ready conference first tries a server-side stop. If there is no network,
		// no manager, or `stopConf` returns false, it resets statuses and stops the service
		// locally. The screen finishes either way, and other keys fall through to default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && ConferenceService.isReady()) {
			if (ContextUtils.getNetWorkSate(this) && ConferenceManager.isInstanciated()) {
				if (!ConferenceManager.getInstance().stopConf()) {
					// 发送消息失败，关闭
					clearMemeberStatus();
					onStopConferenceService();
					setConferenceStatus(false);
				}
			} else {
				Log.v(TAG, "cc=" + ContextUtils.getNetWorkSate(this) + ";is=" + ConferenceManager.isInstanciated());
				// 关闭会议通话
				clearMemeberStatus();
				onStopConferenceService();
				setConferenceStatus(false);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// The finish button runs the same teardown as Back but calls `finish` even when the
		// service is not ready. The add button opens the chooser with the current list and the
		// "addtempmember" type.
		switch (v.getId()) {
		case R.id.call_finish:
			if (ConferenceService.isReady()) {
				if (ContextUtils.getNetWorkSate(this) && ConferenceManager.isInstanciated()) {
					if (!ConferenceManager.getInstance().stopConf()) {
						// 发送消息失败，关闭
						clearMemeberStatus();
						onStopConferenceService();
						setConferenceStatus(false);
					}
				} else {
					Log.v(TAG, "cc=" + ContextUtils.getNetWorkSate(this) + ";is=" + ConferenceManager.isInstanciated());
					// 关闭会议通话
					clearMemeberStatus();
					onStopConferenceService();
					setConferenceStatus(false);
				}
			}
			finish();			
			break;
		case R.id.iv_add_contact:
			Intent intent = new Intent(this, TaldazoNumberChooseActivity.class);
			intent.putParcelableArrayListExtra("originalmemberlist", mContactList);
			intent.putExtra("type", "addtempmember");
			startActivityForResult(intent, TaldazoNumberChooseActivity.REQUEST_CODE_ADD_MEMBER);
			break;
		default:
			break;
		}
	}

	/**
	 * Resolves the picked contact ids to numbers off the main thread and publishes the converted
	 * list once. An empty result publishes nothing, so the grid stays unchanged.
	 */
	private class ContactLoadTask extends AsyncTask<Void, List<GroupMember>, Void> {
		private final String[] contacts;

		public ContactLoadTask(String[] contacts) {
			this.contacts = contacts;
		}

		@Override
		protected Void doInBackground(Void... params) {
			List<UserNumber> numberList = PhoneBookUtils.getNumberListByIds(GroupCommunicateActivity.this, contacts);
			if (numberList.size() > 0) {
				List<GroupMember> list = new ArrayList<GroupMember>(numberList.size());
				for (UserNumber un : numberList) {
					GroupMember cmn = new GroupMember(un.getName(), un.getNumber());
					list.add(cmn);
				}
				// 更新到UI上
				publishProgress(list);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(List<GroupMember>... values) {
			// Runs on the main thread, so `mContactList` is changed only there. Members already
			// present by `contains` are skipped, and the header count is not recomputed here.
			List<GroupMember> list = values[0];
			boolean changed = false;
			for (GroupMember un : list) {
				if (!mContactList.contains(un)) {
					mContactList.add(un);
					changed = true;
				}
			}
			if (changed) {
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 添加一个联系人
	 * 
	 */
	private class ContactAddTask extends AsyncTask<Void, String, Void> {

		/**
		 * Looks up a display name for one number scoped to the logged-in user, falling back to the
		 * `noname` string. It then appends the member on the main thread; duplicate checking
		 * happens earlier in `addNumber`.
		 */
		private final String phoneNumber;

		public ContactAddTask(String phoneNumber) {
			this.phoneNumber = phoneNumber;
		}

		@Override
		protected Void doInBackground(Void... params) {
			String name = CloudContactManager.findUserNameByPhoneNumber(GroupCommunicateActivity.this, phoneNumber, mLoginUser.getUserId());
			if (name == null) {
				name = getString(R.string.noname);
			}
			publishProgress(new String[] { name });
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			String name = values[0];
			// 更新到UI上
			mContactList.add(new GroupMember(name, phoneNumber));
			listAdapter.notifyDataSetChanged();
			updateMemberStatus();
		}

	}

}
