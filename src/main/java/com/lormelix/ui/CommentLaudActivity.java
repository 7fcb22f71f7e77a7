/*
 * Shows the logged-in user's comment and like entries as a paged list, taken either from a list
 * passed in the launching Intent under "data" or from the local database. All database work is
 * queued as Runnables through TaskManager.addDataBaseTask. Results come back through
 * momentsHandler: LOAD_DATABASE carries a page of rows, and INIT_DATABASE asks for a fresh list
 * after a delete. A confirmed long click deletes one entry, the delete button clears all entries
 * after confirmation, and a tap opens MomentInfoActivity, whose OK result triggers a reload.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.lormelix.R;
import com.lormelix.adapter.CommentLaudAdpter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseListActivity;
import com.lormelix.base.TaskManager;
import com.lormelix.bo.User;
import com.lormelix.contacts.MomentsCommentLaudDataManager;
import com.lormelix.data.CommentLaudInfo;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentLaudActivity extends BaseListActivity implements AdapterView.OnItemLongClickListener , AdapterView.OnItemClickListener {

    /**
     * Entries handed in through the "data" extra; loadListData uses them once, on its first call,
     * instead of querying the database.
     */
    private ArrayList<CommentLaudInfo> commentLauds;
    /**
     * When false, the next loadListData shows the Intent list and then sets this back to true, so
     * every later page or reload reads the database.
     */
    private boolean loadData = true;
    private User user;
    private static final int REQUESTCODE = 1001;
    /**
     * Handler codes: LOAD_DATABASE carries the rows in obj, the page index in arg1 and the page
     * size in arg2; INIT_DATABASE carries nothing and rebuilds the list.
     */
    protected static final int LOAD_DATABASE = 0;
    protected static final int INIT_DATABASE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_comment_laud);
        super.onCreate(savedInstanceState);
        // Every queued database task reads user.getUserId(), so this must be set before any task
        // runs.
        user = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));

        Intent intent = getIntent();
        if (intent.hasExtra("data")) {
            commentLauds = (ArrayList<CommentLaudInfo>) intent.getSerializableExtra("data");
            loadData = false;
        }
        // Ten rows per database page.
        pageSize = 10;
        initView();
        initListData();
        updateDataBase();

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    private void initView() {

        findViewById(R.id.bt_delete).setOnClickListener(this);
    }

    @Override
    protected void initListData() {
        // A new adapter is built on each call, and dataList aliases the adapter's own list, so
        // setting one changes the other.
        dataAdapter = new CommentLaudAdpter(mContext);
        dataList = (ArrayList) dataAdapter.getData();

        super.initListData();
    }

    @Override
    protected void loadListData(int page) {
        if (loadData) {
            // page is 0 only after the Intent-list branch below reset it; it is then bumped to 1,
            // while the query itself uses the page argument, e.g. loadListData(2) queries rows 11
            // to 20.
            if (this.page == 0) {
                this.page = 1;
            }
            loadDataBase(page, pageSize);
        } else {
            loadData = true;
            dataList = commentLauds;
            // The Intent list replaces the adapter data and load-more is enabled, so the next page
            // comes from the database.
            dataAdapter.setData(dataList);
            setLoadMore(true);
            this.page = 0;
        }
    }

    protected void loadDataBase(final int pageIndex, final int pageSize) {
        TaskManager.getInstance().addDataBaseTask(new Runnable() {

            @Override
            public void run() {
                final List<CommentLaudInfo> list = MomentsCommentLaudDataManager.getMomentsList(mContext, user.getUserId(), pageIndex, pageSize);
                // The task only posts the rows; momentsHandler applies them to the list.
                momentsHandler.sendMessage(momentsHandler.obtainMessage(LOAD_DATABASE, pageIndex, pageSize, list));

            }
        });
    }

    protected void updateDataBase() {
        TaskManager.getInstance().addDataBaseTask(new Runnable() {

            @Override
            public void run() {

                MomentsCommentLaudDataManager.updateCommentLaud(mContext, user.getUserId());

            }
        });
    }

    /**
     * Deletes every entry of the user, then posts INIT_DATABASE so the list is rebuilt from the
     * now-empty table.
     */
    private void clearAllMsg() {
        TaskManager.getInstance().addDataBaseTask(new Runnable() {

            @Override
            public void run() {

                MomentsCommentLaudDataManager.delAllCommentLaud(mContext, user.getUserId());
                momentsHandler.sendEmptyMessage(INIT_DATABASE);
            }
        });
    }

    private void delMsg(final CommentLaudInfo info) {
        TaskManager.getInstance().addDataBaseTask(new Runnable() {

            @Override
            public void run() {

                MomentsCommentLaudDataManager.delCommentLaud(mContext, info, user.getUserId());
                momentsHandler.sendEmptyMessage(INIT_DATABASE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_delete:
                DialogUtil.showNormalDialogActivity(this, getString(R.string.del_all_msg), new DialogUtil.OnDialogclickListenr() {
                    @Override
                    public void onClickCallBack(boolean b) {
                        if (b) {
                            clearAllMsg();
                        }
                    }
                });
                break;
        }
        super.onClick(v);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * handleMessage runs there and may touch views.
     */
    protected Handler momentsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LOAD_DATABASE) {
                // A null page result leaves the list unchanged.
                if (msg.obj != null) {
                    setListData((ArrayList) msg.obj, msg.arg1, false);
                    notifyListView();
                }
            } else if (msg.what == INIT_DATABASE) {
                initListData();
            }
        }
    };

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter index is one less than the list position, e.g. a tap on position 3 reads
        // entry 2; a null entry ends the handler.
        final CommentLaudInfo info = ((CommentLaudAdpter) dataAdapter).getData(position - 1);
        if (info != null) {
            DialogUtil.showNormalDialogActivity(this, getString(R.string.delettips), new DialogUtil.OnDialogclickListenr() {

                @Override
                public void onClickCallBack(boolean b) {
                    if (b) {
                        // The row leaves the adapter at once, while the queued delete posts
                        // INIT_DATABASE later and reloads the list.
                        delMsg(info);
                        ((CommentLaudAdpter) dataAdapter).remove(info);
                    }
                }
            });
        }
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final CommentLaudInfo info = ((CommentLaudAdpter) dataAdapter).getData(position - 1);
        if (info == null) {
            return;
        }

        Intent intent = new Intent(this,MomentInfoActivity.class);
        intent.putExtra("MOMENT_MSGID",info.getMsgid());
        startActivityForResult(intent,REQUESTCODE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is reloaded only when the detail screen returns RESULT_OK with a non-null
        // Intent.
        if (resultCode == RESULT_OK && requestCode == REQUESTCODE && data != null) {
            initListData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
