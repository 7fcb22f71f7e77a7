/*
 * Shows one group's details: a header with its name and icon, and a list of its members. onCreate
 * wires the views, seeds the list with a placeholder row for the logged-in user, and starts
 * LoadGroupDataTask. That task reads the stored members and group record off the main thread, then
 * fills the shared memberList and limits the controls for users who did not found the group.
 * Adding and removing members go through GroupOperationUtils, whose result callbacks post codes to
 * handler; on failure handler shows a toast and re-queries the group, and a successful query
 * reloads everything. A rename typed in the overlay is only committed when the user leaves through
 * the back button.
 */
package com.lormelix.conference;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.adapter.GroupDetailAdapter;
import com.lormelix.adapter.IGroupDataManage;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.TaskManager;
import com.lormelix.bo.GroupInfo;
import com.lormelix.bo.GroupMember;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.contacts.GroupDataManager;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.parser.DownloadUserinfoParser;
import com.lormelix.ui.TaldazoNumberChooseActivity;
import com.lormelix.ui.ContactDetailActivity;
import com.lormelix.ui.UserInfoActivity;
import com.lormelix.ui.ViewLargerImageActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.NetUtil;
import com.lormelix.util.SystemUtil;
import com.lormelix.xmpp.ChatActivity;
import com.lormelix.xmpp.NetUtils;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.ContextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers itself everywhere it is needed: as the click listener for the header and overlay
 * views, as the group-change and update listener GroupOperationUtils calls back, as the
 * IGroupDataManage the adapter calls to delete a row, and as the list's item click listener.
 */
public class GroupDetailActivity extends Activity implements View.OnClickListener,
        GroupOperationSimpleListener.OnGroupChangedListener, IGroupDataManage, AdapterView.OnItemClickListener,
        GroupOperationSimpleListener.OnConferenceGroupUpdateListener {
    private final String TAG = "GroupDetailActivity";
    private ImageView btn_back;
    private ListView lv_content;
    private GroupDetailAdapter groupDetailAdapter;
    /**
     * The same list object is given to GroupDetailAdapter, so it is only ever cleared, appended to
     * or trimmed in place, never replaced. List index i is shown at ListView position i + 1
     * because of the header.
     */
    private final List<GroupMember> memberList = new ArrayList<GroupMember>();
    private String mGroupId;
    private String mGroupName;
    private String userId;
    /**
     * Stays null until LoadGroupDataTask has read the stored record; the back button and showImage
     * treat null as "not loaded yet" and skip their work. It is assigned from the background
     * thread.
     */
    private GroupInfo groupInfo;
    private TextView tv_groupName;
    private User user;
    /**
     * The logged-in user's own row from the last load; its member name is passed to the settings
     * screen as "NIKENAME", or null if the user was not among the stored members.
     */
    private GroupMember selfInfo;
    private Intent fromIntent;
    private GroupOperationUtils mGroupOperationUtils;
    /**
     * Message codes understood by handler; result callbacks send these instead of touching the
     * views themselves.
     */
    private static final int REFRESH_DATA = 0;
    private static final int RELOAD_DATA = 1;
    private static final int QUERY_AND_UPDATE_GROUP = 2;
    private static final int DELETE_MEMBER_SUCCESS = 3;
    /**
     * Keeps the members picked in the chooser between the addGroupMembers request and
     * OnGroupAddMemberFinished, which appends them to memberList on success.
     */
    private List<GroupMember> addMemberList;

    private ImageView iv_add;
    private RelativeLayout rl_detail_setting;
    private RelativeLayout rl_groupname, rl_icon;
    private View mHeaderView;
    private TextView tv_delete_text;
    private ImageView iv_arrow_icon;
    private ImageView iv_arrow_name;
    private ImageView iv_icon;
    private int updateTime = 0;

    private AndroidConfiguration configuration;
    private User mLoginUser;
    private UserInfo downloadUserInfo;

    private View layout_setName;
    private TextView btn_setNameOk;
    private ImageView btn_setNameBack;
    private TextView tv_title;
    private TextView tv_num;
    private EditText et_groupname;
    private String groupNameTmp;
    private boolean hasRefreshContactId = false;
    /**
     * Index in memberList of the member whose removal is pending, or -1 for none. It is set right
     * after a delete request is sent and consumed by the DELETE_MEMBER_SUCCESS case.
     */
    private int currentDeleteMemberPosition = -1;
    private String portraitFilePath;
    /**
     * Full portrait URL, or a local file path after a new picture is chosen, handed to the
     * large-image screen; it stays empty until the group record loads.
     */
    private String iconurl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_detail_layout);
        // GroupOperationUtils gets this activity both as its context and as the listener for add,
        // delete and update results.
        AndroidConfiguration configuration = new AndroidConfiguration(this);
        user = LoginUserManager.getLoginedUser(configuration);
        mGroupOperationUtils = new GroupOperationUtils(this, this, configuration);
        userId = user.getUserId();
        fromIntent = getIntent();
        // Group id and name come from the launching intent. mGroupName is later compared with
        // equals, so the intent is expected to carry the name.
        mGroupId = fromIntent.getStringExtra("cloudconstant_id");
        mGroupName = fromIntent.getStringExtra("cloudconstant_name");
        btn_back = (ImageView) this.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        lv_content = (ListView) this.findViewById(R.id.lv_content);
        mHeaderView = View.inflate(this, R.layout.group_detail_header, null);

        tv_groupName = (TextView) mHeaderView.findViewById(R.id.tv_groupName);
        tv_groupName.setText(mGroupName);

        rl_detail_setting = (RelativeLayout) mHeaderView.findViewById(R.id.rl_detail_setting);
        rl_detail_setting.setOnClickListener(this);

        rl_groupname = (RelativeLayout) mHeaderView.findViewById(R.id.rl_groupname);
        rl_groupname.setOnClickListener(this);

        rl_icon = (RelativeLayout) mHeaderView.findViewById(R.id.rl_icon);
        iv_icon = (ImageView) mHeaderView.findViewById(R.id.iv_icon);
        rl_icon.setOnClickListener(this);

        // The header is added before initLoadData sets the adapter and is marked not selectable.
        // From here on every list position is one more than its memberList index.
        lv_content.addHeaderView(mHeaderView, null, false);
        iv_arrow_icon = (ImageView) mHeaderView.findViewById(R.id.iv_arrow_icon);
        iv_arrow_name = (ImageView) mHeaderView.findViewById(R.id.iv_arrow_name);

        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_add.setOnClickListener(this);

        // Giving the rename overlay a click listener makes it clickable, so taps on its empty area
        // land in onClick's default branch.
        layout_setName = this.findViewById(R.id.layout_set_name);
        layout_setName.setOnClickListener(this);

        btn_setNameBack = (ImageView) layout_setName.findViewById(R.id.back);
        btn_setNameBack.setOnClickListener(this);
        tv_title = (TextView) this.layout_setName.findViewById(R.id.tv_title);
        tv_title.setText(mGroupName);

        btn_setNameOk = (TextView) layout_setName.findViewById(R.id.btn_ok);
        btn_setNameOk.setOnClickListener(this);

        tv_num = (TextView) layout_setName.findViewById(R.id.tv_num);
        tv_num.setOnClickListener(this);

        et_groupname = (EditText) layout_setName.findViewById(R.id.et_groupName);
        et_groupname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(final CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many of the 25 allowed characters are left
                int leftCount = 25 - s.toString().length();
                // A 27-character entry gives leftCount -2, which is shown as 0 rather than a
                // negative number.
                if (leftCount >= 0) {
                    tv_num.setText("" + leftCount);
                } else {
                    tv_num.setText("0");
                }

            }
        });

        // Setting the text after the watcher is attached fires it once, so the counter starts
        // correct: a 10-character name shows 15.
        et_groupname.setText(mGroupName);
        lv_content.setOnItemClickListener(this);
        // Long-press delete stays active only for the founder; LoadGroupDataTask removes this
        // listener for everyone else.
        lv_content.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The list header occupies position 0
                final int index = position - 1;
                GroupMember deleteMember = memberList.get(index);
                // The user's own row cannot be removed this way; the long press is still consumed
                // so no click follows it.
                if (deleteMember != null && deleteMember.getMemberId().equals(userId)) {
                    ContextUtils.showToast(GroupDetailActivity.this, R.string.cantnot_del_yourself);
                    return true;
                }

                new DialogUtil(GroupDetailActivity.this).showNormal(GroupDetailActivity.this,
                        getString(R.string.delete_member), new DialogUtil.OnDialogclickListenr() {

                            @Override
                            public void onClickCallBack(boolean isRight) {
                                // Only the isRight answer deletes. The row is read again when the
                                // dialog answers, so it uses whatever sits at index at that
                                // moment.
                                if (isRight && memberList != null) {
                                    GroupMember deleteMember = memberList.get(index);
                                    if (deleteMember != null) {
                                        // The count passed is the size before removal; with 5
                                        // members the request carries 5.
                                        mGroupOperationUtils.deleteGroupMember(mGroupId, deleteMember, memberList
                                                .size());
                                        // Recorded after the request is sent; handler removes this
                                        // index once OnGroupDeleteMemberFinished reports success.
                                        currentDeleteMemberPosition = index;
                                    } else {
                                        currentDeleteMemberPosition = -1;
                                    }
                                }
                            }
                        });
                return true;
            }
        });

        initLoadData();
    }

    private void setImageerDisplay(String url) {
        ImageLoaderWrapper.loadGroupHeadPortrait(this, url, iv_icon);
    }

    /**
     * The placeholder row, built from the localized "me" string and the user's id, keeps the list
     * from being empty while loading; onProgressUpdate clears it. This must run after lv_content
     * and its header exist.
     */
    private void initLoadData() {
        memberList.add(new GroupMember(getString(R.string.me), userId, 1, true));
        groupDetailAdapter = new GroupDetailAdapter(GroupDetailActivity.this, memberList, userId, this);
        lv_content.setAdapter(groupDetailAdapter);
        loadGroupData();
    }

    private void loadGroupData() {
        // API 12 and above run the task on TaskManager's shared executor; older platforms use
        // plain execute(). Other reload paths in this class always call execute() directly.
        if (Build.VERSION.SDK_INT > 11) {
            new LoadGroupDataTask(mGroupId).executeOnExecutor(TaskManager.getInstance().otherEexecutor);
        } else {
            new LoadGroupDataTask(mGroupId).execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            // The name is read from the header TextView, which the overlay's OK button updates, so
            // a rename is only committed here on the way out.
            String newGroupName = tv_groupName.getText().toString().trim();
            if (TextUtils.isEmpty(newGroupName)) {
                Toast.makeText(GroupDetailActivity.this, R.string.groupname_should_not_empty, Toast.LENGTH_SHORT)
                        .show();
                return;
            } else {
                // An unchanged name, or a group record that has not loaded yet, just finishes
                // without sending anything.
                if (mGroupName.equals(newGroupName) || groupInfo == null) {
                } else {
                    // The name must not match another of this user's stored groups; on a match the
                    // activity stays open with a toast.
                    GroupInfo info = GroupDataManager.getGroupInfoByName(this, userId, newGroupName);

                    if (info != null) {
                        ContextUtils.showToast(this, R.string.group_name_already_exist);

                        return;
                    }
                    // The loaded record is edited in place before it is sent, so groupInfo already
                    // holds the new name.
                    groupInfo.setName(newGroupName);
                    mGroupName = newGroupName;
                    mGroupOperationUtils.updateGroupSetting(groupInfo);

                    // fromIntent is the object getIntent returned, so the new name is also visible
                    // to the chat check below.
                    fromIntent.putExtra("NAME", mGroupName);
                    // When opened from a chat, the chat is started again with the new name;
                    // otherwise RESULTCODE_GROUPNAME_UPDATE returns it under "NAME".
                    if (getIntent().getBooleanExtra("ChatActivity", false)) {
                        Intent i = new Intent(GroupDetailActivity.this, ChatActivity.class);
                        i.putExtra("NAME", mGroupName);
                        i.putExtra("groupUpdate", true);
                        startActivity(i);
                    } else {
                        this.setResult(GroupMemberActivity.RESULTCODE_GROUPNAME_UPDATE, fromIntent);
                    }
                }
            }

            // Reached on both branches above, so the screen also closes after starting
            // ChatActivity.
            finish();
            break;
        case R.id.rl_detail_setting:
            Intent intent = new Intent(GroupDetailActivity.this, GroupDetailSettingActivity.class);
            intent.putExtra("cloudconstant_id", mGroupId);
            intent.putExtra("cloudconstant_name", mGroupName);
            intent.putExtra("NIKENAME", selfInfo != null ? selfInfo.getMemberName() : null);
            // The settings screen is opened with request code 3, but onActivityResult reacts to
            // its results 5 and 7 without checking the request code.
            startActivityForResult(intent, 3);
            break;
        case R.id.iv_add:
        case R.id.ll_add_member:
        case R.id.ll_add_member_by_founder:
            intent = new Intent(GroupDetailActivity.this, TaldazoNumberChooseActivity.class);
            // memberList is an ArrayList at runtime, so the cast holds; the chooser receives the
            // current members under "originalmemberlist".
            intent.putParcelableArrayListExtra("originalmemberlist", (ArrayList<GroupMember>) memberList);
            intent.putExtra("type", "addgroupmember");
            // The chooser's reply is matched by its result code, not by this request code.
            startActivityForResult(intent, TaldazoNumberChooseActivity.REQUEST_CODE_ADD_MEMBER);
            break;
        case R.id.ll_delete_member:
            if (groupDetailAdapter.isInDeleteMode()) {
                tv_delete_text.setText(R.string.delete_member);
                groupDetailAdapter.setInDeleteMode(false);
                groupDetailAdapter.notifyDataSetChanged();
            } else {
                tv_delete_text.setText(R.string.finish_delete);
                groupDetailAdapter.setInDeleteMode(true);
                groupDetailAdapter.notifyDataSetChanged();
            }
            break;
        case R.id.iv_icon:
            showImage();
            break;

        case R.id.rl_icon:
            showImage();
            break;

        // group name operation
        case R.id.back:
            // Closes the overlay without touching the header, so the edited text stays in
            // et_groupname for next time.
            layout_setName.setVisibility(View.GONE);
            SystemUtil.closeInputPan(GroupDetailActivity.this);
            break;
        case R.id.btn_ok:
            layout_setName.setVisibility(View.GONE);

            // An empty entry is refused and the header keeps its old name. A name made only of
            // spaces passes here, and the trim in the back branch then rejects it.
            groupNameTmp = et_groupname.getText().toString();
            SystemUtil.closeInputPan(GroupDetailActivity.this);
            if (TextUtils.isEmpty(groupNameTmp)) {
                ContextUtils.showToast(GroupDetailActivity.this, R.string.group_Emptyname);
            } else {
                tv_groupName.setText(groupNameTmp);
            }
            break;

        // Only reachable while rl_groupname still has its listener, which LoadGroupDataTask
        // removes for non-founders. The cursor is moved to the end of the current name before the
        // keyboard opens.
        case R.id.rl_groupname:
            layout_setName.setVisibility(View.VISIBLE);
            et_groupname.requestFocus();
            CharSequence text = et_groupname.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
            SystemUtil.showInputPan(GroupDetailActivity.this);
            break;

        // Clearing the field fires the watcher, which then shows 25.
        case R.id.tv_num:
            et_groupname.setText("");
            break;
        default:
            break;

        }
    }

    private void setGroupName(String groupName) {
        if (!mGroupName.equals(groupName)) {
            mGroupOperationUtils.updateGroupSetting(groupInfo);
        }

    }

    /**
     * Does nothing until the group record has loaded. The founder gets the "group_main_image" mode
     * and others get "group_OTHER_image"; request code 10 is what onActivityResult matches to pick
     * up a new portrait.
     */
    private void showImage() {
        if (groupInfo == null) {
            return;
        }
        Intent intent = new Intent(GroupDetailActivity.this, ViewLargerImageActivity.class);
        String founderId = groupInfo.getFounderId();
        if (groupInfo.getFounderId().equals(user.getUserId())) {
            intent.putExtra("image_type", "group_main_image");
        } else {
            intent.putExtra("image_type", "group_OTHER_image");
        }

        intent.putExtra("iconurl", iconurl);
        intent.putExtra("group_id", mGroupId);
        intent.putExtra("FOUNDER_ID", founderId);
        startActivityForResult(intent, 10);
    }

    @Override
    public void OnGroupDeleteSucceeded(String groupId) {
        if (mGroupId.equals(groupId)) {
            if (getIntent().getBooleanExtra("ChatActivity", false)) {
                Intent i = new Intent(GroupDetailActivity.this, ChatActivity.class);
                i.putExtra("groupDel", true);
                startActivity(i);
            } else {
                setResult(5, getIntent());
                finish();
            }
        }
    }

    @Override
    public boolean deleteMember(int position) {
        if (memberList != null) {
            GroupMember deleteMember = memberList.get(position);
            if (deleteMember != null) {
                mGroupOperationUtils.deleteGroupMember(mGroupId, deleteMember, memberList.size());
                currentDeleteMemberPosition = position;
            } else {
                currentDeleteMemberPosition = -1;
            }
            return true;
        }
        return false;
    }

    /**
     * Posts a getuserinfo request naming the logged-in user as both "userid" and "requestid" and
     * parses the reply with DownloadUserinfoParser. It saves a non-empty returned name into the
     * stored login user and stores the record locally. Any exception yields false, and the result
     * is not read anywhere.
     */
    private class DownloadUserInfoAsyncTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                JSONObject requestJsonData = new JSONObject();
                // configuration and mLoginUser are activity fields, so this assigns them from the
                // background thread.
                configuration = new AndroidConfiguration(GroupDetailActivity.this);
                mLoginUser = LoginUserManager.getLoginedUser(configuration);
                requestJsonData.put("userid", mLoginUser.getUserId());
                requestJsonData.put("requestid", mLoginUser.getUserId());
                String url = TaldazoHttpUtils.getAuthRequestUrl(GroupDetailActivity.this,
                        R.string.getuserinfo_request_url);
                RequestVo vo = new RequestVo(url, requestJsonData, new DownloadUserinfoParser());

                ArrayList<UserInfo> downloadUserInfoList = (ArrayList<UserInfo>) NetUtil.httpJsonPost(
                        GroupDetailActivity.this, vo);
                if (downloadUserInfoList != null && downloadUserInfoList.size() >= 0) {
                    downloadUserInfo = downloadUserInfoList.get(0);
                }
                if (downloadUserInfo != null) {
                    String userName = downloadUserInfo.getName();
                    if (!TextUtils.isEmpty(userName)) {
                        mLoginUser.setUserName(userName);
                        LoginUserManager.setLoginUser(configuration, mLoginUser);
                    }
                    UserInfoDataManager.insertOrUpdateUserInfo(downloadUserInfo, GroupDetailActivity.this);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 5 means the group is gone, reported by the settings screen; result 7 asks for a
        // fresh read of the stored data.
        if (resultCode == 5) {
            if (getIntent().getBooleanExtra("ChatActivity", false)) {
                Intent i = new Intent(GroupDetailActivity.this, ChatActivity.class);
                i.putExtra("groupDel", true);
                startActivity(i);
            } else {
                setResult(5, getIntent());
                finish();
            }
        } else if (resultCode == 7) {
            loadGroupData();
        }
        // The member chooser's reply is recognised by its result code alone. The count sent is the
        // current size plus the additions: 4 members and 2 picked gives 6.
        if (data != null && resultCode == TaldazoNumberChooseActivity.REQUEST_CODE_ADD_MEMBER) {
            addMemberList = data.getParcelableArrayListExtra("groupmenberlist");
            // The copy only serves to count the total; memberList itself is unchanged until
            // OnGroupAddMemberFinished reports success.
            List<GroupMember> memberListTemp = new ArrayList<GroupMember>();
            memberListTemp.addAll(memberList);
            if (addMemberList != null && addMemberList.size() > 0) {
                for (GroupMember member : addMemberList) {
                    memberListTemp.add(member);
                }
                mGroupOperationUtils.addGroupMembers(mGroupId, addMemberList, memberListTemp.size());
            }
        } else if (resultCode == RESULT_OK && data != null && requestCode == 10) {
            Log.e(TAG, "requestCode" + requestCode);
            if (data != null) {
                portraitFilePath = data.getStringExtra("PORTRAIT_FILE_PATH");

                iconurl = portraitFilePath;
                // Unlike loadGroupData, this uses TaskManager's executor rather than
                // otherEexecutor.
                if (Build.VERSION.SDK_INT > 11) {
                    new DownloadUserInfoAsyncTask().executeOnExecutor(TaskManager.getInstance().executor);
                } else {
                    new DownloadUserInfoAsyncTask().execute();
                }
                setImageerDisplay(iconurl);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadGroupIcon() {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                GroupDataManager.updateGroupIcon(GroupDetailActivity.this, mGroupId,
                        new String[] { portraitFilePath, portraitFilePath }, null);
                String url = TaldazoHttpUtils.getAuthRequestUrl(GroupDetailActivity.this, R.string.set_groupIcon);
                Map<String, String> resultMap = NetUtils.uploadUserFileV2(GroupDetailActivity.this, url, new File(
                        portraitFilePath), null, user.getUserId(), mGroupId);
                if (resultMap != null) {
                    GroupDataManager.updateGroupIcon(GroupDetailActivity.this, mGroupId, new String[] {
                            resultMap.get("portraitThumbnailUrl"), resultMap.get("portraitUrl") }, null);

                    return true;
                } else {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (!result) {
                    Toast.makeText(GroupDetailActivity.this,
                            GroupDetailActivity.this.getResources().getString(R.string.photo_upload_failed), Toast.LENGTH_SHORT).show();
                }
            };

        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Subtracts the header row. A negative index would make get throw, which the catch
        // absorbs, leaving groupMember null so nothing opens.
        final int currentPosition = position - 1;
        if (currentPosition < memberList.size()) {
            GroupMember groupMember = null;
            try {
                groupMember = memberList.get(currentPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (groupMember != null) {
                Intent in;
                // Tapping your own row opens your profile; any other row opens that member's
                // contact detail by "cloudconstant_userid".
                if (userId.equals(groupMember.getMemberId())) {
                    in = new Intent(this, UserInfoActivity.class);
                    startActivity(in);
                } else {
                    CloudContactManager.getCloudContactByUserId(this, groupMember.getMemberId(), user.getUserId());
                    in = new Intent(this, ContactDetailActivity.class);
                    in.putExtra("cloudconstant_userid", groupMember.getMemberId());
                    startActivity(in);
                }

            }
        }
    }

    @Override
    public void OnConferenceGroupUpdateSuccussed(String groupId) {

    }

    @Override
    public void OnGroupUpdateConflict(String groupId) {

    }

    @Override
    public void OnGroupQueryAndUpdateFinished(boolean result) {
        if (result) {
            new LoadGroupDataTask(mGroupId).execute();
        }
    }

    @Override
    public void OnGroupAddMemberFinished(boolean result) {
        if (result) {
            if (addMemberList != null && addMemberList.size() > 0) {
                for (GroupMember member : addMemberList) {
                    memberList.add(member);
                }
                handler.sendEmptyMessage(REFRESH_DATA);
            }
        } else {
            handler.sendEmptyMessage(QUERY_AND_UPDATE_GROUP);
        }
    }

    @Override
    public void OnGroupDeleteMemberFinished(boolean result) {
        if (result) {
            if (currentDeleteMemberPosition >= 0) {
                handler.sendEmptyMessage(DELETE_MEMBER_SUCCESS);
            }
        } else {
            handler.sendEmptyMessage(QUERY_AND_UPDATE_GROUP);
            currentDeleteMemberPosition = -1;
        }
    }

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * every case below runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REFRESH_DATA:
                groupDetailAdapter.notifyDataSetChanged();
                break;
            case RELOAD_DATA:
                new LoadGroupDataTask(mGroupId).execute();
                break;
            case QUERY_AND_UPDATE_GROUP:
                Toast.makeText(GroupDetailActivity.this, R.string.edit_failed, Toast.LENGTH_SHORT).show();
                // Its outcome returns through OnGroupQueryAndUpdateFinished, which reloads the
                // data when the query succeeds.
                mGroupOperationUtils.queryConferenceGroup(null);
                break;
            case DELETE_MEMBER_SUCCESS:
                // Removes by index: deleting index 2 of 5 members leaves 4, and later rows shift
                // up by one. The index is reset so a repeated success message removes nothing.
                if (currentDeleteMemberPosition >= 0) {
                    memberList.remove(currentDeleteMemberPosition);
                    groupDetailAdapter.notifyDataSetChanged();
                    currentDeleteMemberPosition = -1;
                }
            default:
                break;
            }
        };
    };

    /**
     * Reads one group's members and record from GroupDataManager storage. The members are
     * published first so the list redraws before the header controls are adjusted.
     */
    private class LoadGroupDataTask extends AsyncTask<Void, List<GroupMember>, GroupInfo> {
        private final String groupId;

        public LoadGroupDataTask(String groupId) {
            this.groupId = groupId;
        }

        @Override
        protected GroupInfo doInBackground(Void... params) {
            List<GroupMember> list = GroupDataManager.getGroupMemberList(GroupDetailActivity.this, groupId);
            // With no stored member list, nothing is published, null is returned, and neither the
            // UI nor groupInfo changes.
            if (list != null) {
                publishProgress(list);
                // Writes the activity field from the background thread; the onPostExecute
                // parameter of the same name receives this same object.
                groupInfo = GroupDataManager.getGroupInfoById(GroupDetailActivity.this, userId, groupId);
                if (groupInfo != null) {
                    return groupInfo;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(List<GroupMember>... values) {
            List<GroupMember> list = values[0];
            // Cleared and refilled in place because the adapter holds this list; the placeholder
            // row is dropped here. If the user is not among the members, selfInfo keeps its
            // previous value.
            memberList.clear();
            for (GroupMember groupMember : list) {
                if (groupMember.getMemberId().equals(userId)) {
                    selfInfo = groupMember;
                }
            }
            memberList.addAll(list);
            groupDetailAdapter.notifyDataSetChanged();
        };

        @Override
        protected void onPostExecute(GroupInfo groupInfo) {
            if (groupInfo != null) {
                // For non-founders: renaming and long-press delete are disabled, and the add
                // button is shown only when getIsAllowAddMember returns 1. Nothing here re-enables
                // these controls later.
                if (!userId.equals(groupInfo.getFounderId())) {
                    iv_arrow_name.setVisibility(View.INVISIBLE);
                    rl_groupname.setOnClickListener(null);
                    if (groupInfo.getIsAllowAddMember() == 1) {
                        iv_add.setVisibility(View.VISIBLE);
                    } else {
                        iv_add.setVisibility(View.GONE);
                    }
                    lv_content.setOnItemLongClickListener(null);
                }
                // iconurl takes the full-size URL. The thumbnail, when present, is loaded first
                // and the full URL is then loaded into the same ImageView.
                iconurl = groupInfo.getPortraitUrl();
                if (groupInfo.getPortraitThumbnailUrl() != null) {
                    setImageerDisplay(groupInfo.getPortraitThumbnailUrl());
                }
                setImageerDisplay(groupInfo.getPortraitUrl());
            }
        };
    }

}
