/*
 * Shows a profile page for a user who is not a friend. The profile comes either whole from the
 * launching intent, or from a user id; in the second case it is first filled from the locally
 * stored contact and then refreshed from the server by DownloadUserInfoAsyncTask, which saves the
 * result as a non-friend contact and re-renders it through initData. The isBlock flag, read from
 * the block list when the header is bound, decides what the header button does, which texts the
 * pop-up menu shows and which confirmation text doBlock uses. Block and unblock both run through
 * ContactOperationUtil.ModBlockAsyncTask, which reports back to onModBlockFinish.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lormelix.R;
import com.lormelix.SettingActivityBase;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.NearbyUserInfo;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.UserInfo;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.contacts.ContactOperationUtil;
import com.lormelix.contacts.XMPPMessageDataManager;
import com.lormelix.data.InternationalCodeManager;
import com.lormelix.manager.BlockListDataManager;
import com.lormelix.parser.DownloadUserinfoParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.NetUtil;
import com.lormelix.util.PhoneBookUtils;
import com.lormelix.view.PopMemuView;
import com.lormelix.xmpp.ChatActivity;

import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.common.util.PinYinUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 陌生用户详细信息页面显示
 *
 */
public class StrangerDetailActivity extends SettingActivityBase implements View.OnClickListener,
        AdapterView.OnItemClickListener, ContactOperationUtil.OnModBlockListener {
    private static final String TAG = StrangerDetailActivity.class.getSimpleName();

    /**
     * Intent extra keys: USER_INFO carries a whole serialized NearbyUserInfo and takes precedence,
     * while USER_ID and USER_NAME are read only when it is absent.
     */
    public static final String USER_INFO = "user_info";
    public static final String USER_ID = "userid";
    public static final String USER_NAME = "name";

    /**
     * Profile being shown; after onCreate it is never null, and the download task overwrites its
     * fields in place.
     */
    private NearbyUserInfo userInfo = null;

    /** 控件的定义 */
    private DetailHeader detailHeader;
    private LinearLayout ll_back, ll_content;
    private ImageView iv_contact_more;

    private Configuration configuration;

    /**
     * Icons for the pop-up menu, matched to the menu strings by position, so each menu string
     * array may hold at most two entries.
     */
    private int[] moreItemid = { R.drawable.btn_profile_add_to, R.drawable.btn_block_contact };

    private PopMemuView popMemuView;

    /**
     * Id of the user being shown; it is the key for the block list check, the block request and
     * the server lookup.
     */
    private String userid = null;
    /**
     * Mirrors whether userid is on the block list: it becomes true in initHeaderView and false
     * after a successful unblock, and it picks the button action, the menu texts and the dialog
     * text.
     */
    private boolean isBlock = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_detail);

        // 获取intent中传入的Nearby用户信息
        userInfo = (NearbyUserInfo) getIntent().getSerializableExtra(USER_INFO);

        configuration = new AndroidConfiguration(this);
        // intent中未传入用户信息时，按userid构造
        if (userInfo == null) {
            // Without a serialized profile only the id and name from the intent are known, so a
            // bare profile is built and enriched below.
            userid = getIntent().getStringExtra(USER_ID);

            userInfo = new NearbyUserInfo();
            userInfo.setHotappNumber(userid);
            userInfo.setName(getIntent().getStringExtra(USER_NAME));

            // A locally stored contact for this id, looked up under the logged-in user, gives
            // values to show at once while the server request runs; when none is found only the
            // intent's id and name are shown.
            CloudContact cc = CloudContactManager.getAllIdentityContactByUserId(this, userid,
                    LoginUserManager.getLoginedUserId(configuration));
            if (cc != null) {
                userInfo.setGender(cc.getGender());
                userInfo.setName(cc.getUsername());
                userInfo.setRegion(cc.getRegion());
                userInfo.setPortraitUrl(cc.getThumbPortraitUrl());
                userInfo.setPortraitOriginalUrl(cc.getPortraitUrl());
                userInfo.setNote(cc.getNote());
            }

            // 初始化数据，下载用户信息
            new DownloadUserInfoAsyncTask().execute();

        } else {
            // A passed-in profile is shown as it is, and no download is started for it.
            userid = userInfo.getHotappNumber();
        }

        // initView must run before initData, since initHeaderView writes into detailHeader and
        // iv_contact_more, which initView creates.
        initView();
        initData();
    }

    /**
     * 初始化页面，用户无数据时下载用户信息
     */
    private void initData() {
        // Called from onCreate and again from the download task once fresh data is merged, which
        // rebinds every header field.
        if (userInfo != null) {
            initHeaderView();
        } else {
            new DownloadUserInfoAsyncTask().execute();
        }
    }

    /**
     * Initial View
     */
    private void initView() {
        /** 初始化控件 */
        ll_back = (LinearLayout) findViewById(R.id.back);
        ll_back.setOnClickListener(this);
        iv_contact_more = (ImageView) findViewById(R.id.iv_contact_more);
        iv_contact_more.setOnClickListener(this);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        // The header view is created here and added to ll_content, so its views exist before
        // initHeaderView fills them.
        detailHeader = new DetailHeader(this);

        ll_content.addView(detailHeader.getHeader());

        // isBlock is still false here, so the first menu always uses nearby_detail_menu. The menu
        // is rebuilt once the user is found to be blocked, and after a successful unblock.
        initPopMemuData();
    }

    /**
     * headerViewd的相关设置
     */
    private void initHeaderView() {
        // Rebinds all header fields from userInfo; it may run twice, first with intent or local
        // data and then after the download.
        detailHeader.setname(userInfo.getName());
        detailHeader.SetUserid(userInfo.getHotappNumber());
        // The stored region is a code turned into a name in the current locale; an unknown code
        // yields null, which is shown as an empty string.
        String nativeName = InternationalCodeManager.queryNameAtCurrentLocale(this, userInfo.getRegion());
        if (nativeName == null) {
            nativeName = "";
        }
        detailHeader.SetReginl(nativeName);
        detailHeader.SetWhatUp(userInfo.getNote());

        detailHeader.setPortrait(userInfo.getPortraitUrl());

        // A blocked user gets an unblock button and loses the more icon, and the menu is rebuilt
        // with the unblock texts.
        if (BlockListDataManager.isBlockUser(this, userid)) {
            detailHeader.setButtonText(getString(R.string.unblock));
            iv_contact_more.setVisibility(View.GONE);
            isBlock = true;
            initPopMemuData();
        } else {
            detailHeader.setButtonText(getString(R.string.message));
        }

        detailHeader.setOnButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both actions need a login, otherwise the login dialog is shown. Unblocking from
                // this button sends false as the add flag and skips the confirmation that doBlock
                // shows.
                if (LoginUserManager.isLogined(configuration)) {
                    if (isBlock) {
                        new ContactOperationUtil.ModBlockAsyncTask(StrangerDetailActivity.this, LoginUserManager
                                .getLoginedUserId(configuration), userid, false, StrangerDetailActivity.this)
                                .execute();

                    } else {
                        onStartChat();
                    }
                } else {
                    new DialogUtil(StrangerDetailActivity.this).showLogin();
                }

            }

        });

        detailHeader.setPortraitClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the larger image view with the portraitUrl field, which both fill paths in
                // this class set from a thumbnail URL.
                Intent intent=new Intent(StrangerDetailActivity.this,ViewLargerImageActivity.class);
                intent.putExtra("image_type", "other_image");
                intent.putExtra("iconurl", userInfo.getPortraitUrl());
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化菜单数据
     */
    private void initPopMemuData() {

        // Builds a fresh PopMemuView on each call, replacing the previous one, so this can be
        // rerun whenever isBlock changes.
        popMemuView = new PopMemuView(this, getResources().getDimensionPixelSize(R.dimen.menu_stranger));

        // 从资源文件中解析
        String[] moreItemName = getResources().getStringArray(R.array.nearby_detail_menu);
        if (isBlock) {
            moreItemName = getResources().getStringArray(R.array.nearby_detail_menu_unblock);
        }

        List<HashMap<String, Object>> infoList = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map;
        // Example: with isBlock false, entry 0 pairs the first nearby_detail_menu string with
        // btn_profile_add_to, and entry 1 pairs the second string with btn_block_contact.
        for (int i = 0; i < moreItemName.length; i++) {
            map = new HashMap<String, Object>();
            map.put("name", moreItemName[i]);
            map.put("imgId", moreItemid[i]);
            infoList.add(map);
        }

        popMemuView.setData(infoList);
        popMemuView.setOnItemClickListener(this);
        // The menu is anchored to iv_contact_more with no offset.
        popMemuView.setXYoff(iv_contact_more, 0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks from the pop-up menu's list are handled, and the menu is dismissed before
        // acting. Position 0 opens a friend request when logged in, and position 1 asks to block
        // or unblock.
        if (parent == popMemuView.getListView()) {
            popMemuView.dismissMenu();
            switch (position) {
            case 0:
                if (LoginUserManager.isLogined(configuration)) {
                    Intent i = new Intent(StrangerDetailActivity.this, FriendRequestActivity.class);
                    i.putExtra("cloudconstant_userid", userInfo.getHotappNumber());
                    i.putExtra("cloudconstant_name", userInfo.getName());
                    startActivity(i);
                } else {
                    new DialogUtil(StrangerDetailActivity.this).showLogin();
                }
                break;
            case 1:
                doBlock();
                break;
            default:
                break;
            }
        }
    }

    private void onStartChat() {
    	Intent intent = new Intent(this,
	                ChatActivity.class);
	        intent.putExtra("initData", true);
	        // Concatenating with an empty string turns every value, including null, into a String,
	        // so a missing number arrives as the text "null". This screen finishes after starting
	        // the chat.
	        intent.putExtra("cloudconstant_number", "" + userInfo.getUserNumber());
	        intent.putExtra("cloudconstant_name", "" + userInfo.getName());
	        intent.putExtra(USER_INFO, userInfo);
	        startActivity(intent);
	        StrangerDetailActivity.this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_contact_more:
            // The more icon and the hardware menu key both toggle the same pop-up.
            popMemuView.changeShowStatus();

            break;
        case R.id.back:
            this.finish();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            popMemuView.changeShowStatus();
        }
        // The menu key still goes on to the base class, so its default handling is kept.
        return super.onKeyDown(keyCode, event);
    }

    private void doBlock() {

        String text = getString(R.string.block_tip);
        // The confirmation text and the add flag both follow isBlock: when the user is not blocked
        // the request passes true to block, and when blocked it passes false to unblock.
        if (isBlock) {
            text = getString(R.string.unblock_tip);
        }
        if (LoginUserManager.isLogined(configuration)) {
            new DialogUtil(StrangerDetailActivity.this)
                    .showNormal(StrangerDetailActivity.this, text, new DialogUtil.OnDialogclickListenr() {

                        @Override
                        public void onClickCallBack(boolean isRight) {
                            if (isRight) {
                                new ContactOperationUtil.ModBlockAsyncTask(StrangerDetailActivity.this, LoginUserManager
                                        .getLoginedUserId(configuration), userid, !isBlock, StrangerDetailActivity.this)
                                        .execute();
                            }
                        }

                    });
        } else {
            new DialogUtil(StrangerDetailActivity.this).showLogin();
        }

    }

    /**
     * Callback of ModBlockAsyncTask, where isAdd tells a block from an unblock and result tells
     * whether it succeeded. The userid parameter shadows the field, so the message deletions below
     * use the value passed to this method.
     */
    @Override
    public void onModBlockFinish(String userid, String buddyid, Boolean isAdd, Boolean result) {
        if (isAdd) {
            if (!result) {
                ContextUtils.showToast(this, R.string.block_fail);
            } else {
                ContextUtils.showToast(this, R.string.block_success);
                iv_contact_more.setVisibility(View.VISIBLE);
                detailHeader.setButtonText(getString(R.string.unblock));
                // After a successful block the user's contact row and chat messages are deleted,
                // and a block-list record is built from userInfo with the same portrait URL in
                // both portrait fields.
                CloudContactManager.delCloudContactByUserId(this, buddyid,
                        LoginUserManager.getLoginedUserId(configuration));
                XMPPMessageDataManager.deleteNormalContactMessage(this, userid, buddyid);
                XMPPMessageDataManager.deleteMessageLogByRosterNumber(this, userid, buddyid);

                CloudContact blockContact = new CloudContact();
                blockContact.setUserid(buddyid);
                blockContact.setPhoneNumber(userInfo.getUserNumber());
                blockContact.setThumbPortraitUrl(userInfo.getPortraitUrl());
                blockContact.setPortraitUrl(userInfo.getPortraitUrl());

                BlockListDataManager.insertOrupdateBlock(this, blockContact);

                // 关闭聊天页面
                ChatActivity.intentFinishChatActivity(this);
                // This screen closes right after, so neither isBlock nor the menu is updated on
                // this path.
                StrangerDetailActivity.this.finish();
            }
        } else {
            if (!result) {
                ContextUtils.showToast(this, R.string.unblock_fail);
            } else {
                ContextUtils.showToast(this, R.string.unblock_success);
                iv_contact_more.setVisibility(View.VISIBLE);
                detailHeader.setButtonText(getString(R.string.message));
                BlockListDataManager.removeBlockUser(this, buddyid);

                // After unblocking, the user is restored as a friend only when a phone-book
                // contact matches their number; that contact gets the profile fields and is stored
                // under the logged-in user.
                CloudContact contact = PhoneBookUtils.getContactByPhoneNum(this, userInfo.getUserNumber());
                if (contact != null) {
                    contact.setUserid(buddyid);
                    contact.setThumbPortraitUrl(userInfo.getPortraitUrl());
                    contact.setPortraitUrl(userInfo.getPortraitUrl());
                    contact.setRegion(userInfo.getRegion());
                    contact.setNote(userInfo.getNote());
                    contact.setUsername(userInfo.getName());
                    contact.setGender(userInfo.getGender());

                    CloudContactManager.insertFriend(this, contact, LoginUserManager.getLoginedUserId(configuration));
                }
                // Resetting isBlock before initPopMemuData switches the menu back to the
                // nearby_detail_menu texts.
                isBlock = false;
                initPopMemuData();
            }
        }
    }

    /**
     * 下载userinfo
     */
    private class DownloadUserInfoAsyncTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Holds the first parsed entry between doInBackground and onPostExecute, and stays null
         * when the server returns an empty list.
         */
        private UserInfo downloadUserInfo;

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean success = true;
            try {
                // The request names the logged-in user as userid and the shown user as requestid.
                JSONObject requestJsonData = new JSONObject();
                requestJsonData.put("userid", LoginUserManager.getLoginedUserId(configuration));
                requestJsonData.put("requestid", userid);

                // 接口地址获取
                String url = TaldazoHttpUtils.getAuthRequestUrl(StrangerDetailActivity.this,
                        R.string.getuserinfo_request_url);
                RequestVo vo = new RequestVo(url, requestJsonData, new DownloadUserinfoParser());
                @SuppressWarnings("unchecked")
				ArrayList<UserInfo> downloadUserInfoList = (ArrayList<UserInfo>) NetUtil.httpJsonPost(
                        StrangerDetailActivity.this, vo);
                // Any exception from the request or parsing makes the task report false; an empty
                // list still counts as success but leaves downloadUserInfo null.
                if (downloadUserInfoList.size() > 0) {
                    downloadUserInfo = downloadUserInfoList.get(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result == null) {
                return;
            }
            // Only a success with data changes anything; on failure the values already on screen
            // stay.
            if (result) {
                if (downloadUserInfo != null) {
                    // Server fields are copied over userInfo in place: the thumbnail URL goes into
                    // portraitUrl and the full URL into portraitOriginalUrl, matching the
                    // local-contact mapping in onCreate.
                    userInfo.setName(downloadUserInfo.getName());
                    userInfo.setGender(downloadUserInfo.getGender());
                    userInfo.setHotappNumber(downloadUserInfo.getHotappnumber());
                    userInfo.setNote(downloadUserInfo.getNote());
                    userInfo.setPortraitUrl(downloadUserInfo.getPortrait_thumbnail_url());
                    userInfo.setPortraitOriginalUrl(downloadUserInfo.getPortrait_url());
                    userInfo.setRegion(downloadUserInfo.getRegion());
                    userInfo.setUserNumber(downloadUserInfo.getPhonenum());

                    CloudContact stranger = new CloudContact();
                    stranger.setUserid(userInfo.getHotappNumber());
                    stranger.setUsername(userInfo.getName());
                    stranger.setNote(userInfo.getNote());
                    stranger.setRegion(userInfo.getRegion());
                    stranger.setPhoneNumber(userInfo.getUserNumber());
                    stranger.setPortraitUrl(userInfo.getPortraitOriginalUrl());
                    stranger.setThumbPortraitUrl(userInfo.getPortraitUrl());

                    // The sort key is the pinyin, a space, then the name. For example, if
                    // PinYinUtil returns "wang" for a name, the key is "wang " plus that name and
                    // the spell letter is "W". A null pinyin falls back to the name itself, and
                    // errors here only skip the sort fields.
                    if (!TextUtils.isEmpty(stranger.getUsername())) {
                        try {
                            String pinyin = PinYinUtil.getPinYin(stranger.getUsername());
                            // 获取不到拼音时使用用户名
                            if (pinyin == null) {
                                pinyin = stranger.getUsername();
                            }

                            String userSpell = pinyin;
                            stranger.setSortKey(userSpell + " " + stranger.getUsername());
                            if (!TextUtils.isEmpty(pinyin)) {
                                stranger.setUserSpell("" + Character.toUpperCase(pinyin.charAt(0)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The stranger is saved locally as a non-friend under the logged-in user, and
                    // then initData rebinds the header with the new data.
                    CloudContactManager.insertNonFriend(StrangerDetailActivity.this, stranger, LoginUserManager
                            .getLoginedUserId(configuration));

                    // 重新显示详细信息
                    initData();
                }
                super.onPostExecute(result);
            }
        }

    }
}
