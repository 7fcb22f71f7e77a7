/*
 * Shows the members passed in under "groupmenberlist" together with an editable group name, and
 * creates the group when the done, call or chat control is pressed. onCreate reads the purpose,
 * the share text and type, and the member list from the intent. initView then proposes a name from
 * the member names, keeps a remaining-character counter, and opens a profile when a member row is
 * tapped. createGroup passes a new GroupInfo to GroupOperationUtils.insertGroup, which calls back
 * OnGroupCreateSucceeded on this activity. That callback uses the isChat flag, set just before
 * createGroup, to pick the next screen, and uploads any portrait chosen through SelectPicActivity.
 */
package com.lormelix.conference;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.GroupInfo;
import com.lormelix.bo.GroupMember;
import com.lormelix.bo.User;
import com.lormelix.contacts.GroupDataManager;
import com.lormelix.contacts.XMPPMessageDataManager;
import com.lormelix.ui.ContactDetailActivity;
import com.lormelix.ui.SelectPicActivity;
import com.lormelix.ui.UserInfoActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.xmpp.ChatActivity;
import com.lormelix.xmpp.NetUtils;
import com.lormelix.xmpp.XMPPMessage;
import com.lormelix.xmpp.XMPPUtils;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.ContextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GroupCreateDetailActivity extends Activity implements
		View.OnClickListener,
		GroupOperationSimpleListener.OnGroupCreateSuccussedListener {
	private TextView tv_call, tv_chat;
	private ListView listview;
	private TextView et_groupname;
	private TextView tv_count;
	private ConferenceGroupDetailAdapter conferenceGroupDetailAdapter;
	private List<GroupMember> groupMemberList;
	private SharedPreferences mPref;
	private GroupOperationUtils groupOperationUtils;
	private AndroidConfiguration configuration;
	private String userId;
	private User mLoginUser;

	private View mHeaderView;
	private View mFooterView;

	private boolean isChat = false;
	private boolean mGroupChat = false;

	private RelativeLayout rl_button;
	private RelativeLayout rl_button_confirm;
	private RelativeLayout rl_groupname;
	private RelativeLayout rl_tip_alone;
	private RelativeLayout rl_tip;
	private TextView btn_done;

	private ImageView back;
	/**
	 * Caps the proposed name and is the base of the counter. Text the user types is not cut; the
	 * counter simply floors at 0.
	 */
	public static final int MAX_COUNT = 25;
	private static final int MESSAGE_TYPE_SENDMESSAGE = 11;

	public boolean isChat() {
		return isChat;
	}

	public void setChat(boolean isChat) {
		this.isChat = isChat;
	}

	public static final String INTENT_PURPOSE = "intent_purpose";

	private boolean isForAddMember = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_create_detail);
		// True only when intent_purpose is exactly "addgroupmember"; any other value or no extra
		// gives false.
		if ("addgroupmember".equals(getIntent().getStringExtra(
				INTENT_PURPOSE))) {
			isForAddMember = true;
		} else {
			isForAddMember = false;
		}
		ShareText = getIntent().getStringExtra("SHARE_TEXT");
		ShareTpye = getIntent().getIntExtra("SHARE_TYPE", 0);
		Log.i("xsas", "ShareText" + ShareText + ShareTpye + "ShareTpye");
		// This list feeds the adapter, the proposed name, the empty-name check and insertGroup. It
		// is also forwarded to ChatActivity.
		groupMemberList = getIntent().getParcelableArrayListExtra(
				"groupmenberlist");
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		groupOperationUtils = new GroupOperationUtils(this, mPref, this);
		configuration = new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		userId = mLoginUser.getUserId();
		initView();
	}

	private String ShareText;
	private int ShareTpye;

	private void initView() {

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.listview);
		btn_done = (TextView) findViewById(R.id.btn_done);
		btn_done.setOnClickListener(this);

		mHeaderView = View.inflate(this, R.layout.layout_group_detail_header,
				null);
		et_groupname = (EditText) mHeaderView.findViewById(R.id.et_groupName);
		tv_count = (TextView) mHeaderView.findViewById(R.id.tv_num);
		tv_count.setOnClickListener(this);
		iv_icon = (ImageView) mHeaderView.findViewById(R.id.iv_icon);
		iv_icon.setOnClickListener(this);
		listview.addHeaderView(mHeaderView);
		String strName = "";
		// With more than three entries, entries 1 to 3 are joined by commas and entry 0 is left
		// out. Three entries use 1 and 2, two use only 1, and one uses entry 0. For example,
		// A,B,C,D,E gives "B,C,D". An empty list leaves the name empty.
		int size = groupMemberList.size();
		if (size > 3) {
			strName = strName
					.concat(groupMemberList.get(1).getMemberName()
							.concat(","))
					.concat(groupMemberList
							.get(2)
							.getMemberName()
							.concat(",")
							.concat(groupMemberList.get(3).getMemberName()));
		} else if (size == 3) {
			strName = strName.concat(groupMemberList.get(1).getMemberName()
					.concat(","));
			strName = strName.concat(groupMemberList.get(2).getMemberName());
		} else if (size == 2) {
			strName = strName
					.concat(groupMemberList.get(1).getMemberName());
		} else if (size == 1) {
			strName = strName.concat(groupMemberList.get(0).getMemberName());
		}
		// A 30-character proposal is cut to its first 25 characters, and the counter then shows 0.
		if (!TextUtils.isEmpty(strName) && strName.length() > MAX_COUNT) {
			strName = strName.substring(0, MAX_COUNT);
		}
		et_groupname.setText(strName);
		int count = MAX_COUNT - strName.length();
		tv_count.setText(count + "");
		conferenceGroupDetailAdapter = new ConferenceGroupDetailAdapter();
		listview.setAdapter(conferenceGroupDetailAdapter);
		// Selecting a row lets focus enter its children and moves it to that row's et_name.
		// Clearing the selection restores FOCUS_BEFORE_DESCENDANTS.
		listview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				listview.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

				EditText et_name = (EditText) view.findViewById(R.id.et_name);
				et_name.requestFocus();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				listview.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			}
		});
		
		et_groupname.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				groupNameTemp = s.toString();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The counter is recomputed after every edit. For example, 20 characters shows 5,
				// and 27 characters would give -2, so it shows 0.
				int count = MAX_COUNT - s.toString().length();
				if(count >= 0) {
					tv_count.setText(count + "");
				} else {
					tv_count.setText("0");
				}
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				// the list has a header view, so member positions are shifted by one
				if (position < listview.getHeaderViewsCount()) {
					return;
				}
				GroupMember groupMember = groupMemberList.get(position - 1);
				Intent intent = new Intent(GroupCreateDetailActivity.this,
						ContactDetailActivity.class);
				intent.putExtra("cloudconstant_name",
						groupMember.getMemberName());
				intent.putExtra("cloudconstant_key",
						groupMember.getLookUpKey());
				// A member whose id equals the logged-in user's id opens UserInfoActivity instead
				// of the contact detail. Other members with an id pass it on as
				// cloudconstant_userid, and members without an id get neither.
				if (groupMember.getMemberId() != null) {
					if (groupMember.getMemberId().equals(
							LoginUserManager.getLoginedUserId(configuration))) {
						intent.setClass(GroupCreateDetailActivity.this,
								UserInfoActivity.class);
					} else {
						intent.putExtra("cloudconstant_userid",
								groupMember.getMemberId());
					}
				}
				intent.putExtra("cloudconstant_id",
						(int) groupMember.getContactId());
				startActivity(intent);
			}
		});

	}

	private static final int SET_PORTRAIT_REQUEST_CODE = 10;

	private ImageView iv_icon;

	@Override
	public void onClick(View v) {

		int id = v.getId();

		// Every create path checks member names first. Call sets isChat to false, so success leads
		// to GroupMemberActivity; chat and done set it to true, so success leads to ChatActivity.
		if (id == R.id.tv_call) {

			if (hasEmptyMemberName()) {
				ContextUtils.showToast(this,
						R.string.member_name_should_not_empty);
			} else {
				setChat(false);
				createGroup(et_groupname.getText().toString());
			}

		} else if (id == R.id.tv_chat) {

			if (hasEmptyMemberName()) {
				ContextUtils.showToast(this,
						R.string.member_name_should_not_empty);
			} else {
				setChat(true);
				createGroup(et_groupname.getText().toString());
			}

		} else if (id == R.id.back) {

			finish();

		} else if (id == R.id.rl_button_confirm) {
			// Returns the member list to the caller with result code 1, reusing the incoming
			// intent as the result data.
			getIntent().putParcelableArrayListExtra("groupmenberlist",
					(ArrayList<? extends Parcelable>) groupMemberList);

			setResult(1, getIntent());
			finish();

		} else if (id == R.id.tv_num) {

			// Tapping the counter clears the name, and the TextWatcher then resets the counter to
			// 25.
			et_groupname.setText("");

		} else if (id == R.id.iv_icon) {

			Intent intent = new Intent(this, SelectPicActivity.class);
			intent.putExtra("SET_PORTRAIT",
					"SET_PORTRAIT");
			// The picked file comes back through onActivityResult under SET_PORTRAIT_REQUEST_CODE.
			startActivityForResult(intent, SET_PORTRAIT_REQUEST_CODE);

		} else if (id == R.id.btn_done) {
			
			if (hasEmptyMemberName()) {
				ContextUtils.showToast(this,
						R.string.member_name_should_not_empty);
			} else {
				setChat(true);
				createGroup(et_groupname.getText().toString());
			}

		}

	}

	/**
	 * Returns true at the first member whose name is null or only whitespace. A null list counts
	 * as having no empty names.
	 */
	private boolean hasEmptyMemberName() {
		if (groupMemberList != null) {
			for (GroupMember member : groupMemberList) {
				String memberName = member.getMemberName();
				if (memberName == null || "".equals(memberName.trim())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Stores a local outgoing invite message in the new group's chat. It reads members 1 and 2, so
	 * nothing is stored when the list has fewer than three entries; exactly three uses the shorter
	 * tip text.
	 */
	private void initDefaultTip(final String mChatUri, final String mChatUserName) {
		if (groupMemberList.size() < 3) {
			return;
		}
		// One timestamp serves as both the local and the server time of the tip message.
		final Date sendMsgDate = new Date();
		final XMPPMessage xmppMessage = new XMPPMessage(
				XMPPUtils.MessageOrientationEnum.OUT, sendMsgDate);
		xmppMessage.setServerDateTime(sendMsgDate);
		
		if(groupMemberList.size() == 3) {
			xmppMessage.setContent(getString(R.string.invite_tip_less
					, groupMemberList.get(1).getMemberName()
					, groupMemberList.get(2).getMemberName()));
		} else {
			xmppMessage.setContent(getString(R.string.invite_tip
					, groupMemberList.get(1).getMemberName()
					, groupMemberList.get(2).getMemberName()));
		}
		
		xmppMessage.setFileType(XMPPUtils.FileTypeEnum.MESSAGE);
		xmppMessage.setSender(userId);
		xmppMessage.setReceiver(mChatUri);
		xmppMessage.setGroupId(mChatUri);
		xmppMessage.setType(XMPPUtils.PacketTypeEnum.GROUPSEND);
		// The title joins members 1 and 2 with "、" and appends "...".
		xmppMessage.setTitle(groupMemberList.get(1).getMemberName() + "、" + groupMemberList.get(2).getMemberName() + "...");
		xmppMessage.setSendStatus(XMPPUtils.MessageStatusEnum.SENDING);

		// The database insert runs on a separate thread, and every message field is set before
		// that thread starts.
		new Thread() {
			@Override
			public void run() {
				XMPPMessageDataManager.insertGroupMessage(
						GroupCreateDetailActivity.this,
						GroupCreateDetailActivity.this.userId,
						String.valueOf(new Date().getTime()), xmppMessage,
						mChatUri, mChatUserName);
			}
		}.start();

	}

	private String groupNameTemp;
	
	private void createGroup(String groupName) {
		// TextUtils.isEmpty rejects only null or zero length, so a whitespace-only name still
		// creates a group.
		if (TextUtils.isEmpty(groupName)) {
			ContextUtils.showToast(this,
					R.string.group_empty_tip);
		} else {
			GroupInfo groupInfo = new GroupInfo();
			// The group gets a random UUID id, public type, an empty update time, and the
			// logged-in user as founder. Adding members and message notify are set to 1, and
			// active share to 0.
			String code = UUID.randomUUID().toString();
			groupInfo.setGroupId(code);
			groupInfo.setName(groupName);
			groupInfo.setGroupType("public");
			groupInfo.setUpdateTime("");
			groupInfo.setIsAllowAddMember(1);
			groupInfo.setFounderId(mLoginUser.getUserId());
			groupInfo.setIsActiveShare(0);
			groupInfo.setIsMessageNotify(1);
			groupOperationUtils.insertGroup(groupInfo, groupMemberList);
		}

	}

	@Override
	public void OnGroupCreateSucceeded(final String code, String name,
			String groupType, String receiveId) {
		Intent in;
		if (isChat) {
			in = new Intent(GroupCreateDetailActivity.this,
					ChatActivity.class);
			in.putExtra("cloudconstant_id", code);
			in.putExtra("cloudconstant_name", name);
			in.putExtra("group_chat", true);
			// The group code is passed as both id and number. The tip message is stored before
			// ChatActivity starts.
			in.putExtra("cloudconstant_number", code);
			in.putExtra("SHARE_CONTENT", ShareText);
			in.putExtra("SHARE_TYPE", ShareTpye);
			in.putParcelableArrayListExtra("cloudconstant_data",
					(ArrayList<? extends Parcelable>) groupMemberList);
			in.putExtra("groupnew", "groupnew");
			initDefaultTip(code, name);
		} else {
			in = new Intent(this, GroupMemberActivity.class);
			in.putExtra("cloudconstant_id", code);
			in.putExtra("cloudconstant_name", name);
			in.putExtra("grouptype", groupType);
		}
		// The upload runs only when a portrait path was chosen. Missing portraitUrl or
		// portraitThumbnailUrl keys are stored as empty strings. A null response returns false and
		// stores nothing.
		if (portraitFilePath != null && !portraitFilePath.equals("")) {
			// 更新群彩图
			new AsyncTask<Void, Void, Boolean>() {
				private Object key;

				@Override
				protected Boolean doInBackground(Void... params) {
					String url = TaldazoHttpUtils.getAuthRequestUrl(
							GroupCreateDetailActivity.this,
							R.string.update_group_icon_url);
					Map<String, String> resultMap = NetUtils.uploadUserFileV2(
							GroupCreateDetailActivity.this, url, new File(
									portraitFilePath), null,
							mLoginUser.getUserId(), code);
					if (resultMap != null) {
						String[] iconUrl = new String[2];
						if (resultMap
								.containsKey("portraitUrl")) {
							iconUrl[0] = resultMap
									.get("portraitUrl");
						} else {
							iconUrl[0] = "";
						}

						if (resultMap
								.containsKey("portraitThumbnailUrl")) {
							iconUrl[1] = resultMap
									.get("portraitThumbnailUrl");
						} else {
							iconUrl[1] = "";
						}
						GroupDataManager.updateGroupIcon(
								GroupCreateDetailActivity.this, code, iconUrl,
								null);
						return true;
					}
					return false;
				}

				@Override
				protected void onPostExecute(Boolean result) {

					if (!result) {
						// 上传群彩图片失败
					}
				}
			}.execute();
		}
		// The next screen opens and this activity finishes without waiting for the icon upload.
		startActivity(in);
		finish();
	}

	private String portraitFilePath;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SET_PORTRAIT_REQUEST_CODE:
				if (data != null) {
					portraitFilePath = data.getStringExtra("PORTRAIT_FILE_PATH");
					String fileUri = "file://"
							+ portraitFilePath;
					ImageLoaderWrapper.loadHeadPortrait(this, fileUri, iv_icon);
				}
				break;

			}
		}
	}

	/**
	 * The ListView adds the header itself, so positions here are plain indices into
	 * groupMemberList.
	 */
	private class ConferenceGroupDetailAdapter extends BaseAdapter {
		private Integer index = 0;

		public ConferenceGroupDetailAdapter() {
		}

		@Override
		public int getCount() {
			return groupMemberList.size();
		}

		@Override
		public Object getItem(int position) {
			return groupMemberList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(GroupCreateDetailActivity.this,
						R.layout.item_group_detail, null);
				holder = new ViewHolder();
				holder.iv_portrait = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			GroupMember groupMember = groupMemberList.get(position);
			holder.tv_name.setText(groupMember.getMemberName());
			// The image is cleared before loading so a recycled row does not show the previous
			// member's portrait while the new one loads.
			holder.iv_portrait.setImageBitmap(null);
			ImageLoaderWrapper.loadHeadPortrait(GroupCreateDetailActivity.this
					, groupMember.getPortraitThumbnailUrl()
					, holder.iv_portrait);
			return convertView;
		}

		private class ViewHolder {
			ImageView iv_portrait;
			TextView tv_name;
		}

	}

}
