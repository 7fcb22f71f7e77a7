/*
 * Lets a logged-in user pick recipients from two lists, cloud friends or phonebook contacts, and
 * share one payload with them. The payload comes either from SHARE_TEXT and SHARE_TYPE extras or
 * from a system ACTION_SEND or ACTION_SEND_MULTIPLE intent. Both list adapters receive the same
 * insertion-ordered selection map, which starts with the sender, and the OK button branches on its
 * size. With one recipient, a confirm dialog sends a direct message. With more,
 * GroupOperationUtils creates a group, and its success callback sends the payload into that group
 * and finishes. The add-member modes return the chosen members as an activity result, and
 * buildMessage maps numeric share type codes onto XMPPMessage fields.
 */
package com.lormelix.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.FragmentActivityBase;
import com.lormelix.NewXmppUtils.database.ImManger;
import com.lormelix.R;
import com.lormelix.adapter.ImCloudFriendSelectAdapter;
import com.lormelix.adapter.ImContactSelectAdapter;
import com.lormelix.adapter.OnGroupMemberCheckedEventListener;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.GroupInfo;
import com.lormelix.bo.GroupMember;
import com.lormelix.bo.SharePicList;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.conference.GroupOperationSimpleListener;
import com.lormelix.conference.GroupOperationUtils;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.contacts.ContactAuthorityManager;
import com.lormelix.contacts.ContactVersionAdapter;
import com.lormelix.contacts.SystemContactDataAdapter;
import com.lormelix.contacts.XMPPMessageDataManager;
import com.lormelix.data.ImGroupVo;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.im.ImManager;
import com.lormelix.im.callback.OnImCallBack;
import com.lormelix.manager.AdvHttpUtils;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.JSONUtil;
import com.lormelix.util.PhoneBookUtils;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.util.UriUtils;
import com.lormelix.view.ContactSearchView;
import com.lormelix.view.LetterListView;
import com.lormelix.xmpp.XMPPMessage;
import com.lormelix.xmpp.XMPPUtils;
import com.example.imagelibrary.ImageManager;
import com.example.imagelibrary.callback.LoadImageCallBack;
import com.example.imagelibrary.image.Options;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.ContextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Listens to itself for clicks, letter-index touches, group-creation results and ad-upload
 * results, so every asynchronous outcome comes back into this activity's fields.
 */
public class ShareActivity extends FragmentActivityBase implements AdapterView.OnItemClickListener,
		LetterListView.OnTouchingLetterChangedListener, View.OnClickListener,
		GroupOperationSimpleListener.OnConferenceGroupUpdateListener,
		GroupOperationSimpleListener.OnGroupCreateSuccussedListener, AdvHttpUtils.OnAdvUploderCallBackLister {
	private static final String TAG = "ShareActivity";
	public static final String TYPE = "delete";
	/**
	 * Selected members keyed by member id or typed number; a LinkedHashMap keeps insertion order,
	 * and initDataBind puts the sender in first. That order lets the OK handler treat value index
	 * 0 as the sender, show size minus one as the count, and use index 1 as the sole recipient
	 * when the size is 2.
	 */
	private final Map<String, GroupMember> numSet = new LinkedHashMap<String, GroupMember>();
	public static final String GROUPMEMBERLIST = "groupmenberlist";
	public static final String ORIGINALMEMBERLIST = "originalmemberlist";
	public static final String ADDGROUPMEMBER = "addgroupmember";
	public static final String ADDTEMPMEMBER = "addtempmember";
	public static final String GROUPCALL = "call";
	public static final String GROUPCHAT = "chat";
	public static final String GROUPTYPE = "type";
	public static final int CLOUDFRIEND = 1;
	public static final int CONTACT_TYPE_TALDAZO = 1;
	public static final int CONTACT_TYPE_PHONEBOOK = 0;
	public static final int DEFAULT_TEXT_SIZE = 15;
	public static final int MAX_COUNT = 25;
	public static final int POSITIONFLAG = 0;
	public static final int REQUEST_CODE_ADD_MEMBER = 1;
	private String grouptype;
	/**
	 * Columns read from the phonebook content URI; the loader sorts them by spellchar.
	 */
	private static final String[] CONTACT_PROJECTION = { "_id", "username", "phone", "lookupkey",
			"CONTACTID", "sort_key", "spellchar" };
	/**
	 * Columns read from the cloud-contact content URI; spellchar is scanned again by
	 * onTouchingLetterChanged for the letter index.
	 */
	private static final String[] TALDAZO_PROJECTION = { "_id", "user_id", "username", "lookupkey",
			"CONTACTID", "phone", "remark", "spellchar", "potraitthumbnailurl",
			"portraiturl" };
	/**
	 * Sort order used by every query in onCreateLoader, so both lists are ordered by spellchar.
	 */
	private static final String TALDAZO_SORTORDER = "spellchar";
	private GroupOperationUtils groupOperationUtils;
	// 转发的消息内容
	private String ShareText;
	// 转发的消息类型
	private int ShareTpye;
	/**
	 * Cloud user names handed to the phonebook adapter when it is built in initDataBind.
	 */
	private List<String> listCloudName;
	protected ListView listView;
	/**
	 * Request code for the group chooser; onActivityResult forwards its data only when the chooser
	 * returns RESULT_OK.
	 */
	public static final int SHARE_GROUP_CHOSE_ACTIVITY_REQUEST_CODE = 11001;
	/**
	 * Result extra key under which SendShareMessage returns the last message it built.
	 */
	public static final String SHARE_MESSAGE_EXTRA = "share_message";

	private ContactSearchView contactSearchView;
	private EditText contact_autotextview;
	private ImageView iv_add;
	private LinearLayout ll_contact, ll_friend;
	private LinearLayout ll_title;
	private TextView tv_title;
	private TextView tv_ok;
	protected ImCloudFriendSelectAdapter imCloudFriendSelectAdapter = null;
	protected ImContactSelectAdapter imContactSelectAdapter = null;
	private ContactVersionAdapter contactVersionAdapter = null;
	private LetterListView letterListView;
	private LinearLayout ll_select;
	private LinearLayout ll_bottom;
	private RelativeLayout rl_bottom;
	private LinearLayout ll_back;
	private User mLoginUser;
	/**
	 * Starts false with the cloud-friend list shown; changeButtonBj flips it after each switch, so
	 * true means the phonebook list is currently shown.
	 */
	private boolean isLeft = false;
	private List<String> originalMemberNumList = null;
	/**
	 * Set to CLOUDFRIEND (1) or CONTACT_TYPE_PHONEBOOK (0) by changeButtonBj; only the
	 * cloud-friend value makes the letter index scroll.
	 */
	protected int currentType = CLOUDFRIEND;
	private UserInfo userInfo;
	/**
	 * Filled only by handleSendMultipleImages; with share type 5, each entry's getName() is sent
	 * as the path of a separate photo message.
	 */
	private List<SharePicList> SharePicList = new ArrayList<SharePicList>();
	private Intent intent;
	private String action;
	private String type;
	private String imagepath = "";
	private String userId;
	/**
	 * Value of the ADVSHARE extra, passed on unchanged to the group chooser.
	 */
	private String ShareForm = "";
	private Configuration configuration;
	private DialogUtil dialogUtil;
	private boolean isLogin = false;
	private int advid;
	private AdvHttpUtils advHttpUtils;
	/** 群聊组成员 **/
	private List<GroupMember> groupMemberList1;
	/**
	 * Set at the end of a logged-in onCreate and cleared in onDestroy only if it still points at
	 * the same activity, so a newer instance is not wiped by an older one being destroyed.
	 */
	private static volatile ShareActivity instance = null;
	/** 群聊组成员 **/
	private List<GroupMember> groupMemberLists = new ArrayList<GroupMember>();
	/**
	 * sizes and groupMemberLists hold the selection passed to SendShareGroupMessage, so the
	 * ad-upload callbacks can later call Creatgroup with the same members.
	 */
	private int sizes;
	private SharedPreferences mPref;

	/**
	 * When the user is not logged in, no layout, adapters or listeners are set up and only the
	 * login dialog is shown. The order of the logged-in steps matters: initView must run before
	 * initDataBind, which uses contactSearchView and listView, and SelectType reads the share
	 * payload last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		intent = getIntent();
		action = intent.getAction();
		type = intent.getType();
		configuration = new AndroidConfiguration(this);
		isLogin = LoginUserManager.isLogined(configuration);
		dialogUtil = new DialogUtil(this);
		if (isLogin) {
			setContentView(R.layout.activity_select_friend_or_contact);
			contactVersionAdapter = ContactVersionAdapter.getContactVersionAdapter();
			mLoginUser = LoginUserManager.getLoginedUser(configuration);
			mPref = PreferenceManager.getDefaultSharedPreferences(this);
			groupOperationUtils = new GroupOperationUtils(this, mPref, this);
			userInfo = UserInfoDataManager.getUserInfoByPhonenum(mLoginUser.getUserNumber(), this);
			advHttpUtils = new AdvHttpUtils(this, mLoginUser, userInfo, null);
			advHttpUtils.setOnAdvUploderCallBackLister(this);
			initView();
			initDataBind();
			SelectType();
			instance = this;
		} else {
			dialogUtil.showLogin();
		}

	}

	/**
	 * Returns null before any logged-in onCreate has run and after that instance has been
	 * destroyed.
	 */
	public static ShareActivity getInstance() {
		return instance;
	}

	public void SelectType() {
		ShareText = intent.getStringExtra("SHARE_TEXT");
		ShareTpye = intent.getIntExtra("SHARE_TYPE", 0);
		ShareForm = intent.getStringExtra("ADVSHARE");
		advid = intent.getIntExtra("ADVID", 0);
		Log.i(TAG, "ShareText" + ShareText + "ShareTpye" + ShareTpye + "actione" + action + "type" + type);
		if (TextUtils.isEmpty(ShareText)) {
			if (Intent.ACTION_SEND.equals(action) && type != null) {
				if ("text/plain".equals(type)) {
					handleSendText(intent); // 处理发送的文本。
				} else if (type.startsWith("image/")) {
					handleSendImage(intent); // 处理发送过来的图片
				}
			} else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
				if (type.startsWith("image/")) {
					handleSendMultipleImages(intent); // 处理发送过来的多张图片。
				}
			}
		}
	}

	/**
	 * 通过隐式意图调用系统分享，获取分享过来的文本
	 * 
	 * @param intent
	 */
	void handleSendText(Intent intent) {
		// A missing EXTRA_TEXT leaves ShareText and ShareTpye as SelectType read them.
		String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
		if (sharedText != null) {
			// 获取文本
			ShareText = sharedText;
			ShareTpye = 0;
		}
	}

	/**
	 * 通过隐式意图调用系统分享，获取分享过来的图片
	 * 
	 * @param intent
	 */
	void handleSendImage(Intent intent) {
		// Images inside the app's own data directory are ignored, which leaves the payload unset.
		Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (imageUri != null && !isAppPrivateFile(imageUri)) {
			// 该方法处理一张图片。
			SharUrl(imageUri);
		}
	}

	public void SharUrl(Uri url) {

		if (url.toString().indexOf("content://") == -1)

		{
			ShareText = url.toString();
		} else {
			ShareText = "file:///" + UriUtils.getFilePathByUri(this, url);
		}

		ShareTpye = 1;
	}

	/**
	 * Resolves the URI to a path, canonicalizes it (following ".." and symlinks), and reports
	 * whether it equals the app's data directory or lies beneath it. Example: with dataDir
	 * /data/data/p, the path /data/data/p/../p/files/x canonicalizes to /data/data/p/files/x and
	 * matches. Appending the separator stops /data/data/pq from matching /data/data/p. An empty
	 * path returns false, so it is accepted; an IOException returns true, so the file is dropped.
	 */
	private boolean isAppPrivateFile(Uri uri) {
		String path;
		if (uri.toString().indexOf("content://") == -1) {
			path = uri.getPath();
		} else {
			path = UriUtils.getFilePathByUri(this, uri);
		}
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		try {
			String canonical = new File(path).getCanonicalPath();
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}

	/**
	 * 通过隐式意图调用系统分享，获取分享过来的多张图片
	 * 
	 * @param intent
	 */
	void handleSendMultipleImages(Intent intent) {
		// Null entries and private files are filtered out before conversion. Share type 5 is set
		// even when every URI was dropped, which leaves the picture list empty.
		ArrayList<Uri> sharedUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		if (sharedUris != null) {
			ArrayList<Uri> uriList = new ArrayList<Uri>();
			for (Uri uri : sharedUris) {
				if (uri != null && !isAppPrivateFile(uri)) {
					uriList.add(uri);
				}
			}
			// 将分享过来的多张图片全部转换为列表
			SharePicList = JSONUtil.changetoList(this, uriList);
			ShareTpye = 5;
		}
	}

	/**
	 * Shows a confirm dialog with the recipient's name and thumbnail. On confirm, type 5 sends one
	 * type-1 photo message per picture and any other type sends a single message. Only the last
	 * built message goes into the result. If buildMessage returned null, for example for a
	 * location without coordinates or an empty picture list, no result is set but the activity
	 * still finishes. An empty group id from the member yields a NORMAL packet.
	 */
	public void SendShareMessage(final GroupMember groupMember) {
		DialogUtil.showNormalShareDialogActivity(this, getString(R.string.share_title), groupMember.getMemberName(), null, null,
				groupMember.getPortraitThumbnailUrl(), ShareTpye, new DialogUtil.OnDialogclickListenr() {
					@Override
					public void onClickCallBack(boolean isRight) {
						// 如果点击了确定按钮
						if (isRight) {
							XMPPMessage xmppMessage = null;
							if (ShareTpye == 5) {
								for (SharePicList sharePicList : SharePicList) {
									xmppMessage = buildMessage(ShareActivity.this, mLoginUser, groupMember.getMemberId(),
											groupMember.getMemberName(), groupMember.getGroupId(), 1,
											sharePicList.getName());
									if (xmppMessage != null) {
										ImManager.getInstance().sendMessage(ShareActivity.this, xmppMessage);
									}
								}
							} else {
								xmppMessage = buildMessage(ShareActivity.this, mLoginUser, groupMember.getMemberId(), groupMember.getMemberName(),
										groupMember.getGroupId(), ShareTpye, ShareText);
								if (xmppMessage != null) {
									ImManager.getInstance().sendMessage(ShareActivity.this, xmppMessage);
								}
							}
							if (xmppMessage != null) {
								Intent intent = new Intent();
								intent.putExtra(SHARE_MESSAGE_EXTRA, xmppMessage);
								setResult(RESULT_OK, intent);
							}
							finish();
						}
					}
				});
	}

	/**
	 * Saves the selection for the ad callbacks, then builds a dialog title from the members at
	 * indices 1 to 3, skipping index 0, the sender. Example: names [Me, A, B, C, D] with size 5
	 * give "A,B,C". Size 2 gives "A," with a trailing comma, and size 1 uses index 0. The result
	 * is cut to 25 characters; an empty name shows a tip instead of the dialog. Confirming calls
	 * Creatgroup, which rebuilds the same name.
	 */
	public void SendShareGroupMessage(final int size, final List<GroupMember> groupMemberList) {
		sizes = size;
		groupMemberLists = groupMemberList;
		String strName = "";
		if (size > 3) {
			strName = strName.concat(groupMemberList.get(1).getMemberName().concat(","))
					.concat(groupMemberList.get(2).getMemberName().concat(",").concat(groupMemberList.get(3).getMemberName()));
		} else if (size == 3) {
			strName = strName.concat(groupMemberList.get(1).getMemberName().concat(","))
					.concat(groupMemberList.get(2).getMemberName());
		} else if (size == 2) {
			strName = strName.concat(groupMemberList.get(1).getMemberName().concat(","));
		} else if (size == 1) {
			strName = strName.concat(groupMemberList.get(0).getMemberName());
		}
		if (!TextUtils.isEmpty(strName) && strName.length() > 25) {
			strName = strName.substring(0, 25);
		}
		if (TextUtils.isEmpty(strName)) {
			ContextUtils.showToast(this, R.string.group_empty_tip);
		} else {
			String imageUri = "drawable://" + R.drawable.group_default_portrait;
			DialogUtil.showNormalShareDialogActivity(this, getString(R.string.share_title), strName, null, null, imageUri, ShareTpye,
					new DialogUtil.OnDialogclickListenr() {

						@Override
						public void onClickCallBack(boolean isRight) {
							// 如果点击了确定按钮
							if (isRight) {
								Creatgroup(size, groupMemberList);
							}
						}
					});
		}
	}

	/**
	 * Sends the stored ad id and the current time in milliseconds; the outcome arrives in
	 * OnAdvUploderSuccessBack or OnAdvUploderFailureBack, and both go on to create the group.
	 */
	public void statrUploderAdv(String type) {
		int id = advid;
		String time = String.valueOf(System.currentTimeMillis());

		advHttpUtils.UploderAdvTask(this, type, id, time, "", "");
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// The OK label shows the selection count; AddBottomView and the two listeners below
		// rewrite it.
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);

		findViewById(R.id.select).setVisibility(View.GONE);
		ll_select = (LinearLayout) findViewById(R.id.select_im);
		ll_select.setBackgroundResource(R.drawable.no);
		ll_select.setVisibility(View.VISIBLE);

		ll_contact = (LinearLayout) findViewById(R.id.ll_contact);
		ll_contact.setOnClickListener(this);
		ll_back = (LinearLayout) findViewById(R.id.back);
		ll_back.setOnClickListener(this);

		ll_friend = (LinearLayout) findViewById(R.id.ll_friend);
		ll_friend.setOnClickListener(this);

		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_title.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.select_text_im);
		tv_title.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.listview);
		listView.setCacheColorHint(0);
		// The search view becomes a list header, so list positions are offset by
		// getHeaderViewsCount, which onTouchingLetterChanged adds back. Its helper row opens the
		// group chooser through onClick.
		contactSearchView = new ContactSearchView(this, getString(R.string.search_space));
		contactSearchView.initSearchView(onStartSearchContactListener);
		RelativeLayout rl_help = contactSearchView.getRl_helper();
		rl_help.setVisibility(View.VISIBLE);
		rl_help.setOnClickListener(this);
		contactSearchView.findViewById(R.id.iv_helper).setVisibility(View.GONE);
		TextView tv_helper = (TextView) contactSearchView.findViewById(R.id.tv_helper);
		tv_helper.setText(getString(R.string.im_group_text));
		contact_autotextview = (EditText) contactSearchView.findViewById(R.id.contact_autotextview);
		contactSearchView.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
		// The manual-number add button is hidden here but still wired to onClick, where the typed
		// digits are validated.
		iv_add = (ImageView) contactSearchView.findViewById(R.id.iv_add);
		iv_add.setVisibility(View.GONE);
		iv_add.setOnClickListener(this);
		listView.addHeaderView(contactSearchView);
		letterListView = (LetterListView) findViewById(R.id.letterlistview);
		letterListView.setBackgroundResource(R.drawable.no);
		letterListView.setOnTouchingLetterChangedListener(this);
		listView.setFastScrollEnabled(false);
		// Chips for selected members are added to this container, and their tags let them be found
		// again.
		ll_bottom = (LinearLayout) rl_bottom.findViewById(R.id.im_member);
	}

	/**
	 * 切换“云连好友”和“手机联系人的背景”
	 */
	private void changeButtonBj() {
		if (isLeft) {
			ll_friend.setBackgroundResource(R.drawable.im_select_left_down);
			ll_contact.setBackgroundResource(R.drawable.im_select_right_up);
			listView.setAdapter(null);
			listView.setAdapter(imCloudFriendSelectAdapter);
			contactVersionAdapter.init(this, listView, letterListView, imCloudFriendSelectAdapter, CLOUDFRIEND);
			currentType = CLOUDFRIEND;
			imCloudFriendSelectAdapter.notifyDataSetChanged();
		} else {
			imCloudFriendSelectAdapter.notifyDataSetChanged();
			ll_friend.setBackgroundResource(R.drawable.im_select_left_up);
			ll_contact.setBackgroundResource(R.drawable.im_select_right_down);
			listView.setAdapter(null);
			listView.setAdapter(imContactSelectAdapter);
			contactVersionAdapter.init(this, listView, letterListView, imContactSelectAdapter, CONTACT_TYPE_PHONEBOOK);
			currentType = CONTACT_TYPE_PHONEBOOK;
			imContactSelectAdapter.notifyDataSetChanged();
		}
		isLeft = !isLeft;
	}

	/**
	 * 数据绑定
	 */
	private void initDataBind() {
		// The sender becomes the first numSet entry, flagged as a cloud user. The name falls back
		// to the user id only when a cloud-contact record for the sender exists and the name is
		// empty.
		User user = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));
		grouptype = getIntent().getStringExtra(GROUPTYPE);
		listCloudName = CloudContactManager.getCloudContactUserNameList(this, LoginUserManager.getLoginedUserId(configuration));
		// 默认被邀请成员组包含创建者自己，所以初始化被邀请人时首先把群主自己加进
		GroupMember groupMember = new GroupMember();
		groupMember.setMemberId(user.getUserId());
		groupMember.setPortraitUrl(UserInfoDataManager.getPortraitUrl(this, user.getUserNumber()));
		groupMember.setPortraitThumbnailUrl(groupMember.getPortraitUrl());
		userId = user.getUserId();
		String name = user.getUserName();
		CloudContact cloudContact = CloudContactManager.getCloudContactByUserId(this, userId, LoginUserManager.getLoginedUserId(configuration));
		if (cloudContact != null) {
			groupMember.setContactId(cloudContact.getContactId());
			groupMember.setLookUpKey(cloudContact.getContactLookupKey());
			if (TextUtils.isEmpty(name)) {
				name = userId;
			}
		}
		groupMember.setMemberName(name);
		groupMember.setIsTaldazoUser(1);
		numSet.put(userId, groupMember);
		// In both add-member modes the helper row is hidden and ids of existing members go to the
		// adapters. The ORIGINALMEMBERLIST extra is required here because the loop reads every
		// element.
		if (ADDGROUPMEMBER.equals(grouptype) || ADDTEMPMEMBER.equals(grouptype)) {
			contactSearchView.findViewById(R.id.rl_helper).setVisibility(View.GONE);
			// 已存在的群聊组员列表
			List<GroupMember> originalGroupMemberList = getIntent().getParcelableArrayListExtra(ORIGINALMEMBERLIST);
			originalMemberNumList = new ArrayList<String>();
			for (GroupMember member : originalGroupMemberList) {
				originalMemberNumList.add(member.getMemberId());
			}
			imCloudFriendSelectAdapter = new ImCloudFriendSelectAdapter(this, null, false, userId, numSet, originalMemberNumList);
			imContactSelectAdapter = new ImContactSelectAdapter(this, null, listCloudName, userId, numSet, originalMemberNumList, true);
		} else {
			imCloudFriendSelectAdapter = new ImCloudFriendSelectAdapter(this, null, false, userId, numSet);
			imContactSelectAdapter = new ImContactSelectAdapter(this, null, listCloudName, userId, numSet, true);
		}
		imCloudFriendSelectAdapter.setGroupMemberCheckedListener(onGroupMemberCheckedListener);
		imContactSelectAdapter.setGroupMemberCheckedListener(onGroupMemberCheckedListener);

		// Loader ids 1 and 0 equal CONTACT_TYPE_TALDAZO and CONTACT_TYPE_PHONEBOOK; onCreateLoader
		// and onLoadFinished branch on those values to pick the query and the adapter.
		getSupportLoaderManager().initLoader(1, null, cursorLoaderCallBack);
		getSupportLoaderManager().initLoader(0, null, cursorLoaderCallBack);
		contactVersionAdapter.init(this, listView, letterListView, imCloudFriendSelectAdapter, CLOUDFRIEND);
		// 默认是显示云连好友列表
		listView.setAdapter(imCloudFriendSelectAdapter);
	}

	private ContactSearchView.OnStartSearchContactEventListener onStartSearchContactListener = new ContactSearchView.OnStartSearchContactEventListener() {

		@Override
		public void onStartSearchContact(String taldazoKey) {
			searchContact(taldazoKey);
		}

	};

	/**
	 * An empty key passes a null bundle, which restores the unfiltered queries. Both loaders
	 * restart so the hidden list is filtered too and matches when the user switches lists.
	 */
	private void searchContact(String taldazoKey) {
		Bundle bundle = null;
		if (!TextUtils.isEmpty(taldazoKey)) {
			bundle = new Bundle();
			bundle.putString("cloudconstant_key", taldazoKey);
		}
		getSupportLoaderManager().restartLoader(1, bundle, cursorLoaderCallBack);
		getSupportLoaderManager().restartLoader(0, bundle, cursorLoaderCallBack);
	}

	private LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallBack = new LoaderManager.LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
			String key = null;
			if (bundle != null) {
				key = bundle.getString("cloudconstant_key");
			}
			CursorLoader cursorLoader = null;
			if (id == CONTACT_TYPE_TALDAZO) {
				if (TextUtils.isEmpty(key)) {
					String selection = "IDENTITY = ? AND cloudusernumber =?";
					String[] selectionArgs = { "0", userId };
					cursorLoader = new CursorLoader(ShareActivity.this, ContactAuthorityManager.getContactContentUri(ShareActivity.this),
							TALDAZO_PROJECTION, selection, selectionArgs, TALDAZO_SORTORDER);
				} else {
					StringBuffer buffer = new StringBuffer("%");
					buffer.append(key).append("%");
					String selection = contactVersionAdapter.getCloudContactQuerySelection();
					selection += " AND cloudusernumber =?";
					String keyStr = buffer.toString();
					cursorLoader = new CursorLoader(ShareActivity.this, ContactAuthorityManager.getContactContentUri(ShareActivity.this),
							TALDAZO_PROJECTION, selection, new String[] { keyStr, keyStr, userId }, TALDAZO_SORTORDER);
				}
			} else {
				// Phonebook loader: with a key, rows whose sort_key or phone contains it are
				// returned; without one, all rows. Both are ordered by spellchar.
				SystemContactDataAdapter systemContactDataAdapter = new SystemContactDataAdapter();
				if (TextUtils.isEmpty(key)) {
					cursorLoader = new CursorLoader(ShareActivity.this, systemContactDataAdapter.getContentUri(ShareActivity.this),
							CONTACT_PROJECTION, null, null, TALDAZO_SORTORDER);
				} else {
					StringBuffer buffer = new StringBuffer("%");
					buffer.append(key).append("%");
					cursorLoader = new CursorLoader(ShareActivity.this, systemContactDataAdapter.getContentUri(ShareActivity.this),
							CONTACT_PROJECTION, "( sort_key like ? OR phone like ? )",
							new String[] { buffer.toString(), buffer.toString() }, TALDAZO_SORTORDER);
				}

			}
			return cursorLoader;

		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			if (loader.getId() == CONTACT_TYPE_TALDAZO) {
				if (imCloudFriendSelectAdapter != null) {
					imCloudFriendSelectAdapter.swapCursor(cursor);
				}
			} else {
				if (imContactSelectAdapter != null) {
					imContactSelectAdapter.swapCursor(cursor);
				}
			}

		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			if (loader.getId() == CONTACT_TYPE_TALDAZO) {
				if (imCloudFriendSelectAdapter != null) {
					imCloudFriendSelectAdapter.swapCursor(null);
				}
			} else {
				if (imContactSelectAdapter != null) {
					imContactSelectAdapter.swapCursor(null);
				}
			}

		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	protected void onDestroy() {
		// contactVersionAdapter is null when onCreate took the not-logged-in path; the catch
		// absorbs that along with any other failure in removing the overlay.
		try {
			contactVersionAdapter.removeOverlayTextView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onTouchingLetterChanged(char s) {
		if (listView.getCount() > 0) {
			if (s == '#') {
				listView.setSelection(0);
			} else {
				if (currentType == CLOUDFRIEND && imCloudFriendSelectAdapter != null) {
					Cursor cursor = imCloudFriendSelectAdapter.getCursor();
					int oldPosition = cursor.getPosition();

					int positionForSection = 0;
					int column_sortkey = cursor.getColumnIndex("spellchar");
					if (oldPosition >= 0) {

						if (cursor.moveToFirst()) {
							do {
								String sortKey = cursor.getString(column_sortkey);
								char firstChar = sortKey.charAt(0);
								if (firstChar == s) {
									positionForSection = cursor.getPosition();
									listView.setSelection(positionForSection + listView.getHeaderViewsCount());
									break;
								}
							} while (cursor.moveToNext());
						}
						// 恢复游标原来的位置
						cursor.moveToPosition(oldPosition);
					}
				} else if (currentType == CONTACT_TYPE_PHONEBOOK && imContactSelectAdapter != null) {
				}

			}

		}

	}

	// 创建群聊改变底部文字方法
	private void AddBottomView(String name, String number) {
		// Chips share one view id, so removal goes through the number tag set below, never through
		// the id.
		TextView tv = new TextView(this);
		tv.setId(R.id.tv_name);
		tv.setBackgroundResource(R.drawable.im_name_bj);// 设置背景
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
		tv.setTextColor(getResources().getColor(R.color.im_red));
		// The name argument is used as the phone number for the lookup. When a phonebook contact
		// with a non-empty name is found, that name is shown; otherwise the raw argument is shown.
		CloudContact contact = PhoneBookUtils.getContactByPhoneNum(this, name);
		if (contact != null) {
			String userName = contact.getUsername();
			if (TextUtils.isEmpty(userName)) {
				tv.setText("  " + name + "  ");
			} else {
				tv.setText("  " + userName + "  ");
			}
		} else {
			tv.setText("  " + name + "  ");
		}
		LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_params.setMargins(8, 2, 8, 2);
		tv.setLayoutParams(ll_params);
		tv.setPadding(12, 0, 12, 0);
		tv.setGravity(Gravity.CENTER);
		tv.setTag(number);
		tv.setTextColor(getResources().getColor(R.color.im_red));
		tv.setOnClickListener(numDeleteClickListen);
		// Index 0 puts the newest chip first.
		ll_bottom.addView(tv, 0);
		// Subtracts one for the sender; example: sender plus two picks gives a numSet size of 3
		// and a count of 2.
		if (numSet.size() > 0) {
			tv_ok.setText(getString(R.string.im_select_ok, numSet.size() - 1));
		} else {
			tv_ok.setText(getString(R.string.ok));
		}
	}

	private OnGroupMemberCheckedEventListener onGroupMemberCheckedListener = new OnGroupMemberCheckedEventListener() {
		@Override
		public void onGroupMemberSelected(boolean checked, String number, String name) {
			if (checked) {
				AddBottomView(name, number);
			} else {
				View view = ll_bottom.findViewWithTag(number);
				if (view != null) {
					ll_bottom.removeView(view);
					if (numSet.size() > 0) {
						tv_ok.setText(getString(R.string.im_select_ok, numSet.size() - 1));
					} else {
						tv_ok.setText(getString(R.string.ok));
					}
				}
			}
			if (!isLeft) {
				imCloudFriendSelectAdapter.notifyDataSetChanged();
			} else {
				imContactSelectAdapter.notifyDataSetChanged();
			}
		}

	};

	private View.OnClickListener numDeleteClickListen = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The chip's tag is the numSet key, so removing the chip also drops that member. All
			// remaining keys, including the sender's id, are then passed to both adapters as their
			// member list before both are refreshed.
			ll_bottom.removeView(v);
			String number = (String) v.getTag();
			numSet.remove(number);
			if (numSet.size() > 0) {
				tv_ok.setText(String.format(getString(R.string.im_select_ok), numSet.size() - 1));
			} else {
				tv_ok.setText(getString(R.string.ok));
			}
			List<String> selectedNumberList = new ArrayList<String>();
			Iterator<String> keyIt = numSet.keySet().iterator();
			while (keyIt.hasNext()) {
				String num = keyIt.next();
				selectedNumberList.add(num);
			}
			imCloudFriendSelectAdapter.setOriginalMemberList(selectedNumberList);
			imContactSelectAdapter.setOriginalMemberList(selectedNumberList);
			imCloudFriendSelectAdapter.notifyDataSetChanged();
			imContactSelectAdapter.notifyDataSetChanged();
		}
	};

	// 创建群聊
	public void Creatgroup(int size, List<GroupMember> groupMemberList) {
		// Builds the group name exactly as SendShareGroupMessage does. The member list is kept for
		// initDefaultTip, and the group gets a random UUID id, public type, the sender as founder,
		// and notifications on. Success is reported asynchronously to OnGroupCreateSucceeded.
		String strName = "";
		if (size > 3) {
			strName = strName.concat(groupMemberList.get(1).getMemberName().concat(","))
					.concat(groupMemberList.get(2).getMemberName().concat(",").concat(groupMemberList.get(3).getMemberName()));
		} else if (size == 3) {
			strName = strName.concat(groupMemberList.get(1).getMemberName().concat(","))
					.concat(groupMemberList.get(2).getMemberName());
		} else if (size == 2) {
			strName = strName.concat(groupMemberList.get(1).getMemberName().concat(","));
		} else if (size == 1) {
			strName = strName.concat(groupMemberList.get(0).getMemberName());
		}
		if (!TextUtils.isEmpty(strName) && strName.length() > 25) {
			strName = strName.substring(0, 25);
		}
		if (TextUtils.isEmpty(strName)) {
			ContextUtils.showToast(this, R.string.group_empty_tip);
		} else {
			groupMemberList1 = groupMemberList;
			GroupInfo groupInfo = new GroupInfo();
			String code = UUID.randomUUID().toString();
			groupInfo.setGroupId(code);
			groupInfo.setName(strName);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ll_friend:
		case R.id.ll_contact:
			changeButtonBj();
			break;
		default:
			switch (v.getId()) {
			// Branches on the numSet size, which includes the sender. In temp-member mode, every
			// non-sender entry is returned under result code REQUEST_CODE_ADD_MEMBER through this
			// activity's own intent.
			case R.id.tv_ok:
				int size = numSet.size();
				if (size > 0 && ADDTEMPMEMBER.equals(grouptype)) {
					List<GroupMember> addMemberList = new ArrayList<GroupMember>();
					for (GroupMember member : numSet.values()) {
						// 去除群聊主
						if (!userId.equals(member.getMemberId())) {
							addMemberList.add(member);
						}
					}
					getIntent().putParcelableArrayListExtra(GROUPMEMBERLIST, (ArrayList<GroupMember>) addMemberList);
					setResult(REQUEST_CODE_ADD_MEMBER, getIntent());
					finish();
				} else if (size > 0 && ADDGROUPMEMBER.equals(grouptype)) {
					List<GroupMember> addMemberList = new ArrayList<GroupMember>();
					for (GroupMember member : numSet.values()) {
						if (!userId.equals(member.getMemberId())) {
							addMemberList.add(member);
						}
					}
					if (addMemberList.size() < 1) {
						Toast.makeText(this, R.string.im_group_nonum_tip, Toast.LENGTH_SHORT).show();
					} else {
						SendShareGroupMessage(size, new ArrayList<GroupMember>(numSet.values()));
					}
				} else if (size < 2) {
					ContextUtils.showToast(ShareActivity.this, R.string.im_group_nonum_tip);
				} else {
					ArrayList<GroupMember> gmList = new ArrayList<GroupMember>(size);
					Iterator<GroupMember> it = numSet.values().iterator();
					while (it.hasNext()) {
						GroupMember gm = it.next();
						gmList.add(gm);
					}
					Log.i(TAG, "size" + size);
					if (size == 2) {
						GroupMember groupMember = gmList.get(1);
						SendShareMessage(groupMember);
					} else {
						SendShareGroupMessage(size, gmList);
					}

				}
				break;
			case R.id.iv_add:
				// Accepts a typed number only if it is non-empty, digits only, not already
				// selected and not an existing member. It is stored under the number, with the
				// number as its name, and gets a chip.
				String num = contact_autotextview.getText().toString();
				if (TextUtils.isEmpty(num)) {
					ContextUtils.showToast(ShareActivity.this, R.string.input_null);
				} else if (!TextUtils.isDigitsOnly(num)) {
					ContextUtils.showToast(ShareActivity.this, R.string.digit_only);
				} else if (numSet.containsKey(num)) {
					ContextUtils.showToast(ShareActivity.this, R.string.im_num_exist);
				} else if (originalMemberNumList != null && originalMemberNumList.contains(num)) {
					ContextUtils.showToast(ShareActivity.this, R.string.im_num_exist);
				} else {
					contact_autotextview.setText("");
					GroupMember groupMember = new GroupMember();
					groupMember.setMemberName(num);
					groupMember.setMemberNumber(num);
					numSet.put(num, groupMember);
					AddBottomView(num, num);
					if (imCloudFriendSelectAdapter != null) {
						imCloudFriendSelectAdapter.notifyDataSetChanged();
					}
					if (imContactSelectAdapter != null) {
						imContactSelectAdapter.notifyDataSetChanged();
					}
				}
				break;
			case R.id.rl_helper:
				// Passes the whole share payload to the group chooser; the chooser's RESULT_OK is
				// forwarded in onActivityResult.
				Intent intent2 = new Intent(this, ShareGroupChoseActivitys.class);
				intent2.putExtra("imgepath", imagepath);
				intent2.putExtra("SHARE_TEXT", ShareText);
				// 5 等于共享多张图片，1==图片，3==位置导航 ,0==文字
				intent2.putExtra("SHARE_TYPE", ShareTpye);
				intent2.putExtra("ADVID", advid);
				intent2.putExtra("ADVSHARE", ShareForm);
				// The picture list is wrapped as the single element of the extra list, not spread
				// into it.
				if (SharePicList.size() > 0) {
					ArrayList pic = new ArrayList<>();
					pic.add(SharePicList);
					intent2.putParcelableArrayListExtra("SHARE_IMAGE_PICLIST", pic);
				}
				startActivityForResult(intent2, SHARE_GROUP_CHOSE_ACTIVITY_REQUEST_CODE);
				break;
			}
			break;
		}
	}

	@Override
	public void OnConferenceGroupUpdateSuccussed(String groupId) {
	}

	@Override
	public void OnGroupCreateSucceeded(String code, String name, String groupType, String receiveId) {
		initDefaultTip(code, name);
		ImGroupVo imGroupVo = new ImGroupVo();
		imGroupVo.setUserid(mLoginUser.getUserId());
		imGroupVo.setTip(receiveId);
		imGroupVo.setGroup_id(code);
		ImManger.InsertNewGroupInfo(this, imGroupVo, imGroupVo.getUserid());
		if (ShareTpye == 5) {
			for (SharePicList sharePicList : SharePicList) {
				XMPPMessage xmppMessage = buildMessage(this, mLoginUser, receiveId, name, code, 1,
						sharePicList.getName());
				if (xmppMessage != null) {
					ImManager.getInstance().sendMessage(ShareActivity.this, xmppMessage);
				}
			}
		} else {
			XMPPMessage xmppMessage = buildMessage(this, mLoginUser, receiveId, name, code, ShareTpye, ShareText);
			if (xmppMessage != null) {
				ImManager.getInstance().sendMessage(ShareActivity.this, xmppMessage);
			}
		}
		finish();
	}

	/**
	 * The tip text and title use the members at indices 1 and 2 of the list saved by Creatgroup,
	 * so that list needs at least three entries. A list of exactly three uses the shorter invite
	 * string. The database write runs on a new thread, so it may finish after the messages are
	 * sent.
	 */
	private void initDefaultTip(final String mChatUri, final String mChatUserName) {
		Date sendMsgDate = new Date();
		final XMPPMessage xmppMessage = new XMPPMessage(XMPPUtils.MessageOrientationEnum.OUT, sendMsgDate);
		xmppMessage.setServerDateTime(sendMsgDate);
		if (groupMemberList1.size() == 3) {
			xmppMessage.setContent(ShareActivity.this.getString(R.string.invite_tip_less, groupMemberList1.get(1).getMemberName(),
					groupMemberList1.get(2).getMemberName()));
		} else {
			xmppMessage.setContent(ShareActivity.this.getString(R.string.invite_tip, groupMemberList1.get(1).getMemberName(),
					groupMemberList1.get(2).getMemberName()));
		}
		xmppMessage.setFileType(XMPPUtils.FileTypeEnum.MESSAGE);
		xmppMessage.setSender(userId);
		xmppMessage.setReceiver(mChatUri);
		xmppMessage.setGroupId(mChatUri);
		xmppMessage.setType(XMPPUtils.PacketTypeEnum.GROUPSEND);
		xmppMessage.setTitle(groupMemberList1.get(1).getMemberName() + "、" + groupMemberList1.get(2).getMemberName() + "...");
		xmppMessage.setSendStatus(XMPPUtils.MessageStatusEnum.SENDING);

		new Thread() {
			@Override
			public void run() {
				XMPPMessageDataManager.insertGroupMessage(ShareActivity.this, userId, String.valueOf((new Date().getTime())), xmppMessage, mChatUri,
						mChatUserName);
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The add-member request forwards its data whatever the result code; the group chooser is
		// forwarded only on RESULT_OK. Both cases finish this activity.
		if (requestCode == REQUEST_CODE_ADD_MEMBER) {
			setResult(REQUEST_CODE_ADD_MEMBER, data);
			finish();
		} else if (requestCode == SHARE_GROUP_CHOSE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showNoRewardDialog(String message) {
		// The message argument is not shown. Confirming still creates the group with the selection
		// saved by SendShareGroupMessage.
		DialogUtil.showNormalDialogActivity(this, getString(R.string.shake_adv_notreword), new DialogUtil.OnDialogclickListenr() {
			@Override
			public void onClickCallBack(boolean isRight) {
				// 如果点击了确定按钮
				if (isRight) {
					Creatgroup(sizes, groupMemberLists);
				}
			}
		});
	}

	// 广告的回调
	@Override
	public void OnAdvUploderSuccessBack(String message, String type) {
		// Success and failure of the ad upload both hide the progress dialog. Success creates the
		// group at once; failure asks first.
		ProgressDialogUtil.hide();
		Creatgroup(sizes, groupMemberLists);
	}

	@Override
	public void OnAdvUploderFailureBack(String message, String type) {
		ProgressDialogUtil.hide();
		showNoRewardDialog(message);
	}

	/**
	 * Share type codes: 0 and 2 are plain text, 1 is a photo path, 3 is a location
	 * "lng|lat|address", 4 a link, 6 to 9 tagged text, 10 a file, and 11 a forwarded file
	 * "text|path|size". A non-empty group id makes it a GROUPSEND packet; otherwise it is NORMAL.
	 * Any other code, including 5, returns a message with only the common fields.
	 */
	public static XMPPMessage buildMessage(Context context, User loginUser, String receiverId, String receiverName, String groupId, int shareType,
			String shareText) {
		XMPPMessage xmppMessage = null;
		Date date = new Date();
		xmppMessage = new XMPPMessage(XMPPUtils.MessageOrientationEnum.OUT, date);
		xmppMessage.setServerDateTime(date);
		xmppMessage.setSender(loginUser.getUserId());
		xmppMessage.setSenderName(loginUser.getUserName());
		xmppMessage.setReceiver(receiverId);
		xmppMessage.setReceiverName(receiverName);
		if (!TextUtils.isEmpty(groupId)) {
			xmppMessage.setGroupId(groupId);
			xmppMessage.setType(XMPPUtils.PacketTypeEnum.GROUPSEND);
		} else {
			xmppMessage.setType(XMPPUtils.PacketTypeEnum.NORMAL);
		}
		xmppMessage.setSendStatus(XMPPUtils.MessageStatusEnum.SENDING);
		switch (shareType) {
		case 0:
		case 2:
			xmppMessage.setFileType(XMPPUtils.FileTypeEnum.MESSAGE);
			xmppMessage.setContent(shareText);
			xmppMessage.setMessageType("");
			break;
		case 1:
			xmppMessage.setFileType(XMPPUtils.FileTypeEnum.PHOTO);
			String path = shareText;
			if (shareText.startsWith("file://")) {
				path = shareText.replaceFirst("file://", "");
			}
			xmppMessage.setFilePath(path);
			xmppMessage.setOriginalFilePath(path);
			xmppMessage.setContent(path);
			break;
		case 3:
			String address = "";
			String longitude = null;
			String latitude = null;
			// The pipe is escaped because split takes a regex. Example: "113.9|22.5|Main St" gives
			// a location message with the same three parts. "113.9" alone has no latitude, so null
			// is returned and the callers send nothing.
			String[] spStr = shareText.split("\\|");
			// 数组前两个都是经纬度
			for (int i = 0; i < spStr.length; i++) {
				switch (i) {
				case 0:
					longitude = spStr[i];
					break;
				case 1:
					latitude = spStr[i];
					break;
				case 2:
					address = spStr[i];
					break;
				default:
					break;
				}
			}
			if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
				xmppMessage.setMessageType("location");
				xmppMessage.setContent(longitude.concat("|").concat(latitude).concat("|").concat(address));
				xmppMessage.setFileType(XMPPUtils.FileTypeEnum.MESSAGE);
			} else {
				xmppMessage = null;
			}
			break;
		case 4:
			xmppMessage.setFileType(XMPPUtils.FileTypeEnum.MESSAGE);
			xmppMessage.setContent(shareText);
			xmppMessage.setMessageType("linkurl");
			break;
		case 6:
			xmppMessage.setFileType(XMPPUtils.FileTypeEnum.MESSAGE);
			xmppMessage.setContent(shareText);
			xmppMessage.setMessageType("ad");
			break;
		case 7:
			xmppMessage.setFileType(XMPPUtils.FileTypeEnum.MESSAGE);
			xmppMessage.setContent(shareText);
			xmppMessage.setMessageType("merchant_share");
			break;
		case 8:
			xmppMessage.setFileType(XMPPUtils.FileTypeEnum.MESSAGE);
			xmppMessage.setContent(shareText);
			xmppMessage.setMessageType("web_linkurl");
			break;
		case 9:
			xmppMessage.setFileType(XMPPUtils.FileTypeEnum.MESSAGE);
			xmppMessage.setContent(shareText);
			xmppMessage.setMessageType("eunion_share");
			break;
		case 10:
			xmppMessage.setFileType(XMPPUtils.FileTypeEnum.FILE);
			xmppMessage.setFilePath(shareText);
			xmppMessage.setOriginalFilePath(shareText);
			// Content is only the file's name; the full path goes into both path fields.
			xmppMessage.setContent(new File(shareText).getName());
			break;
		case 11:
			xmppMessage.setFileType(XMPPUtils.FileTypeEnum.MESSAGE);
			// Expects three pipe-separated parts. Example: "note|/x/y.pdf|2048" gives content
			// "note", path /x/y.pdf and size 2048. Control then falls into default, which only
			// breaks.
			String[] parts = shareText.split("\\|");
			xmppMessage.setContent(parts[0]);
			xmppMessage.setFilePath(parts[1]);
			xmppMessage.setOriginalFilePath(parts[1]);
			xmppMessage.setFileSize(Long.parseLong(parts[2]));
			xmppMessage.setMessageType("typeFileForward");
		default:
			break;
		}
		return xmppMessage;
	}

	// 加载原图后发送图片消息，并广播发送结果
	private static void sharePhotoMessageAsync(final Context context, final XMPPMessage xmppMessage) {
		// Loads the image at the message's path with option type 3. On success it points the
		// message at the loaded file, sends it, and broadcasts im_send_success or im_send_failed
		// with the message attached. A failed load sends and broadcasts nothing.
		ImageManager.getImageLoader().loadImage(context, xmppMessage.getFilePath(),
				new Options.Builder().setType(3).build(), new LoadImageCallBack<File>() {
					@Override
					public void onLoadStart(Drawable placeholderDrawable) {

					}

					@Override
					public void onLoadFailed(Drawable errorDrawable) {

					}

					@Override
					public void onLoadSuccess(File resource) {
						xmppMessage.setFilePath(resource.getPath());
						ImManager.getInstance().sendMessage(context, xmppMessage, new OnImCallBack() {
							@Override
							public void onSuccess(XMPPMessage xmppMessage) {
								Intent intent = new Intent("im_send_success");
								intent.putExtra("xmppMessage", xmppMessage);
								context.sendBroadcast(intent);
							}

							@Override
							public void onFailed(XMPPMessage xmppMessage) {
								Intent intent = new Intent("im_send_failed");
								intent.putExtra("xmppMessage", xmppMessage);
								context.sendBroadcast(intent);
							}
						});
					}
				});
	}
}
