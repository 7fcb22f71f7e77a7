/*
 * Lists the users the logged-in user has referred, filterable by how recently they were added and
 * by level, and opens a detail screen for a tapped row. Two DropdownButtons share one popup
 * ListView: opening either loads its OrgBean options into the shared SimpleTreeListViewAdapter.
 * Picking an option stores its code, closes the popup and reloads page 1. loadListData posts the
 * region code, user number, page and both filter codes, and onHttpTaskSuccess writes the server's
 * total into a header row.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adapter.RefereeAdapter;
import com.lormelix.adapter.SimpleTreeListViewAdapter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseListActivity;
import com.lormelix.base.HttpTaskResult;
import com.lormelix.bean.OrgBean;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.RerferVo;
import com.lormelix.bo.User;
import com.lormelix.parser.ReferParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.utils.Node;
import com.lormelix.utils.adapter.TreeListViewAdapter;
import com.lormelix.view.DropdownButton;
import com.lormelix.view.QLXListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: RefereeListActivity
 * @Description:推荐关注
 */
public class RefereeListActivity extends BaseListActivity implements View.OnClickListener, QLXListView.IXListViewListener, AdapterView.OnItemClickListener {

    private static final String TAG = RefereeListActivity.class.getSimpleName();
    private LinearLayout popLay, blankSpace;
    private DropdownButton tv_referee_time, tv_referee_level;
    /**
     * Type tags stored on every OrgBean, so getSelectResultData can tell which dropdown an option
     * came from; the two values only need to differ.
     */
    private static String OPTTYPE_TIME = "123", OPTTYPE_LEVEL = "456";
    private ListView popList;
    private List<String> timeDatas, levelDatas;
    private List<OrgBean> mTimeDatas, mLevelDatas;
    private SimpleTreeListViewAdapter mAdapter;
    private TextView tv;
    /*
     * 空--全部；30--最近30日新增；100--最近100日新增；365--最近365日新增；
     */
    private String[] timeCodeDatas = {
            "", "30", "100", "365"
    };
    /*
     * 空--全部；1--1级用户; 2--2级用户；3--3级用户；4--4级用户；5--5级用户；
     */
    private String[] levelCodeDatas = {
            "", "1", "2", "3", "4", "5"
    };

    /**
     * Empty codes mean no filter, so the first request asks for all times and all levels.
     */
    private String timeCode = "", levelCode = "";

    private User user;
    private String count = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // listView is never looked up in this class, and it is used right after super.onCreate, so
        // the layout is set before the base class runs.
        setContentView(R.layout.activity_referee);
        super.onCreate(savedInstanceState);
        initData();
        initView();
        initListData();
        // Pull-to-refresh is turned off for this list.
        listView.setPullRefreshEnable(false);
        listView.setOnItemClickListener(this);
    }

    /**
     * Must run before initView, because the popup adapter is built from mTimeDatas; it also loads
     * the user that loadListData reads. The resource arrays may hold at most 4 time labels and 6
     * level labels, or the code lookups below go out of bounds.
     */
    private void initData() {
        Resources rs = getResources();
        String[] times = rs.getStringArray(R.array.referee_time);
        int size_time = times.length;
        timeDatas = new ArrayList<String>(size_time);
        for (int i = 0; i < size_time; i++) {
            timeDatas.add(times[i]);
        }
        String[] levels = rs.getStringArray(R.array.referee_level);
        int size_level = levels.length;
        levelDatas = new ArrayList<String>(size_level);
        for (int i = 0; i < size_level; i++) {
            levelDatas.add(levels[i]);
        }
        timeToOrgBean(timeDatas);
        levelToOrgBean(levelDatas);
        user = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));
    }

    private void initView() {
        tv_referee_time = (DropdownButton) findViewById(R.id.tv_referee_time);
        tv_referee_time.setOnClickListener(this);
        // Both dropdowns start unchecked with their "all" labels, which matches the empty filter
        // codes.
        tv_referee_time.setChecked(false);
        tv_referee_time.setText(getResources().getString(R.string.refereelist_time_all_name));
        tv_referee_level = (DropdownButton) findViewById(R.id.tv_referee_level);
        tv_referee_level.setOnClickListener(this);
        tv_referee_level.setChecked(false);
        tv_referee_level.setText(getResources().getString(R.string.refereelist_level_all_name));
        popLay = (LinearLayout) findViewById(R.id.pop);
        popLay.setVisibility(View.GONE);
        popList = (ListView) findViewById(R.id.lv_more_select);
        blankSpace = (LinearLayout) findViewById(R.id.downlist);
        blankSpace.setOnClickListener(this);

        try {
            // The popup starts with the time options; initPopupwindowData swaps in the right list
            // whenever a dropdown opens.
            mAdapter = new SimpleTreeListViewAdapter<OrgBean>(popList, getBaseContext(), mTimeDatas, 0);
            popList.setAdapter(mAdapter);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // A header row above the results that onHttpTaskSuccess fills with the total count; it is
        // added in code rather than in the layout.
        tv = new TextView(this);
        ListView.LayoutParams layoutParams = new ListView.LayoutParams(
                ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT);

        tv.setLayoutParams(layoutParams);
        tv.setPadding(20, 10, 0, 10);
        tv.setTextColor(getResources().getColor(R.color.tab_main_up));
        listView.addHeaderView(tv);

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onHttpTaskSuccess(HttpTaskResult taskResult) {
        super.onHttpTaskSuccess(taskResult);
        // state -1 marks a successful request
        if (taskResult.getState() == -1 && taskResult.getUrl().equals(URL_LIST_REQUEST)) {
            if (taskResult.getResult() != null) {
                Map<String, Object> resultMap = (Map<String, Object>) taskResult.getResult();
                // Reacts only to a map whose "result" is "success"; "count" is optional. For
                // example, count "12" is placed into refereelist_number, and any other response
                // leaves the header unchanged.
                if (resultMap.containsKey("result")) {
                    String result = resultMap.get("result").toString();
                    if ("success".equals(result)) {
                        if (resultMap.containsKey("count")) {
                            String surCount = resultMap.get("count").toString();
                            tv.setText(String.format(getResources().getString(R.string.refereelist_number), surCount));
                        }
                    }
                }
            }
        }
    }

    /**
     * @Description:时间bean转换
     */
    private void timeToOrgBean(List<String> timeDatas) {
        // Label i is paired with timeCodeDatas[i], so the resource order must match the code
        // order; for example, the second label gets code "30".
        mTimeDatas = new ArrayList<OrgBean>();
        int size = timeDatas.size();
        for (int i = 0; i < size; i++) {
            OrgBean bean = new OrgBean(i, -1, timeDatas.get(i), timeCodeDatas[i], OPTTYPE_TIME);
            mTimeDatas.add(bean);
        }
    }

    /**
     * @Description:等级bean转换
     */
    private void levelToOrgBean(List<String> levelDatas) {
        mLevelDatas = new ArrayList<OrgBean>();
        int size = levelDatas.size();
        for (int i = 0; i < size; i++) {
            // Pairs level label i with levelCodeDatas[i]; for example, the fourth label gets code
            // "3".
            OrgBean bean = new OrgBean(i, -1, levelDatas.get(i), levelCodeDatas[i], OPTTYPE_LEVEL);
            mLevelDatas.add(bean);
        }
    }

    @Override
    protected void initListData() {
        // The adapter is created before the base setup runs, and dataList is taken from the
        // adapter's getData.
        dataAdapter = new RefereeAdapter(mContext);
        dataList = (ArrayList) dataAdapter.getData();
        super.initListData();
    }

    /**
     * List点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header TextView, which was added without a data object, so
        // getItemAtPosition returns null for it and the null check skips it.
        RerferVo rerferVo = (RerferVo) parent.getItemAtPosition(position);
        if (rerferVo != null) {
            String userid = rerferVo.getUserid();
            String username = rerferVo.getUsername();
            String icon_url = rerferVo.getUsericon();
            // These extra keys are the ones RefererDetailActivity reads back.
            Intent intent = new Intent(this, RefererDetailActivity.class);
            intent.putExtra("cloudconstant_userid", userid);
            intent.putExtra("cloudconstant_name", username);
            intent.putExtra("icon_url", icon_url);
            startActivity(intent);
        }
    }

    @Override
    protected void loadListData(int page) {
        JSONObject requestJsonData = new JSONObject();
        // 请求url
        if (URL_LIST_REQUEST == null) {
            URL_LIST_REQUEST = TaldazoHttpUtils.getRequestUrlHTTP(mContext, R.string.get_referee_url);
        }
        RequestVo vo = new RequestVo(URL_LIST_REQUEST, requestJsonData, new ReferParser(), (Integer) page);
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            // With org.json, putting a null value removes the key, so "rgcode" is left out when no
            // code is stored in the preferences.
            String code = sp.getString("pref_code_key", null);
            requestJsonData.put("rgcode", code);
            requestJsonData.put("user_number", user.getUserNumber());
            requestJsonData.put("page", page);
            requestJsonData.put("time", timeCode);
            requestJsonData.put("level", levelCode);
            startHttpTask(vo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_referee_time:
                // A checked button opens the popup with its own options and unchecks the other
                // button, so moving from time to level swaps the list in place; an unchecked
                // button closes the popup.
                if (tv_referee_time.getChecked()) {
                    initPopupwindowData(mTimeDatas);
                    tv_referee_time.setChecked(true);
                    tv_referee_level.setChecked(false);
                    popLay.setVisibility(View.VISIBLE);
                } else {
                    reset();
                }
                break;
            case R.id.tv_referee_level:
                if (tv_referee_level.getChecked()) {
                    initPopupwindowData(mLevelDatas);
                    tv_referee_level.setChecked(true);
                    tv_referee_time.setChecked(false);
                    popLay.setVisibility(View.VISIBLE);
                } else {
                    reset();
                }
                break;
            // Tapping the blank area around the popup closes it without changing a filter.
            case R.id.downlist:
               reset();
                break;
            default:
                break;
        }
    }

    /**
     * @Description:弹出框数据初始化
     */
    private void initPopupwindowData(List<OrgBean> mData) {
        // The data and the listener are replaced on each open. Only top-level leaf nodes count as
        // a choice.
        mAdapter.setDatas(mData);
        mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                if (node.isLeaf() && node.getLevel() == 0) {
                    getSelectResultData(node.getCode(), node.getOptType(), node.getName(), position);
                }
            }
        });
    }

    /**
     * @Description:弹出框筛选
     * @param:type（筛选条件值）
     * @param:optype（筛选类型）
     * @param:title（筛选条件名）
     */
    private void getSelectResultData(String type, String optype, String title, int position) {
        // Position 0 is the "all" option, and its label is replaced by the standard all-name
        // string. For example, choosing the "30" entry sets timeCode "30" and keeps the current
        // levelCode for the reload.
        if (OPTTYPE_TIME.equals(optype)) {
            tv_referee_time.setText(title);
            if (position == 0) {
                tv_referee_time.setText(getResources().getString(R.string.refereelist_time_all_name));
            }
            timeCode = type;

        } else if (OPTTYPE_LEVEL.equals(optype)) {
            tv_referee_level.setText(title);
            if (position == 0) {
                tv_referee_level.setText(getResources().getString(R.string.refereelist_level_all_name));
            }
            levelCode = type;
        }
        reset();
        // Paging restarts at 1 because the filter set has changed.
        page = 1;
        loadListData(page);
    }

    /**
     * Unchecks both dropdowns and hides the popup; used on close, on blank-area taps and after a
     * choice.
     */
    private void reset() {
        tv_referee_time.setChecked(false);
        tv_referee_level.setChecked(false);
        popLay.setVisibility(View.GONE);
    }
}
