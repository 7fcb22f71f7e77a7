/*
 * Lets the user pick phone-contact rows from a searchable list, then passes the picks on in one of
 * two ways. A CursorLoader queries the phone data table and swaps each result into the
 * NumberChooseCursorAdapter; the ContactVersionAdapter supplies the projection, selection and sort
 * order, and every search restarts that loader. Pressing OK reads the selected ids from the
 * adapter. Without a group name extra, they are returned to the caller as the activity result.
 * With one, a background task resolves them to numbers and starts group handling, which reports
 * back through OnGroupCreateSucceeded.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelix.FragmentActivityBase;
import com.lormelix.R;
import com.lormelix.adapter.NumberChooseCursorAdapter;
import com.lormelix.bo.GroupMember;
import com.lormelix.bo.UserNumber;
import com.lormelix.conference.GroupMemberActivity;
import com.lormelix.conference.GroupOperationSimpleListener;
import com.lormelix.conference.GroupOperationUtils;
import com.lormelix.contacts.ContactVersionAdapter;
import com.lormelix.util.PhoneBookUtils;
import com.lormelix.view.ContactSearchView;
import com.lormelix.view.LetterListView;

import hk.taldazo.common.util.ContextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 删选通讯录
 *
 */
public class ContactNumberChooseActivity extends FragmentActivityBase implements
        GroupOperationSimpleListener.OnGroupCreateSuccussedListener {
    private static final String TAG = ContactNumberChooseActivity.class.getSimpleName();
    public static final int CHOOSE_TYPE_CONTACT = 1;
    public static final int CHOOSE_TYPE_NUMBER = 2;
    public static final String GROUPNAME = "groupname";
    public static final String CHOOSE_TYPE = "choose_type";
    public static final String CONTACT_CHOOSE = "contact_choose";
    private boolean currentIsSelectAll = false;// 记录当前“全选”按钮的状态是否为“已经全选好”
    private LinearLayout linkSelect;
    protected ListView listView;// 列表展示
    protected NumberChooseCursorAdapter cursorAdapter = null;
    private ContactVersionAdapter contactVersionAdapter = null;
    private LinearLayout linkBack, linkOK;
    private ContactSearchView contactSearchView;// 搜索框
    private TextView tvSelect;
    private LetterListView letterListView;
    private SharedPreferences mPref;
    private String mGroupName;
    private int maxSelectCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_choose);// 设置布局文件
        // Read from the extra "cloudconstant_count"; it is 0 when the launching intent does not
        // carry it.
        maxSelectCount = getIntent().getIntExtra("cloudconstant_count", 0);
        // A non-null group name switches OK from returning ids to building group members; see
        // onContactSelected.
        mGroupName = getIntent().getStringExtra(GROUPNAME);
        // Must be set before bindData, because the loader callbacks read the projection, selection
        // and sort order from it.
        contactVersionAdapter = ContactVersionAdapter.getNumberVersionAdapter();
        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        // initView runs first so the search header is already in the list when bindData sets the
        // adapter; older ListView versions reject addHeaderView after setAdapter.
        initView();
        bindData();
    }

    /**
     * 初始化control
     */
    protected void initView() {
        // 后退事件
        linkBack = (LinearLayout) findViewById(R.id.back);
        linkBack.setOnClickListener(linkmanOnClickListener);
        // 选择事件
        linkSelect = (LinearLayout) findViewById(R.id.select);
        linkSelect.setOnClickListener(linkmanOnClickListener);
        // 确定事件
        linkOK = (LinearLayout) findViewById(R.id.ok);
        linkOK.setOnClickListener(linkmanOnClickListener);

        // 联系人列表
        listView = (ListView) findViewById(R.id.listview);
        // A cache colour hint of 0 (transparent) lets the list background show while scrolling
        // instead of a solid fill.
        listView.setCacheColorHint(0);
        // 搜索
        contactSearchView = new ContactSearchView(this);
        contactSearchView.initSearchView(onStartSearchContactListener);
        listView.addHeaderView(contactSearchView);// 把搜索框加入到头部

        tvSelect = (TextView) findViewById(R.id.select_text);
        tvSelect.setText(getResources().getString(R.string.select_text));
        letterListView = (LetterListView) findViewById(R.id.letterlistview);
        // Starts with the select-all label and flag cleared, matching an empty selection.
        setSelectButtonStatus(false);
    }

    /**
     * 数据绑定
     */
    private void bindData() {
        // The adapter starts with no cursor; rows appear only when onLoadFinished swaps in the
        // first query result.
        cursorAdapter = new NumberChooseCursorAdapter(this, null);
        listView.setAdapter(cursorAdapter);
        // A null search text runs the unfiltered query, so the full list loads when the screen
        // opens.
        onSearchText(null);
        contactVersionAdapter.init(this, listView, letterListView, cursorAdapter);
    }

    /**
     * 触发搜索
     */
    private void onSearch() {
        // Re-runs the query with whatever is in the search box; empty text means all rows.
        String searchStr = contactSearchView.getSearchText();
        onSearchText(searchStr);
    }

    /**
     * 查询
     *
     * @param searchStr
     */
    private void onSearchText(String searchStr) {
        Bundle bundle = null;
        // Empty or null text leaves the bundle null, which onCreateLoader treats as no filter.
        if (!TextUtils.isEmpty(searchStr)) {
            bundle = new Bundle();
            bundle.putString("cloudconstant_key", searchStr);
        }
        // Restarting loader 0 drops any earlier query for that id, so only the latest search text
        // ends up in the adapter.
        getSupportLoaderManager().restartLoader(0, bundle, cursorLoaderCallBack);
    }

    /**
     * 设置全选或全不选
     *
     * @param isSelectAll true, 则标识全选。
     */
    private void setSelectButtonStatus(boolean isSelectAll) {
        // The flag decides what the next tap on the select button does: true means the tap clears,
        // false means it selects all.
        currentIsSelectAll = isSelectAll;
        if (isSelectAll) {
            tvSelect.setText(getResources().getString(R.string.cancel_all_select));
        } else {
            tvSelect.setText(getResources().getString(R.string.select_text));
        }
    }

    /**
     * 点击事件
     */
    private View.OnClickListener linkmanOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.whole) {// 全部
                onSearch();
            } else if (id == R.id.back) {// 后退
                finish();
            } else if (id == R.id.select) {
                // Toggle example: the first tap calls selectAll and shows the cancel label, and
                // the second tap clears and restores the select label.
                if (currentIsSelectAll) {
                    setSelectButtonStatus(false);
                    if (cursorAdapter != null) {
                        cursorAdapter.clear();
                    }
                } else {
                    setSelectButtonStatus(true);
                    if (cursorAdapter != null) {
                        cursorAdapter.selectAll();
                    }
                }
            } else if (id == R.id.ok) {
                // The map keys become the chosen ids in onContactSelected; an empty map keeps the
                // activity open and only shows a prompt.
                Map<String, String> selectedPartyes = cursorAdapter.getSelectedContact();
                if (selectedPartyes.size() > 0) {
                    onContactSelected(selectedPartyes);
                } else {
                    ContextUtils.showToast(ContactNumberChooseActivity.this,
                            R.string.select_contact_promp_msg);
                }
            }
        }
    };

    /**
     * 搜索联系人
     */
    private ContactSearchView.OnStartSearchContactEventListener onStartSearchContactListener = new ContactSearchView.OnStartSearchContactEventListener() {
        @Override
        public void onStartSearchContact(String searchTxt) {
            onSearchText(searchTxt);
        }
    };

    /**
     * 选中联系人
     *
     * @param parties
     */
    protected void onContactSelected(Map<String, String> parties) {
        // Only the keys are passed on; the map values are not read here.
        String[] ids = parties.keySet().toArray(new String[0]);
        if (mGroupName != null) {
            // The number lookup queries the phone book, so it runs off the main thread in
            // ContactLoadTask.
            new ContactLoadTask(ids).execute();
        } else {
            Intent intent = new Intent();
            // The caller receives the ids as a String array under CONTACT_CHOOSE, with RESULT_OK.
            intent.putExtra(CONTACT_CHOOSE, ids);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * The progress type carries the finished member list back to the main thread, where
     * onProgressUpdate runs.
     */
    private class ContactLoadTask extends AsyncTask<Void, ArrayList<GroupMember>, Void> {
        private final String[] contacts;

        public ContactLoadTask(String[] ids) {
            contacts = ids;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            List<UserNumber> numberList = PhoneBookUtils.getNumberListByIds(
                    ContactNumberChooseActivity.this, contacts);
            // When no numbers are found nothing is published, so the activity stays open and
            // nothing further happens.
            if (numberList.size() > 0) {
                ArrayList<GroupMember> list = new ArrayList<GroupMember>(numberList.size());
                for (UserNumber un : numberList) {
                    GroupMember member = new GroupMember(un.getName(), un.getNumber());
                    // Every resolved number is marked checked, so all chosen contacts start out as
                    // selected members.
                    member.setChecked(true);
                    list.add(member);
                }
                this.publishProgress(list);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(ArrayList<GroupMember>... values) {
            // Each task publishes at most once, so values[0] is the whole list.
            contactAdd(values[0]);
        }
    }

    private void contactAdd(ArrayList<GroupMember> list) {
        // The activity passes itself as the create-success listener, so OnGroupCreateSucceeded is
        // called back on it.
        new GroupOperationUtils(this, mPref, this);
    }

    /**
     * 当Activity调用onDestroy()时调用
     */
    @Override
    protected void onDestroy() {
        // Detaching the adapter first stops the list from reading the cursor while it is being
        // closed.
        listView.setAdapter(null);
        Cursor cursor;
        // The cursor is closed by hand only below Ice Cream Sandwich; on later levels it is left
        // to the loader that produced it. Any error on close is printed and ignored, so
        // super.onDestroy is still reached.
        if (cursorAdapter != null && ((cursor = cursorAdapter.getCursor()) != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH))
        {
            try {
                cursor.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        super.onDestroy(); // 结束
    }

    /**
     * 当Activity窗口调用onStop()时调用
     */
    @Override
    protected void onStop() {
        super.onStop(); // 结束
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back finishes the activity directly; other keys keep the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallBack = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int arg0, Bundle bundle) {
            CursorLoader loader;
            // The key read here is the same "cloudconstant_key" that onSearchText writes.
            String keyWord = null;
            if (bundle != null) {
                keyWord = bundle.getString("cloudconstant_key");
            }
            // With no keyword, the query returns every phone row, with no selection or arguments.
            if (TextUtils.isEmpty(keyWord)) {
                loader = new CursorLoader(ContactNumberChooseActivity.this,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contactVersionAdapter.getProjection(),
                        null, null, contactVersionAdapter.getSortOrder());
            } else {
                // The keyword is wrapped in percent signs, e.g. "li" becomes "%li%", and passed as
                // the only argument to the adapter's selection string.
                String selectArgs = "%" + keyWord + "%";
                loader = new CursorLoader(ContactNumberChooseActivity.this,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contactVersionAdapter.getProjection(),
                        contactVersionAdapter.getPhoneBookQuerySelection(),
                        new String[]{selectArgs},
                        contactVersionAdapter.getSortOrder());
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
            if (cursorAdapter != null) {
                // swapCursor, unlike changeCursor, does not close the old cursor; closing it is
                // left to the loader.
                cursorAdapter.swapCursor(cursor);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> arg0) {
            if (cursorAdapter != null) {
                // A reset means the loader's cursor is about to be closed, so the adapter drops
                // its reference first.
                cursorAdapter.swapCursor(null);
            }
        }
    };

    @Override
    public void OnGroupCreateSucceeded(String id, String groupName, String roomType,
            String groupId) {
        // Opens the member screen for the new group with its id, name and room type, then finishes
        // so Back does not return to the chooser.
        Intent itent = new Intent(this, GroupMemberActivity.class);
        itent.putExtra("cloudconstant_code", id);
        itent.putExtra("cloudconstant_name", groupName);
        itent.putExtra("grouptype", roomType);
        startActivity(itent);
        finish();
    }
}
