/*
 * Shows and edits the settings of one group chat: the user's nickname in the group, message
 * notification, the private flag, the allow-add-member flag, clearing chat history, and deleting
 * or leaving the group. onCreate reads the group id, name and nickname from the intent, wires the
 * views, then starts InitDataTask, which loads the group info and member list off the UI thread.
 * onPostExecute fills the checkboxes and only then attaches their listeners. Changes go through
 * GroupDataManager or GroupOperationUtils. Outcomes go back to the caller through setResult: code
 * 7 after a nickname change and code 5 after the group is deleted.
 */
package com.lormelix.conference;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.GroupInfo;
import com.lormelix.bo.GroupMember;
import com.lormelix.bo.User;
import com.lormelix.contacts.GroupDataManager;
import com.lormelix.contacts.XMPPMessageDataManager;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.PopupWindowUtil;
import com.lormelix.util.SystemUtil;

import java.util.List;

/**
 * 
 * 群聊详情相关设置
 * 
 */
public class GroupDetailSettingActivity extends Activity implements
        View.OnClickListener, GroupOperationSimpleListener.OnGroupChangedListener,CompoundButton.OnCheckedChangeListener {
    private ImageView btn_back;
    private TextView tv_title, tv_num;
    private TextView btn_ok;
    private View layout_set_name;
    private ImageView btn_setNameBack;
    private EditText et_nikeName;
    private TextView tv_name;
    private RelativeLayout rl_alias;
    private CheckBox cb_message_notify, cb_set_private,cb_allow_add; // 消息提醒,群聊私密
    private RelativeLayout rl_set_private,rl_allow_add; // 群聊私密layout
    private RelativeLayout rl_clear_chat_history;
    private TextView tv_delete; // 删除并退出
    private User mLoginUser;
    private String mGroupId;
    private String mGroupName;
    /**
     * Nickname from the intent. setNikeName compares new input against it to skip unchanged
     * submissions, and restores tv_name to it when a change fails; it is never updated after a
     * successful change.
     */
    private String nikeName;
    /**
     * groupInfo and groupMemberList are assigned on the background thread by InitDataTask and stay
     * null until it runs; onCheckedChanged skips the private and allow-add updates while either is
     * null.
     */
    private GroupInfo groupInfo;
    private List<GroupMember> groupMemberList;
    private SharedPreferences mPref;
    private GroupOperationUtils mGroupOperationUtils;
    /**
     * Starts true and is set by InitDataTask from the founder id. If the loaded group info is null
     * it keeps this default, and the delete action then deletes rather than exits.
     */
    private boolean isFounder = true;

    private AndroidConfiguration configuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_detail_setting_layout);
        configuration = new AndroidConfiguration(this);
        mLoginUser = LoginUserManager.getLoginedUser(configuration);
        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        // This activity is passed as the group-change listener, which is how
        // OnGroupDeleteSucceeded is reached after deleteGroup.
        mGroupOperationUtils = new GroupOperationUtils(this, mPref, this);
        mGroupId = getIntent().getStringExtra("cloudconstant_id");
        mGroupName = getIntent().getStringExtra("cloudconstant_name");
        nikeName=getIntent().getStringExtra("NIKENAME");
        rl_alias = (RelativeLayout) findViewById(R.id.rl_alias);
        rl_alias.setOnClickListener(this);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(nikeName);
        // setNikeName
        layout_set_name = findViewById(R.id.layout_set_name);
        btn_setNameBack = (ImageView) layout_set_name
                .findViewById(R.id.back);
        btn_setNameBack.setOnClickListener(this);
        tv_num = (TextView) layout_set_name.findViewById(R.id.tv_num);
        tv_num.setOnClickListener(this);
        et_nikeName = (EditText) layout_set_name
                .findViewById(R.id.et_groupName);
        // Keeps tv_num showing how many of 25 characters remain, clamped at 0; for example 10
        // characters show 15 and 30 characters show 0. It only displays the count and does not
        // stop longer input.
        et_nikeName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int leftCount = 25 - s.toString().length();
                if (leftCount >= 0) {
                    tv_num.setText(leftCount + "");
                } else {
                    tv_num.setText("0");
                }
            }
        });
        // Set after the watcher is attached so the counter is already correct when the overlay
        // first opens.
        et_nikeName.setText(nikeName);
        tv_title = (TextView) layout_set_name
                .findViewById(R.id.tv_title);
        tv_title.setText(nikeName);
        btn_ok = (TextView) layout_set_name
                .findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);

        cb_message_notify = (CheckBox) findViewById(R.id.cb_message_notify);
        cb_set_private = (CheckBox) findViewById(R.id.cb_set_private);
        cb_allow_add = (CheckBox) findViewById(R.id.cb_allow_add);
        rl_set_private = (RelativeLayout) findViewById(R.id.rl_set_private);
        rl_allow_add = (RelativeLayout) findViewById(R.id.rl_allow_add);
        rl_clear_chat_history = (RelativeLayout) findViewById(R.id.rl_clear_chat_history);
        rl_clear_chat_history.setOnClickListener(this);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        // Checkbox states, the allow-add row and the delete label are only filled in once this
        // task finishes.
        new InitDataTask().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        case R.id.rl_clear_chat_history: // 群聊天记录
            // Popup choice 0 deletes the locally stored messages of this group for the logged-in
            // user and shows a toast; any other choice does nothing.
            PopupWindowUtil.showBt2(GroupDetailSettingActivity.this, v,
                    new PopupWindowUtil.OnPopupWindowClickListener() {

                        @Override
                        public void onClickIndex(int index) {
                            if (index == 0) {
                                XMPPMessageDataManager
                                        .deleteGroupMessageByGroupId(
                                                GroupDetailSettingActivity.this,
                                                mLoginUser.getUserId(),
                                                mGroupId);
                                Toast.makeText(
                                        GroupDetailSettingActivity.this,
                                        R.string.clearsuccessed,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            break;

        case R.id.back:
            layout_set_name.setVisibility(View.GONE);
            SystemUtil.closeInputPan(GroupDetailSettingActivity.this);
            break;
        // tv_name shows the new text at once, before the server answers; setNikeName's callback
        // restores the old nickname if the change fails.
        case R.id.btn_ok:
            layout_set_name.setVisibility(View.GONE);
            tv_name.setText(et_nikeName.getText().toString());
            setNikeName(et_nikeName.getText().toString());
            SystemUtil.closeInputPan(GroupDetailSettingActivity.this);
            break;
        // Opens the nickname overlay prefilled with the current name, puts the cursor at the end
        // through the Spannable selection, and shows the keyboard.
        case R.id.rl_alias:
            layout_set_name.setVisibility(View.VISIBLE);
            et_nikeName.setText(tv_name.getText());
            et_nikeName.requestFocus();
            CharSequence text = et_nikeName.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
            SystemUtil.showInputPan(GroupDetailSettingActivity.this);
            break;

        // Tapping the character counter clears the nickname field.
        case R.id.tv_num:
            et_nikeName.setText("");
            break;
        case R.id.tv_delete:
            getString(R.string.delete_group_tip);
            String tip;
            // isFounder, set by InitDataTask, decides both the confirmation text and the action
            // run on confirm.
            if (isFounder) {
                tip = getString(R.string.delete_group_tip); // 删除并退出群组
            } else {
                tip = getString(R.string.exit_group_confirm); // 退出群组
            }

            new DialogUtil(this).showNormal(GroupDetailSettingActivity.this,
                    tip, new DialogUtil.OnDialogclickListenr() {
                        @Override
                        public void onClickCallBack(boolean isLeft) {
                            // Only the left dialog button confirms: a founder deletes the whole
                            // group, anyone else leaves it under their own user id.
                            if (isLeft) {
                                if (isFounder) {
                                    mGroupOperationUtils.deleteGroup(mGroupId);
                                } else {
                                    mGroupOperationUtils.exitGroup(
                                            mLoginUser.getUserId(), mGroupId);
                                }
                            }
                        }
                    });
            break;

        default:
            break;
        }
    }

    /**
     * 设置群昵称
     * 
     * @param nikeName1
     */
    private void setNikeName(String nikeName1) {

        // The argument comes from getText().toString() and so is not null; if the intent carried
        // no nickname, equals returns false and the request is still sent.
        if (!nikeName1.equals(nikeName)) {
            mGroupOperationUtils.setNikeName(mGroupId, nikeName1,
                    new GroupOperationUtils.SetNikeNameListener() {
                        @Override
                        public void onResultCallBack(boolean isSuccess) {
                            // On success the caller gets result code 7 with the original intent
                            // and the screen closes; on failure the nickname shown earlier by
                            // btn_ok is rolled back.
                            if (isSuccess) {
                                // 返回一个判断，成功之后才改
                                setResult(7,
                                        getIntent());
                                tv_name.setText(et_nikeName.getText()
                                        .toString());
                                GroupDetailSettingActivity.this.finish();
                            } else {
                                tv_name.setText(nikeName);
                            }
                        }
                    });
        }
    }

    private class InitDataTask extends AsyncTask<Void, Void, GroupInfo> {
        @Override
        protected GroupInfo doInBackground(Void... params) {
            // Both fields are written on the background thread, so onCheckedChanged sees them only
            // after this runs.
            groupInfo = GroupDataManager.getGroupInfoById(
                    GroupDetailSettingActivity.this, mLoginUser.getUserId(),
                    mGroupId);
            groupMemberList = GroupDataManager.getGroupMemberList(
                    GroupDetailSettingActivity.this, mGroupId);
            return groupInfo;
        }

        @Override
        protected void onPostExecute(GroupInfo result) {
            super.onPostExecute(result);
            // With a null result nothing is filled in and the checkbox listeners are never
            // attached, so toggling then causes no updates.
            if (result != null) {
                // The allow-add row is shown only to the group's founder.
                rl_allow_add.setVisibility(mLoginUser.getUserId().equals(result.getFounderId())? View.VISIBLE: View.GONE);
                cb_message_notify.setChecked(result.getIsMessageNotify() == 1);
                cb_set_private.setChecked(result.getGroupType().equals(
                        "private"));
                cb_allow_add.setChecked(result.getIsAllowAddMember() == 1);
                // Listeners are attached after setChecked so that setting the loaded values does
                // not trigger onCheckedChanged and write them straight back.
                cb_message_notify.setOnCheckedChangeListener(GroupDetailSettingActivity.this);
                cb_set_private.setOnCheckedChangeListener(GroupDetailSettingActivity.this);
                cb_allow_add.setOnCheckedChangeListener(GroupDetailSettingActivity.this);
                if (!mLoginUser.getUserId().equals(result.getFounderId())) {// 不是创建者时
                    tv_delete.setText(getString(R.string.exit_group));// 退出群组
                    isFounder = false;
                } else {
                    tv_delete.setText(getString(R.string.delete_group)); // 删除群组
                    isFounder = true;
                }
                tv_delete.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        switch (id) {
        case R.id.cb_message_notify:
            // The notification flag is stored as 1 or 0 through GroupDataManager for this user and
            // group, without needing groupInfo.
            if (isChecked) {
                GroupDataManager.updateGroupSettingForMessageNotify(this,
                        mLoginUser.getUserId(), mGroupId, 1);
            }else {
                GroupDataManager.updateGroupSettingForMessageNotify(this,
                        mLoginUser.getUserId(), mGroupId, 0);
            }
            break;
        case R.id.cb_set_private:
            // Changes the type on the shared groupInfo, "private" or "public", then sends the
            // whole object through updateGroupSetting, so it carries any earlier allow-add change
            // too.
            if (groupInfo!=null&&groupMemberList!=null) {
                if (isChecked) {
                    groupInfo.setGroupType("private");
                }else {
                    groupInfo.setGroupType("public");
                }
                mGroupOperationUtils.updateGroupSetting(groupInfo);
            }
            break;
        case R.id.cb_allow_add:
            if (groupInfo!=null&&groupMemberList!=null) {
                // Stored as 1 or 0, matching how onPostExecute reads getIsAllowAddMember.
                if (isChecked) {groupInfo.setIsAllowAddMember(1);
                }else{ groupInfo.setIsAllowAddMember(0);}
                mGroupOperationUtils.updateGroupSetting(groupInfo);
            }
            break;

        default:
            break;
        }
    }
    
    /**
     * This screen does not react to update conflicts, query results or member changes; only a
     * deletion is handled.
     */
    @Override
    public void OnGroupUpdateConflict(String groupId) {
    }

    @Override
    public void OnGroupQueryAndUpdateFinished(boolean success) {
    }

    @Override
    public void OnGroupAddMemberFinished(boolean success) {
    }

    @Override
    public void OnGroupDeleteMemberFinished(boolean success) {
    }

    @Override
    public void OnGroupDeleteSucceeded(String groupId) {
        // Reacts only when the deleted group is the one shown, returning result code 5 and
        // closing.
        if (mGroupId.equals(groupId)) {
            setResult(5, getIntent());
            finish();
        }
    }
}
