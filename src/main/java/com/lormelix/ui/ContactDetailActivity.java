/*
 * Shows the detail screen for one person, built from intent extras that may carry a cloud user id,
 * a phone-book lookup key, a phone number or a search text. onCreate copies these into a
 * CloudContact and finishes at once if all four are empty. Otherwise init classifies the person
 * into one of four view types, builds the header, shop list and overflow menu, and sets the
 * message or unblock button. Each onResume posts a signed user_info request whose reply fills the
 * shop list and overwrites the contact's profile fields and header. Menu actions start confirm
 * dialogs and async tasks, whose callbacks update local stores and then either refresh or close
 * the screen.
 */
package com.lormelix.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelix.TaldazoMainActivity;
import com.lormelix.R;
import com.lormelix.SettingActivityBase;
import com.lormelix.adapter.ContactDetailShopAdapter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.CallLogItem;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.contacts.ContactOperationUtil;
import com.lormelix.contacts.XMPPMessageDataManager;
import com.lormelix.manager.BlockListDataManager;
import com.lormelix.network.LeGoApiManager;
import com.lormelix.publicnumber.EUnionSummaryActivity;
import com.lormelix.publicnumber.PublicChatActivity;
import com.lormelix.publicnumber.Vo.EUnionMerchantVo;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.PhoneBookUtils;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.view.PopMemuView;
import com.lormelix.xmpp.ChatActivity;
import com.network.DefaultNetworkCallBack;
import com.network.NetworkManager;

import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.common.util.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for button clicks, for the block and delete task results and for the
 * header's send callback. Both the shop list and the popup menu deliver item clicks to the same
 * onItemClick, which tells them apart by the adapter view id.
 */
public class ContactDetailActivity extends SettingActivityBase implements View.OnClickListener,
		AdapterView.OnItemClickListener, ContactOperationUtil.OnModBlockListener,
		ContactOperationUtil.OnDelFriendListener, DetailHeaderBase.OnClickSendListener {

	/**
	 * Phone-book entry with no cloud record; its menu offers only the system contact editor.
	 */
	public static final int DETAILVIEW_TYPE_CONTACT = 0;

	/**
	 * Cloud friend found by user id or number whose record carries no phone-book lookup key.
	 */
	public static final int DETAILVIEW_TYPE_CLOUD = 1;

	/**
	 * Default type, kept when no local lookup matches; its menu offers add friend and block.
	 */
	public static final int DETAILVIEW_TYPE_NUMBER = 2;
	
	/**
	 * Both a phone-book entry and a cloud record matched, or a block-list record was found for a
	 * phone-book contact's number.
	 */
	public static final int DETAILVIEW_TYPE_CONTACTANDCLOUD = 3;

	static final int REQUEST_CODE_CONTACT = 1002;

    /**
     * Request code used when opening the system contact editor; onActivityResult does not act on
     * it.
     */
    static final int REQUEST_CODE_EDIT = 1003;
    
    /**
     * The only request code whose result onActivityResult reads, taking the new name from the
     * "name" extra.
     */
    private static final int REQUEST_CODE_REMARK = 1001;

	/**
	 * Stays NUMBER unless distingType finds a match, and selects both the menu contents and the
	 * meaning of each menu position.
	 */
	private int mCurrentViewType = DETAILVIEW_TYPE_NUMBER;
	
	/**
	 * Logged-in user's id, read in onCreate before any lookup that needs it.
	 */
	private String myId = "";

	private ListView mListView;

	private LinearLayout ll_back;
	
	
	private ImageView btn_more_select;

	private ContactDetailHeader mContactDetailHeader;
    private ContactDetailShopAdapter contactDetailShopAdapter;
	private CloudContact contact;
	private RelativeLayout rl_free;
	private TextView tv_free;
	private User loginUser;
	private Configuration configuration;

	private final List<CallLogItem> mHistoryCallLogList = new ArrayList<CallLogItem>();

	/**
	 * Icons for remark, edit, block and delete, paired by index with the names from the string
	 * array that initPopMemuData selects, so entry i goes with name i and with case i in
	 * onItemClick.
	 */
	private int draw_detail_cloudandcontact[] = { R.drawable.btn_remark,R.drawable.btn_icon_edit,
				R.drawable.btn_block_contact,
				R.drawable.btn_del };
	/**
	 * Single edit icon for the plain phone-book contact menu.
	 */
	private int draw_detail_contact[] = {R.drawable.btn_icon_edit};
	private PopMemuView popMemuView;

	/**
	 * Icons for remark, block and delete; the number-only menu also takes its icons from this
	 * array by index.
	 */
	private int draw_detail_cloud[] = { R.drawable.btn_remark,
			R.drawable.btn_block_contact,
			R.drawable.btn_del };
	
	/**
	 * Incoming number filtered once in onCreate from the raw extra, before distingType may replace
	 * contact, and used for cloud lookups by number.
	 */
	private String ezyPhome =null; 
	/**
	 * Replaced by setupMessageButtonView with the phone-book numbers stored under the contact id.
	 */
	private List<String> mNumList = new ArrayList<String>();
    /**
     * "SearchText" extra; when non-empty it takes precedence over the contact's user id as the
     * server target and for the block check.
     */
    private String searchText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The contact is assembled from the extras first because distingType, setupView and
		// requestData all read these fields.
		contact = new CloudContact();
		contact.setUserid(getIntent().getStringExtra("cloudconstant_userid"));
		contact.setContactLookupKey(getIntent().getStringExtra("cloudconstant_key"));
		contact.setUsername(getIntent().getStringExtra("cloudconstant_name"));
		contact.setPhoneNumber(getIntent().getStringExtra("cloudconstant_number"));
		// Uses the number from the extra, so later changes to contact do not alter this value.
		ezyPhome = PhoneBookUtils.filterPhoneWithout00(contact.getPhoneNumber(), this);
		contact.setContactId(getIntent().getIntExtra("cloudconstant_id",0));
		configuration = new AndroidConfiguration(this);
		myId = LoginUserManager.getLoginedUserId(configuration);
        searchText = getIntent().getStringExtra("SearchText");
        // Any one of the four identifiers is enough to continue; with none there is nothing to
        // look up, so the layout is never inflated and the activity closes.
        if (!TextUtils.isEmpty(searchText) || !TextUtils.isEmpty(contact.getContactLookupKey())
                || !TextUtils.isEmpty(contact.getUserid()) || !TextUtils.isEmpty(contact.getPhoneNumber())) {
            setContentView(R.layout.contact_detail);
            // loginUser must be set before onResume, because requestData reads its id and
            // password.
            loginUser = LoginUserManager.getLoginedUser(configuration);
            init();
        } else {
            finish();
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // Runs on every resume, so returning from the remark screen or the contact editor
        // re-fetches the profile and redraws the header.
        requestData();
	}

    /**
     * Posts the target id with credentials: the password is hashed twice with MD5, and the
     * signature is MD5 of "userId#doubleHash#seconds". For user 42, hash h and time 1000 the
     * signed text is "42#h#1000".
     */
    private void requestData() {
	    // Uncancelable progress dialog; onSuccess, onFailure and onException each hide it.
	    ProgressDialogUtil.showUnCancelDialog(this, "");
        JSONObject requestJsonData = new JSONObject();
        String url = TaldazoHttpUtils.getMobileUrl(this, R.string.user_info);
        String pwd2MD5 = MD5Util.MD5(MD5Util.MD5(loginUser.getPassword()));
        // Seconds rather than milliseconds: 1234567 ms becomes 1234.
        Long timeStamp = System.currentTimeMillis() / 1000;
        String signature = MD5Util.MD5(loginUser.getUserId() + "#" + pwd2MD5 + "#" + timeStamp);
        try {
            requestJsonData.put("userid", loginUser.getUserId());
            requestJsonData.put("pwd", pwd2MD5);
            requestJsonData.put("TimeStamp", timeStamp);
            requestJsonData.put("Signature", signature);
            if (!TextUtils.isEmpty(searchText)) {
                requestJsonData.put("targetId", searchText);
            } else {
                requestJsonData.put("targetId", contact.getUserid());
            }

            NetworkManager.post(this, url, requestJsonData.toString(), getClass(),
                    new DefaultNetworkCallBack() {
                        @Override
                        public void onSuccess(String url, String response) {
                            // Hidden before parsing, so the dialog goes away even when the reply
                            // cannot be parsed.
                            ProgressDialogUtil.hide();
                            try {
                                List<EUnionMerchantVo> list = new ArrayList<>();
                                JSONObject requestJsonData = new JSONObject(response);
                                // If "infoList" is absent, getJSONArray throws and the catch also
                                // skips the user_info section below.
                                JSONArray array = requestJsonData.getJSONArray("infoList");
                                // The send button, the shop row and the adapter only change when
                                // at least one shop arrives; an empty list leaves them as they
                                // were.
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        EUnionMerchantVo eUnionMerchantVo = new EUnionMerchantVo();
                                        JSONObject object = array.getJSONObject(i);
                                        eUnionMerchantVo.setMerchant_id(object.getString("id"));
                                        eUnionMerchantVo.setName(object.getString("shopname"));
                                        eUnionMerchantVo.setDesc(object.getString("shopdesc"));
                                        eUnionMerchantVo.setIcon_url(object.getString("icon"));
                                        eUnionMerchantVo.setIntro(object.getString("feedback"));
                                        eUnionMerchantVo.setAddreess(object.getString("address"));
                                        eUnionMerchantVo.setMerchant_type(object.getString("type"));
                                        // isFollow arrives as a string and is parsed to an int;
                                        // onItemClick treats 1 as followed. A non-numeric value
                                        // throws and aborts the whole reply.
                                        eUnionMerchantVo.setFollow_status(Integer.parseInt(object.getString("isFollow")));
                                        eUnionMerchantVo.setMall_url(object.getString("targetUrl"));
                                        eUnionMerchantVo.setCategory(object.getString("canPay"));
                                        // User id and region are taken from contact as it is
                                        // before the user_info fields below overwrite it.
                                        eUnionMerchantVo.setUser_id(contact.getUserid());
                                        eUnionMerchantVo.setLocation(contact.getRegion());
                                        list.add(eUnionMerchantVo);
                                    }
                                    mContactDetailHeader.showSendMessageButton();
                                    rl_free.setVisibility(View.VISIBLE);
                                    contactDetailShopAdapter.setDate(list);
                                }
                                JSONObject userObject = requestJsonData.getJSONObject("user_info");
                                String name = userObject.getString("nickname");
                                String iconUrl = userObject.getString("iconurl");
                                String smallIconUrl = userObject.getString("smalliconurl");
                                String note = userObject.getString("note");
                                // The "name" field replaces the nickname just read, so the header
                                // and contact get "name".
                                name = userObject.getString("name");
                                String region = userObject.getString("region");
                                String telNumber = userObject.getString("telnumber");
                                String userId = userObject.getString("userid");
                                contact.setUserid(userId);
                                contact.setRegion(region);
                                contact.setUsername(name);
                                contact.setNote(note);
                                contact.setPhoneNumber(telNumber);
                                contact.setThumbPortraitUrl(smallIconUrl);
                                contact.setPortraitUrl(iconUrl);
                                // The header is redrawn as the CLOUD type whatever distingType
                                // chose, while the menu keeps using mCurrentViewType.
                                mContactDetailHeader.iniHeaderData(DETAILVIEW_TYPE_CLOUD, contact,
                                        myId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String url, String failureText) {
                            ProgressDialogUtil.hide();
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            ProgressDialogUtil.hide();
                            super.onException(throwable);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: distingType sets the view type and may replace contact, setupView needs both,
     * and setupMessageButtonView uses tv_free and the header created in setupView.
     */
    private void init(){
		distingType();
		setupView();
		setupMessageButtonView();
	}
	
	private void setupMessageButtonView() {
		// Looks up phone-book numbers by contact id, which is 0 when the extra was missing.
		mNumList = PhoneBookUtils.getContactPhoneListById(this, contact.getContactId());
		// The block check runs for every type except the plain phone-book contact.
		if (mCurrentViewType == DETAILVIEW_TYPE_CLOUD || mCurrentViewType == DETAILVIEW_TYPE_CONTACTANDCLOUD
				|| mCurrentViewType == DETAILVIEW_TYPE_NUMBER) {
		    String userId;
            if (!TextUtils.isEmpty(searchText)) {
                userId = searchText;
            } else {
                userId = contact.getUserid();
            }
			// The search text, when given, is the id checked against the block list, the same id
			// requestData sends.
			boolean isBlock = BlockListDataManager.isBlockUser(this, userId);
			// A blocked user gets the unblock label and the portraits stored in the block-list
			// record.
			if (isBlock) {
			    tv_free.setText(getString(R.string.unblock));
				mContactDetailHeader.setBlock(true);
				CloudContact blockContact = BlockListDataManager.getBlockUserByID(this, userId);
				contact.setPortraitUrl(blockContact.getPortraitUrl());
				contact.setThumbPortraitUrl(blockContact.getThumbPortraitUrl());
			}else{
			    tv_free.setText(getString(R.string.message));
				mContactDetailHeader.setBlock(false);
			}
		}
	}

	/**
	 * Tries identifiers in order: user id, then lookup key, then phone number; only the first
	 * non-empty one is used. foundContact starts as a blank CloudContact, so when only search text
	 * was given no branch runs and contact is replaced by this blank object.
	 */
	private void distingType(){
		CloudContact foundContact = new CloudContact();
		if (!TextUtils.isEmpty(contact.getUserid())) {
			// A cloud record that also carries a lookup key is linked to a phone-book entry, which
			// upgrades CLOUD to CONTACTANDCLOUD.
			foundContact = CloudContactManager.getCloudContactByUserId(this, contact.getUserid(), LoginUserManager.getLoginedUserId(configuration));
			//根据userid查询的到我的通讯录(联系人或云都)
			if (foundContact != null) {
				mCurrentViewType = DETAILVIEW_TYPE_CLOUD;
				if (!TextUtils.isEmpty(foundContact.getContactLookupKey())) {
					mCurrentViewType = DETAILVIEW_TYPE_CONTACTANDCLOUD;
				}
			}
		}else if(!TextUtils.isEmpty(contact.getContactLookupKey())){
			// Missing from the cloud store means a plain phone-book contact, which is then loaded
			// from the phone book itself.
			foundContact = CloudContactManager.getContactByKey(this, contact.getContactLookupKey(), LoginUserManager.getLoginedUserId(configuration));
			if (foundContact == null) {//温降查询不到说明是一个纯联系人
				mCurrentViewType = DETAILVIEW_TYPE_CONTACT;
				foundContact = PhoneBookUtils.getContactByKey(this, contact.getContactLookupKey());
			}else{
				mCurrentViewType = DETAILVIEW_TYPE_CONTACTANDCLOUD;
			}
		}else if (!TextUtils.isEmpty(contact.getPhoneNumber())) {
			// Phone book first, then the cloud store by that entry's lookup key, then by the
			// filtered number. A phone-book match without a cloud record under its key but with
			// one under the number ends as CONTACTANDCLOUD holding the cloud record.
			foundContact = PhoneBookUtils.getContactByPhoneNum(this, contact.getPhoneNumber());
			if (foundContact != null) {//通过电话号码找到一个联系人
				mCurrentViewType = DETAILVIEW_TYPE_CONTACT;
				CloudContact cc = CloudContactManager.getContactByKey(this, foundContact.getContactLookupKey(), myId);
				if (cc != null) {
					foundContact = cc;
					mCurrentViewType = DETAILVIEW_TYPE_CONTACTANDCLOUD;
				}else {
					cc = CloudContactManager.getContactByPhoneNumber(this, ezyPhome, myId);
					if (cc != null) {
						foundContact = cc;
						mCurrentViewType = DETAILVIEW_TYPE_CONTACTANDCLOUD;
					}
				}
			}else {//电话号码没找到一个联系人，(我的通讯录中可能有)
				// No phone-book match: a cloud match by number gives CLOUD, otherwise the type
				// stays NUMBER.
				foundContact = CloudContactManager.getContactByPhoneNumber(this, ezyPhome, LoginUserManager.getLoginedUserId(configuration));
				if (foundContact != null) {
					mCurrentViewType = DETAILVIEW_TYPE_CLOUD;
				}
			}
		}
		// Replaced only when a lookup returned a record, so a miss keeps the identifiers from the
		// intent.
		if (foundContact != null) {
			contact = foundContact;
		}
		// A block-list record for the number only upgrades a plain phone-book contact, copying
		// user id, note and region so block and unblock have a buddy id.
		String number = PhoneBookUtils.filterPhoneWithout00(contact.getPhoneNumber(), this);
		if (!TextUtils.isEmpty(number)) {
			CloudContact cloud = BlockListDataManager.getBlockUserByPhone(this, number);
			if (cloud != null && mCurrentViewType == DETAILVIEW_TYPE_CONTACT) {
				mCurrentViewType = DETAILVIEW_TYPE_CONTACTANDCLOUD;
				contact.setUserid(cloud.getUserid());
				contact.setNote(cloud.getNote());
				contact.setRegion(cloud.getRegion());
			}
		}
	}

	/**
	 * Builds name/icon maps from the string array chosen by view type and block state, with icons
	 * taken by the same index. Menu positions must match the switch cases in onItemClick; the menu
	 * is rebuilt after a successful unblock because the names depend on the block state.
	 */
	private void initPopMemuData() {
		List<HashMap<String, Object>> infoList = new ArrayList<HashMap<String, Object>>();

        if (mCurrentViewType == DETAILVIEW_TYPE_CONTACTANDCLOUD) {
            String[] moreItemName = getResources().getStringArray(R.array.contact_detail_cloudandcontact);
            if (mContactDetailHeader.isBlock()) {
                moreItemName = getResources().getStringArray(R.array.contact_detail_cloudandcontact_unblock);
            }
            for (int i = 0; i < moreItemName.length; i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("name", moreItemName[i]);
                map.put("imgId", draw_detail_cloudandcontact[i]);
                infoList.add(map);
            }
        } else if (mCurrentViewType == DETAILVIEW_TYPE_CLOUD) {
            String[] moreItemName = getResources().getStringArray(R.array.contact_detail_cloud);
            if (mContactDetailHeader.isBlock()) {
                moreItemName = getResources().getStringArray(R.array.contact_detail_cloud_unblock);
            }
            for (int i = 0; i < moreItemName.length; i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("name", moreItemName[i]);
                map.put("imgId", draw_detail_cloud[i]);
                infoList.add(map);
            }
        } else if (mCurrentViewType == DETAILVIEW_TYPE_NUMBER) {
            String[] moreItemName = getResources().getStringArray(R.array.nearby_detail_menu);
            if (mContactDetailHeader.isBlock()) {
                moreItemName = getResources().getStringArray(R.array.nearby_detail_menu_unblock);
            }
            for (int i = 0; i < moreItemName.length; i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("name", moreItemName[i]);
                map.put("imgId", draw_detail_cloud[i]);
                infoList.add(map);
            }
        } else {
            String[] moreItemName = getResources().getStringArray(R.array.contact_detail_contact);
            for (int i = 0; i < moreItemName.length; i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("name", moreItemName[i]);
                map.put("imgId", draw_detail_contact[i]);
                infoList.add(map);
            }
        }
        
        
		// A new popup is built on each call and anchored under the more button with a vertical
		// offset of -3.
		popMemuView = new PopMemuView(this, getResources().getDimensionPixelSize(R.dimen.menu_contact_detail));
		popMemuView.setData(infoList);
		popMemuView.setOnItemClickListener(this);
		popMemuView.setXYoff(btn_more_select, 0, -3);
	}

	private void setupView() {

		ll_back = (LinearLayout) findViewById(R.id.back);
		ll_back.setOnClickListener(this);
		
		btn_more_select = (ImageView) findViewById(R.id.btn_more_select);
		btn_more_select.setOnClickListener(this);

		rl_free = (RelativeLayout) findViewById(R.id.rl_free);
		tv_free = (TextView) findViewById(R.id.tv_freemes);
		tv_free.setOnClickListener(this);
		// The header is filled with the type from distingType before being added to the list.
		mContactDetailHeader = new ContactDetailHeader(this, this);
		mContactDetailHeader.iniHeaderData(mCurrentViewType, contact, myId);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		// Added as a non-selectable header, so header taps are not delivered as item clicks;
		// getItemAtPosition in onItemClick resolves positions through the header wrapper, making
		// position 1 the first shop.
		mListView.addHeaderView(mContactDetailHeader.getHeader(), null, false);
		// Transparent divider from color 0.
		mListView.setDivider(new ColorDrawable(0));

		contactDetailShopAdapter = new ContactDetailShopAdapter(this);
		mListView.setAdapter(contactDetailShopAdapter);

		
		
		// With no number, the first phone-book number for the contact id is filtered and used; the
		// header has already been filled by then.
		if (contact.getPhoneNumber() == null) {
			List<String> numList = PhoneBookUtils.getContactPhoneListById(this, contact.getContactId());
			if (numList != null && numList.size() > 0) {
				contact.setPhoneNumber(PhoneBookUtils.filterPhone(numList.get(0), this));
			}
		}
		// Built last, once the view type is known and the more button exists.
		initPopMemuData();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a confirmed remark updates the header name; onResume follows and its request
		// redraws the header from the server reply.
		if(requestCode == REQUEST_CODE_REMARK && resultCode == Activity.RESULT_OK){

			String name = data.getStringExtra("name");
			
			mContactDetailHeader.setName(name);
			
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_more_select:
			popMemuView.changeShowStatus();
			break;
		// Messaging or calling from the header requires a login; otherwise the login dialog is
		// shown.
		case R.id.tv_freemes:
			if (LoginUserManager.isLogined(configuration)) {
				mContactDetailHeader.startPhoneOrMessage();
			}else{
				new DialogUtil(this).showLogin();
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Passes the contact's user id and name to the friend request screen when logged in.
	 */
	private void addFriend() {
		if (LoginUserManager.isLogined(configuration)) {
		    Intent i = new Intent(ContactDetailActivity.this,
					FriendRequestActivity.class );
		    i.putExtra("cloudconstant_userid", contact.getUserid());
			i.putExtra("cloudconstant_name", contact.getUsername());
			startActivity(i);
		}else{
			new DialogUtil(this).showLogin();
		}
	}
	
	/**
	 * Asks for confirmation; only the confirm choice (isRight) starts the delete task, whose
	 * result arrives in onDelFriendFinish.
	 */
	private void showDelFriend() {
		if (LoginUserManager.isLogined(configuration)) {
			new DialogUtil(this).showNormal(this, getString(R.string.del_tip), new DialogUtil.OnDialogclickListenr() {

				@Override
				public void onClickCallBack(boolean isRight) {
					if (isRight) {
						new ContactOperationUtil.DelFriendAsyncTask(
								ContactDetailActivity.this,
								LoginUserManager.getLoginedUserId(configuration),//userId
								contact.getUserid(),//buddyId
								ContactDetailActivity.this).execute();
					}
				}
			});
		}else{
			new DialogUtil(this).showLogin();
		}
	}
	
	/**
	 * The prompt text and the requested state both follow the header's current block flag, so one
	 * menu entry both blocks and unblocks; the result arrives in onModBlockFinish.
	 */
	void doBlock(){
        String text = getString(R.string.block_tip);
        if (mContactDetailHeader.isBlock()) {
            text = getString(R.string.unblock_tip);
        }
		if (LoginUserManager.isLogined(configuration)) {
			new DialogUtil(this).showNormal(this, text, new DialogUtil.OnDialogclickListenr() {

				@Override
				public void onClickCallBack(boolean isRight) {
					if (isRight) {
						new ContactOperationUtil.ModBlockAsyncTask(ContactDetailActivity.this,
								myId,//userId
								contact.getUserid(),//buddyId
								!mContactDetailHeader.isBlock(),//当前状态取反
								ContactDetailActivity.this).execute();
					}
				}
			});
		}else{
			new DialogUtil(this).showLogin();
		}
	}
	/**
	 * Opens the remark screen prefilled with the existing remark, or the username when no remark
	 * is set, and waits for its result.
	 */
	private void remark() {
		if (LoginUserManager.isLogined(configuration)) {
			Intent i = new Intent(ContactDetailActivity.this,
					RemarkActivity.class);
			if (contact != null) {
				if (!TextUtils.isEmpty(contact.getRemark())) {
					i.putExtra("cloudconstant_name" , contact.getRemark());
				}else{
					i.putExtra("cloudconstant_name" , contact.getUsername());
				}
			}
			i.putExtra("cloudconstant_userid", contact.getUserid());
			startActivityForResult(i, REQUEST_CODE_REMARK);
		}else{
			new DialogUtil(this).showLogin();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Shop list click: type "0" opens merchant details, "1" opens the chat if followed or the
		// summary if not, "2" opens the mall page with login; other types do nothing.
		if (adapterView.getId() == R.id.listview) {
			EUnionMerchantVo eUnionMerchantVo = (EUnionMerchantVo) adapterView.getItemAtPosition(position);
			if ("0".equals(eUnionMerchantVo.getMerchant_type())) {// 商家店铺
				Intent intent = new Intent(this, MerchantDetailsActivity.class);
				// The merchant id must be numeric here, since it is parsed to an int.
				intent.putExtra(MerchantDetailsActivity.GET_MID, Integer.parseInt(eUnionMerchantVo.getMerchant_id()));
				startActivity(intent);
			} else if ("1".equals(eUnionMerchantVo.getMerchant_type())) {// 公众号
				if (eUnionMerchantVo.getFollow_status() == 1) {
					Intent intent = new Intent(this, PublicChatActivity.class);
					intent.putExtra("cloudconstant_userid", eUnionMerchantVo.getMerchant_id());
					intent.putExtra(PublicChatActivity.MERCHANT_PIC, eUnionMerchantVo.getIcon_url());
					intent.putExtra(PublicChatActivity.MERCHANT_NAME, eUnionMerchantVo.getName());
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, EUnionSummaryActivity.class);
					intent.putExtra("merchant_id", eUnionMerchantVo.getMerchant_id());
					intent.putExtra("merchant_name", eUnionMerchantVo.getName());
					startActivity(intent);
				}
			} else if ("2".equals(eUnionMerchantVo.getMerchant_type())) {
				// The mall url is wrapped with the logged-in user's id before being shown in the
				// web screen.
				String targetUrl = LeGoApiManager.getTargetUrlWithLogin(this, loginUser.getUserId(), eUnionMerchantVo.getMall_url());
				Intent intent = new Intent(this, WebActivity.class);
				intent.putExtra("url", targetUrl);
				intent.putExtra("title", eUnionMerchantVo.getName());
				startActivity(intent);
			}
		} else {
			// 更多菜单项的点击
			popMemuView.dismissMenu();
			// Positions follow the menu order built in initPopMemuData for the same view type.
			if (mCurrentViewType == DETAILVIEW_TYPE_CONTACTANDCLOUD) {
				switch (position) {
				case 0:
					remark();
					break;
				case 1:
					// The system editor opens only for a known phone-book row; 0, the getIntExtra
					// default, means none.
					if (contact.getContactId() > 0) {
						Intent intent = new Intent(Intent.ACTION_EDIT);
						intent.setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
								contact.getContactId()));
						startActivityForResult(intent, REQUEST_CODE_EDIT);
					}
					break;
				case 2:
					doBlock();
					break;
				case 3:
					showDelFriend();
					break;
				default:
					break;
				}
			} else if (mCurrentViewType == DETAILVIEW_TYPE_CLOUD) {
				switch (position) {
				case 0:
					remark();
					break;
				case 1:
					doBlock();
					break;
				case 2:
					showDelFriend();
					break;
				default:
					break;
				}
			} else if (mCurrentViewType == DETAILVIEW_TYPE_NUMBER) {
				switch (position) {
				case 0:
					addFriend();
					break;
				case 1:
					doBlock();
					break;
				default:
					break;
				}
			} else if (position == 0 && contact.getContactId() > 0) {
				Intent intent = new Intent(Intent.ACTION_EDIT);
				intent.setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getContactId()));
				startActivityForResult(intent, REQUEST_CODE_EDIT);
			}
		}
	}

		@Override
		public void onModBlockFinish(String userid, String buddyid, Boolean isAdd, Boolean result) {
			if (isAdd) {
				if (!result) {
					ContextUtils.showToast(this, R.string.block_fail);
				} else {
					ContextUtils.showToast(this, R.string.block_success);
					CloudContactManager.delCloudContactByUserId(this, buddyid, LoginUserManager.getLoginedUserId(configuration));
					XMPPMessageDataManager.deleteNormalContactMessage(this, userid, buddyid);
					XMPPMessageDataManager.deleteMessageLogByRosterNumber(this, userid, buddyid);
					BlockListDataManager.insertOrupdateBlock(this, contact);
					ChatActivity.intentFinishChatActivity(this);
					finish();
				}
			} else {
				if (!result) {
					ContextUtils.showToast(this, R.string.unblock_fail);
				} else {
					ContextUtils.showToast(this, R.string.unblock_success);
					BlockListDataManager.removeBlockUser(this, buddyid);
					// The buddy id is set first so the re-inserted friend record carries it.
					contact.setUserid(buddyid);
					CloudContactManager.insertFriend(this, contact, LoginUserManager.getLoginedUserId(configuration));
					mContactDetailHeader.setBlock(false);
					tv_free.setText(getString(R.string.message));
					// Rebuilt because the menu names depend on the block flag just cleared.
					initPopMemuData();
					mContactDetailHeader.setupMessageButtonView();
					// A contact sync starts only with a network connection and an existing main
					// activity instance.
					if (ContextUtils.getNetWorkSate(this)) {
						if (TaldazoMainActivity.isInstanciated()) {
							TaldazoMainActivity.instance().startSyncContact(true);
						}
					}
				}
			}

		}

		@Override
		public void onDelFriendFinish(String userid, String buddyid, Boolean result) {
			if (!result) {
				ContextUtils.showToast(this, R.string.del_friend_fail);
			}else{
				ContextUtils.showToast(this, R.string.del_friend_success);
				CloudContactManager.delCloudContactByUserId(this, buddyid, LoginUserManager.getLoginedUserId(configuration));
				XMPPMessageDataManager.deleteNormalContactMessage(this, userid, buddyid);
				XMPPMessageDataManager.deleteMessageLogByRosterNumber(this, userid, buddyid);
				ChatActivity.intentFinishChatActivity(this);
				finish();
			}
			
		}
		
		@Override
		protected void onDestroy() {
			// Hides any open dialog before the activity is torn down.
			DialogUtil.hideDlg();
			super.onDestroy();
		}

		@Override
		public void onDoBlockCallBack() {
			doBlock();
		}

	}
