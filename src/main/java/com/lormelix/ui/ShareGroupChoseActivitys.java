/*
 * Lists the logged-in user's groups from the group content URI through a CursorLoader, optionally
 * filtered by a name search, and sends the share content into the group the user picks. onCreate
 * reads the share text, type, ad id and picture list from the intent, builds the views, starts
 * loader 0 and asks the group helper to refresh. A row tap stores the group's portrait, name and
 * id in fields, then opens a confirmation dialog. The ad-upload callbacks and the no-reward dialog
 * reopen that same dialog from the stored fields. On confirmation the messages are sent, the last
 * built message becomes the activity result and the screen closes.
 */
package com.lormelix.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lormelix.NewXmppUtils.database.ImManger;
import com.lormelix.R;
import com.lormelix.adapter.ConferenceGroupCursorAdapter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.SharePicList;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.conference.GroupOperationUtils;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.GroupDataManager;
import com.lormelix.data.ImGroupVo;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.im.ImManager;
import com.lormelix.manager.AdvHttpUtils;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.view.ContactSearchView;
import com.lormelix.xmpp.XMPPMessage;

import hk.taldazo.common.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享选择对话界面
 */
public class ShareGroupChoseActivitys extends FragmentActivity implements View.OnClickListener, AdvHttpUtils.OnAdvUploderCallBackLister {
    private View btn_back;
    private SharedPreferences mPref;
    private GroupOperationUtils mConferenceGroupOperationUtils;
    private Configuration configuration;
    private ListView listview;
    private ContactSearchView contactSearchView;
    private ImageView iv_add;

    private User mLoginUser;
    private ConferenceGroupCursorAdapter cursorAdapter = null;
    private String ShareText;
    /**
     * Type 5 is handled as a picture share; any other value is passed unchanged to the message
     * builder together with ShareText.
     */
    private int ShareTpye;
    /**
     * Starts as an empty list, so a type-5 share with no picture extra sends no message.
     */
    private List<SharePicList> piclist = new ArrayList<>();
    private AdvHttpUtils advHttpUtils;
    private UserInfo userInfo;
    /**
     * Read from the ADVID extra (0 when absent) and sent as the ad level in statrUploderAdv.
     */
    private int advid;
    /**
     * These three fields hold the last tapped row and stay null until a row is tapped; the ad
     * callbacks and the no-reward dialog reuse them to reopen the share dialog.
     */
    private String urls;
    private String names;
    private String groupIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupchoose);

        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        mConferenceGroupOperationUtils = new GroupOperationUtils(this, mPref,
                null);
        configuration = new AndroidConfiguration(this);
        mLoginUser = LoginUserManager.getLoginedUser(configuration);
        this.userInfo = UserInfoDataManager.getUserInfoByPhonenum(
                mLoginUser.getUserNumber(),this);
        advHttpUtils = new AdvHttpUtils(this, mLoginUser, this.userInfo, null);
        advHttpUtils.setOnAdvUploderCallBackLister(this);

        this.ShareText = getIntent().getStringExtra("SHARE_TEXT");
        this.ShareTpye = getIntent().getIntExtra("SHARE_TYPE",0);
        this.advid = getIntent().getIntExtra("ADVID",0);
        // Only element 0 of the parcelable list is read, and it is cast to the whole picture list.
        if (getIntent().hasExtra("SHARE_IMAGE_PICLIST")){
             ArrayList parlist = getIntent().getParcelableArrayListExtra("SHARE_IMAGE_PICLIST");
             this.piclist = (List) parlist.get(0);
        }
        Log.i("piclist",this.piclist+"");
        // initView must run first, because initLoadData sets the adapter on the list view that
        // initView looks up.
        initView();
        initLoadData();
        doRefresh();
    }
    private void initView() {
        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        contactSearchView = new ContactSearchView(this);
        contactSearchView.initSearchView(onStartSearchContactListener);
        // The helper row of the search view is hidden, so this screen shows only the search box.
        contactSearchView.getRl_helper().setVisibility(View.GONE);
        EditText et = (EditText) contactSearchView.findViewById(R.id.contact_autotextview);
        et.setHint(R.string.search_byGroupName);
        listview= (ListView) findViewById(R.id.listview);
        // With the search view as a header, list positions are shifted by one. onItemClick
        // therefore uses getItemAtPosition and the Cursor type check, so a tap on the header is
        // ignored.
        listview.addHeaderView(contactSearchView);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_add.setOnClickListener(this);
        iv_add.setVisibility(View.GONE);
    }
    private void searchContact(String text) {
        Bundle bundle = null;
        // An empty or null search term leaves the bundle null, so the loader falls back to the
        // unfiltered group query.
        if (!TextUtils.isEmpty(text)) {
            bundle = new Bundle();
            bundle.putString("cloudconstant_key", text);
        }
        // restartLoader discards the current loader 0, so the new search term takes effect even
        // when a loader already exists.
        getSupportLoaderManager().restartLoader(0, bundle, cursorLoaderCallBack);
    }

    private ContactSearchView.OnStartSearchContactEventListener onStartSearchContactListener = new ContactSearchView.OnStartSearchContactEventListener() {

        @Override
        public void onStartSearchContact(String text) {
            if (LoginUserManager.isLogined(configuration)) {
                searchContact(text);
            }
        }
    };
    /**
     * Looks up the group by id for the logged-in user. If the lookup returns null, nothing is sent
     * and the screen stays open.
     */
    private void getintoGroupChat(String code, String groupname){
        ImGroupVo groups = ImManger.GetGroupInfoById(this, mLoginUser.getUserId(), code);
        XMPPMessage msg = null;
        if (groups != null) {
            // A picture share sends one message per picture, built with type 1 and the picture
            // name as content. msg ends up holding only the last message built, so an empty list
            // or a failed last build leaves it null.
            if (this.ShareTpye == 5){
                for (SharePicList pic : this.piclist){
                    msg = ShareActivity.buildMessage(this,mLoginUser,groups.getTip(),groupname,code,1,pic.getName());
                    if (msg != null){
                        ImManager.getInstance().sendMessage(this,msg);
                    }
                }
            }else {
                msg = ShareActivity.buildMessage(this, mLoginUser, groups.getTip(), groupname, code, this.ShareTpye, this.ShareText);
                if (msg != null) {
                    ImManager.getInstance().sendMessage(this, msg);
                }
            }
            // The result is set only when a message exists, but finish runs whenever the group was
            // found.
            if (msg != null) {
                Intent mIntent = new Intent();
                mIntent.putExtra("share_message", msg);
                setResult(Activity.RESULT_OK, mIntent);
            }
            finish();
        }
    }
    public void SendShareMessage(String imagepath, final String username,final String groupId) {
        if (TextUtils.isEmpty(imagepath)){
            imagepath =  "drawable" + "://" + R.drawable.group_default_portrait;
        }
        DialogUtil.showNormalShareDialogActivity(this,this.getString(R.string.share_title),username,null,null,imagepath, 1, new DialogUtil.OnDialogclickListenr() {
            @Override
            public void onClickCallBack(boolean isRight) {
                // Only the right-hand (confirm) choice goes on to send; any other choice just
                // closes the dialog.
                if(isRight){
                    getintoGroupChat(groupId,username);
                }
            }
        });
    }
    private void initLoadData() {
        configuration = new AndroidConfiguration(this);
        // The adapter starts with no cursor; onLoadFinished gives it one when the query completes.
        cursorAdapter = new ConferenceGroupCursorAdapter(this, null);
        listview.setAdapter(cursorAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {

                Object item = adapterView.getItemAtPosition(position);
                if (item instanceof Cursor) {
                    Cursor cursor = (Cursor) item;
                    String urlstr = cursor.getString(cursor
                            .getColumnIndex("PORTRAIT_THUMBNAIL_URL"));
                    String groupId = cursor.getString(cursor
                            .getColumnIndex("GROUPID"));
                    String name = cursor.getString(cursor
                            .getColumnIndex("NAME"));
                    // The tapped row is stored before the dialog opens, so later callbacks can
                    // show the same group again.
                    urls = urlstr;
                    names = name;
                    groupIds = groupId;
                    SendShareMessage(urlstr,name,groupId);
                }

            }
        });
        // Null arguments select the unfiltered query. Loader id 0 is shared with searchContact,
        // which restarts this same loader.
        getSupportLoaderManager().initLoader(0, null, cursorLoaderCallBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    private void doRefresh() {
        // This is a separate request on the group helper; the list itself is filled only by the
        // loader callbacks.
        mConferenceGroupOperationUtils.queryConferenceGroup(null);
    }

    private LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallBack = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
            Uri contentuUri = GroupDataManager.getGroupContentUri(ShareGroupChoseActivitys.this);
            String name = null;
            if (bundle != null) {
                name = bundle.getString("cloudconstant_key");
            }
            String userid = LoginUserManager
                    .getLoginedUserId(configuration);
            CursorLoader loader = null;
            // Without a search term, the list shows the user's public groups plus the groups the
            // user founded, so the user id is bound three times.
            if (name == null) {
                loader = new CursorLoader(
                        ShareGroupChoseActivitys.this,
                        contentuUri,
                        GroupDataManager.PROJECTION,
                        "(USERID=? AND GROUP_TYPE='public') OR (USERID=? AND GROUPFOUNDER=?)", new String[] {
                        userid, userid, userid }, "_id ASC");
            } else {
                // A search for "ab" binds "%ab%", which matches any of this user's groups whose
                // name contains "ab", without the public/founder condition.
                String searchContent = "%" + name + "%";
                loader = new CursorLoader(
                        ShareGroupChoseActivitys.this,
                        contentuUri,
                        GroupDataManager.PROJECTION,
                        "(USERID=? AND NAME like ?)", new String[] {
                        userid, searchContent }, "_id ASC");

            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (cursorAdapter != null) {
                // swapCursor, unlike changeCursor, does not close the old cursor, which stays with
                // the loader that owns it.
                cursorAdapter.swapCursor(data);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            if (cursorAdapter != null) {
                cursorAdapter.swapCursor(null);
            }
        }
    };

    /**
     * Uploads the ad record with the current epoch milliseconds as the time and empty zone and
     * reason. The outcome comes back through OnAdvUploderSuccessBack or OnAdvUploderFailureBack.
     */
    public  void statrUploderAdv(String groupname){
        int advlevel = this.advid;
        String opptime = String.valueOf(System.currentTimeMillis());
        String opptimezone ="";
        String oppreason = "";
         this.advHttpUtils.UploderAdvTask(this,groupname,advlevel,opptime,opptimezone,oppreason);

    }
    private void showNoRewardDialog(String reason) {
        // Confirming the no-reward notice still goes on to the share dialog for the stored row.
        DialogUtil.showNormalDialogActivity(this,getString(R.string.shake_adv_notreword), new DialogUtil.OnDialogclickListenr() {

            @Override
            public void onClickCallBack(boolean isRight) {
                if (isRight) {
                    SendShareMessage(urls,names,groupIds);
                }
            }
        });
    }
    @Override
    public void OnAdvUploderSuccessBack(String reason, String groupname) {
        // The progress dialog is hidden first, then the share dialog reopens for the group stored
        // at tap time.
        ProgressDialogUtil.hide();
        SendShareMessage(urls,names,groupIds);
    }

    @Override
    public void OnAdvUploderFailureBack(String reason, String groupname) {
        // On failure, the progress dialog is hidden and the user is told no reward was given
        // before the share can go on.
        ProgressDialogUtil.hide();
        showNoRewardDialog(reason);

    }
}
