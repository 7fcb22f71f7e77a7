/*
 * Offers the same comment-and-like screen, with paging built into a CursorLoader query instead of
 * a Handler. onCreate follows the same order as the list version: view setup, a page-1 load, then
 * updateDataBase, each database call queued through TaskManager. cursorLoaderCallBack builds a
 * query filtered by user id and sorted newest first by msgts, with LIMIT and OFFSET added to the
 * sort clause, and swaps each finished cursor into adapter when one is set. Item taps do nothing,
 * and long presses are consumed.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.base.TaskManager;
import com.lormelix.bo.User;
import com.lormelix.contacts.MomentsCommentLaudDataAdapter;
import com.lormelix.contacts.MomentsCommentLaudDataManager;
import com.lormelix.data.CommentLaudInfo;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.DialogUtil;

import java.util.ArrayList;

public class CommentLaudCursorActivity extends BaseActivity implements AdapterView.OnItemLongClickListener , AdapterView.OnItemClickListener , View.OnClickListener{

    private ArrayList<CommentLaudInfo> commentLauds;
    /**
     * Cleared when the Intent has "data"; loadListData only flips it back and resets page, and
     * commentLauds is never read.
     */
    private boolean loadData = true;
    private User user;
    private static final int REQUESTCODE = 1001;
    protected static final int LOAD_DATABASE = 0;
    protected static final int INIT_DATABASE = 1;
    private ListView listView;
    private int page;
    private int pageSize = 10;

    /**
     * Target of loader cursors; both callbacks skip it while it is null.
     */
    private CursorAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_comment_laud);
        super.onCreate(savedInstanceState);
        user = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));

        Intent intent = getIntent();
        if (intent.hasExtra("data")) {
            commentLauds = (ArrayList<CommentLaudInfo>) intent.getSerializableExtra("data");
            loadData = false;
        }
        initView();
        initListData();
        updateDataBase();

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    private void initView() {
        findViewById(R.id.bt_delete).setOnClickListener(this);

        listView = (ListView) $(R.id.listview);
    }

    /**
     * Every reload restarts at page 1.
     */
    protected void initListData() {
        loadListData(1);
    }

    protected void loadListData(int page) {
        if (loadData) {
            if (this.page == 0) {
                this.page = 1;
            }
            loadDataBase(page, pageSize);
        } else {
            loadData = true;
            this.page = 0;
        }
    }

    protected void loadDataBase(final int pageIndex, final int pageSize) {
        TaskManager.getInstance().addDataBaseTask(new Runnable() {

            @Override
            public void run() {
                // The returned rows are discarded, so this task only runs the query.
                MomentsCommentLaudDataManager.getMomentsList(mContext, user.getUserId(), pageIndex, pageSize);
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

    private void clearAllMsg() {
        TaskManager.getInstance().addDataBaseTask(new Runnable() {

            @Override
            public void run() {

                // No message follows the delete, so nothing here refreshes the list.
                MomentsCommentLaudDataManager.delAllCommentLaud(mContext, user.getUserId());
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
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result with a non-null Intent reloads page 1.
        if (resultCode == RESULT_OK && requestCode == REQUESTCODE && data != null) {
            initListData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallBack = new LoaderManager.LoaderCallbacks<Cursor>(){

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
            // Without a bundle the query uses page 1, ten rows and a null user id.
            String userid = null;
            int pageIndex = 1;
            int pageSize = 10;
            if (bundle != null) {
                userid = bundle.getString("userid");
                // Bundle.getInt returns 0 for a missing key, so a bundle without "pageIndex" skips
                // the offset, and one without "pageSize" yields LIMIT 0.
                pageIndex = bundle.getInt("pageIndex");
                pageSize = bundle.getInt("pageSize");
            }

            // A null projection asks the provider for all columns.
            String[] projections = null;
            String selection = null;
            String[] selectionArgs = null;
            String sortOrder = null;

            MomentsCommentLaudDataAdapter contentAdapter = new MomentsCommentLaudDataAdapter();

            final StringBuilder builder = new StringBuilder();
            builder.append("msgts");
            builder.append(" DESC");

            // 倒序读取
            builder.append(" LIMIT ");
            builder.append(pageSize);

            // Page 3 of size 10 gives offset 20 and the clause "msgts DESC LIMIT 10 OFFSET 20";
            // page 1 gives just "msgts DESC LIMIT 10".
            if (pageIndex > 1) {
                final int offset = (pageIndex - 1) * pageSize;
                builder.append(" OFFSET ");
                builder.append(offset);
            }
            sortOrder = builder.toString();


            // The user id is bound to the placeholder through selectionArgs instead of being
            // placed into the SQL text.
            selection = "userid" + " = ? ";

            selectionArgs = new String[]{
                    userid
            };

            return new CursorLoader(CommentLaudCursorActivity.this,contentAdapter.getContentUri(CommentLaudCursorActivity.this),projections,selection,selectionArgs,sortOrder);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (adapter != null) {

                // changeCursor also closes the cursor it replaces.
                adapter.changeCursor(data);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            if (adapter != null) {
                // On reset the adapter drops its cursor, so it holds none that the loader is about
                // to close.
                adapter.changeCursor(null);
            }

        }
    };

}
