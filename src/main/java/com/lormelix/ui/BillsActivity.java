/*
 * Lists the user's bills in three categories (all, receivables and pay), keeping a separate list
 * and last-loaded page for each, so switching categories keeps earlier results. Every request goes
 * through QueryBillsTask with mHandler. The handler hands each successful page to initListData,
 * which replaces the category's list on page 1 or appends otherwise, and rebinds the adapter only
 * when that category is shown. Pull-to-refresh asks for page 1 and load-more for the next page.
 * Only usertype "M" gets the category menu; others always see all bills. Tapping a row opens
 * BillsInfoActivity.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.adapter.BillsAdpter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.data.BillInfo;
import com.lormelix.network.QueryBillsTask;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.view.PopMemuView;
import com.lormelix.view.QLXListView;

import java.util.ArrayList;
import java.util.Map;

public class BillsActivity extends ActivityBase implements View.OnClickListener, QLXListView.IXListViewListener,
        AdapterView.OnItemClickListener {
    @SuppressWarnings("unused")
    private static final String TAG = BillsActivity.class.getSimpleName();

    private QLXListView listView;

    /**
     * BillsAdpter(账单适配器)
     */
    private BillsAdpter adapter;

    /**
     * dataList 全部
     */
    private ArrayList<BillInfo> dataList;

    /**
     * dataReceivables 待收款
     */
    private ArrayList<BillInfo> dataReceivables;

    /**
     * dataPay 待付款
     */
    private ArrayList<BillInfo> dataPay;

    private ImageView btn_back;

    /**
     * The query types double as indexes into nowPages and as the positions of the order_menu
     * entries picked in the popup.
     */
    private final int QUERY_TYPE_ALL = 0;
    private final int QUERY_TYPE_RECEIVABLES = 1;
    private final int QUERY_TYPE_PAY = 2;
    private String[] menuTexts;
    private PopMemuView popMemuView;
    /**
     * 页数
     */
    private int[] nowPages;
    /**
     * 订单类型: 所有订单 待付款...
     */
    private String querytype = "0";
    /**
     * 第一页显示加载框
     */
    private boolean isFirst;
    /**
     * True only for usertype "M"; decides whether the category menu is built.
     */
    boolean isMer;
    /**
     * Index of the category currently shown; every request sends it as the query type.
     */
    private int nowQueryNum = 0;

    /**
     * STOP_REFRESH goes out as an empty message whose arg1 is 0 and obj is null, so the handler
     * only stops the refresh and load-more indicators.
     */
    final int REFRESH = 0;
    final int STOP_REFRESH = 1;

    private TextView tv_menu;

    private View rl_black_empty;

    /*
     * 刷新，访问服务器.
     */
    protected Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // A message with arg1 100 only shows the blocking progress dialog, and only while
            // isFirst is set for a category's first load. Any other message carries a result, with
            // arg1 as the query type and arg2 as the page.
            if (msg.arg1 == 100) {
                if (isFirst) {
                    ProgressDialogUtil.showUnCancelDialog(BillsActivity.this, "");
                    isFirst = false;
                }
                return;
            }
            // Both indicators stop before any result check, so a failed or empty response still
            // ends the pull gesture.
            listView.stopRefresh();
            listView.stopLoadMore();
            if (null == msg.obj)
                return;
            Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
            if (!resultMap.containsKey("result"))
                return;
            String result = resultMap.get("result").toString();
            String text = resultMap.get("text").toString();
            if ("success".equals(result)) {
                ArrayList<BillInfo> list = (ArrayList<BillInfo>) resultMap.get("list");
                if (list == null)
                    return;
                int updatePage = msg.arg2;
                initListData(list, updatePage, msg.arg1);
            } else {
                // For any result other than "success" the server text is shown and all lists stay
                // as they were.
                Toast.makeText(BillsActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bills);
        isFirst = true;
        initView();
        initData();
        // The first request is page 1 of the all category, since nowQueryNum starts at 0; initData
        // must have filled nowPages before this call.
        initListViewData(nowPages[nowQueryNum], nowQueryNum);

    }

    private void initData() {
        nowPages = new int[3];
        for (int i = 0; i < nowPages.length; i++) {
            nowPages[i] = 1;
        }

    }

    /**
     * 账单的网络请求
     *
     * @param page
     * @param queryNum
     */
    private void initListViewData(int page, int queryNum) {
        // The type sent is the category shown, e.g. nowQueryNum 2 sends "2"; the page comes from
        // the caller.
        querytype = "" + nowQueryNum;
        new QueryBillsTask(BillsActivity.this, LoginUserManager.getLoginedUser(new AndroidConfiguration(BillsActivity.this)), mHandler, querytype, page).execute();
    }

    private void initView() {
        String usertype = getIntent().getStringExtra("usertype");
        if("M".equals(usertype)){
        	isMer = true;
        }else{
        	isMer = false;
        }

        menuTexts = getResources().getStringArray(R.array.order_menu);

        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        listView = (QLXListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        listView.setCacheColorHint(0);
        listView.setXListViewListener(this);
        // Load more stays off until a response leaves the adapter with 20 or more bills.
        setLoadMore(false);
        tv_menu = (TextView) findViewById(R.id.tv_menu);
        tv_menu.setText(menuTexts[nowQueryNum]);
        tv_menu.setOnClickListener(this);


        adapter = new BillsAdpter(this);
        dataList = new ArrayList<BillInfo>();
        adapter.setData(dataList);
        listView.setAdapter(adapter);

        // Non-merchants never get popMemuView; tv_menu is hidden, so its click, which uses the
        // menu, cannot fire.
        if (isMer) {
            initPopMemuData();
        } else {
            tv_menu.setVisibility(View.GONE);
        }

        rl_black_empty = findViewById(R.id.rl_black_empty);
        // 账单空背景view
        rl_black_empty.setVisibility(View.GONE);
    }

    /**
     * 是否需要加载更多
     *
     * @param isLoadMore
     */
    private void setLoadMore(boolean isLoadMore) {
        // Switches pull-to-load and the header time label on or off together.
        if (isLoadMore) {
            listView.setPullLoadEnable(true, true);
            listView.getmHeaderTimeView().setVisibility(View.VISIBLE);
        } else {
            listView.setPullLoadEnable(false, true);
            listView.getmHeaderTimeView().setVisibility(View.GONE);
        }
    }

    /**
     * A response can arrive after the user switched category, so the list for type is always
     * updated but the adapter is rebound only when type equals nowQueryNum.
     */
    private void initListData(ArrayList<BillInfo> list, int updatePage, int type) {
        // 第一加载 如果是全部
        if (updatePage == 1) {
            if (type == QUERY_TYPE_ALL) {
                dataList = list;
                if (nowQueryNum == type) {
                    adapter.setData(dataList);
                }
            }
            // 待收款
            else if (type == QUERY_TYPE_RECEIVABLES) {
                dataReceivables = list;
                if (nowQueryNum == type) {
                    adapter.setData(dataReceivables);
                }
            }
            // 待支出
            else if (type == QUERY_TYPE_PAY) {
                dataPay = list;
                if (nowQueryNum == type) {
                    adapter.setData(dataPay);
                }
            }

            // Only page-1 results of the shown type decide the empty background; an empty later
            // page keeps the list visible.
            if (nowQueryNum == type) {
                if (list.size() == 0) {// 显示空背景
                    rl_black_empty.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {// 不显示空背景,显示ListView
                    rl_black_empty.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        } else {// 更多账单
            // Later pages append to the list already held for the type, so page 1 of that type
            // must have arrived first.
            if (type == QUERY_TYPE_ALL) {
                for (int i = 0; i < list.size(); i++) {
                    dataList.add(list.get(i));
                }
                if (nowQueryNum == type) {
                    adapter.setData(dataList);
                }
            } else if (type == QUERY_TYPE_RECEIVABLES) {
                for (int i = 0; i < list.size(); i++) {
                    dataReceivables.add(list.get(i));
                }
                if (nowQueryNum == type) {
                    adapter.setData(dataReceivables);
                }
            } else if (type == QUERY_TYPE_PAY) {
                for (int i = 0; i < list.size(); i++) {
                    dataPay.add(list.get(i));
                }
                if (nowQueryNum == type) {
                    adapter.setData(dataPay);
                }
            }
        }
        // 如果列表数据不满20条
        if (adapter.getDataSize() < 20) {
            setLoadMore(false);
        } else {
            setLoadMore(true);
        }
        // Recording the page lets onLoadMore ask for the next one, e.g. after page 2 of pay it
        // requests page 3; a refresh sets it back to 1.
        nowPages[type] = updatePage;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.tv_menu:
                popMemuView.changeShowStatus();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions above 0 are shifted down by one to get the adapter index, e.g. row 3 reads
        // item 2, while row 0 stays 0. A null item opens nothing.
        if (position > 0) {
            position = position - 1;
        }
        BillInfo data = adapter.getData(position);
        if (data != null) {
            Intent intent = new Intent(BillsActivity.this, BillsInfoActivity.class);
            intent.putExtra("data", data);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // Offline, no request is made; the STOP_REFRESH message only ends the pull indicator.
        if (!AppContextUtils.getNetWorkSate(this)) {
            Toast.makeText(this, getString(R.string.nonetwordremindtext), Toast.LENGTH_LONG).show();
            mHandler.sendEmptyMessage(STOP_REFRESH);
            return;
        }
        // 刷新 第一页
        initListViewData(1, nowQueryNum);
    }

    @Override
    public void onLoadMore() {
        initListViewData(nowPages[nowQueryNum] + 1, nowQueryNum);
    }


    private void initPopMemuData() {
        // 初始化菜单 pop
        String[] infoList = getResources().getStringArray(R.array.order_menu);
        popMemuView = new PopMemuView(BillsActivity.this);
        popMemuView.setNameData(infoList);
        popMemuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu closes on every pick; picking the category already shown does nothing
                // more.
                popMemuView.changeShowStatus();
                if (nowQueryNum != position) {
                    tv_menu.setText(menuTexts[position]);
                    nowQueryNum = position;
                    // 全部
                    if (nowQueryNum == QUERY_TYPE_ALL) {
                        // A category never loaded before gets an empty list and isFirst, so its
                        // first request shows the progress dialog.
                        if (dataList == null) {
                            isFirst = true;
                            dataList = new ArrayList<BillInfo>();
                        }
                        adapter.setData(dataList);
                    }
                    // 待收款
                    else if (nowQueryNum == QUERY_TYPE_RECEIVABLES) {
                        if (dataReceivables == null) {
                            isFirst = true;
                            dataReceivables = new ArrayList<BillInfo>();
                        }
                        adapter.setData(dataReceivables);
                    }
                    // 待支付
                    if (nowQueryNum == QUERY_TYPE_PAY) {
                        if (dataPay == null) {
                            isFirst = true;
                            dataPay = new ArrayList<BillInfo>();
                        }
                        adapter.setData(dataPay);
                    }

                    // Requests page 1 of the type, which replaces its list.
                    initListViewData(1, nowQueryNum);
                }
            }
        });
        // 如果语言是en(english) 比较长
        if ("en".equals(getResources().getConfiguration().locale.getLanguage())) {
            popMemuView.setListViewWidthBasedOnChildren(popMemuView.getListView(), 3F);
        } else {
            popMemuView.setListViewWidthBasedOnChildren(popMemuView.getListView(), 2F);
        }
        popMemuView.setXYoff(tv_menu, 0, 0);
    }
}
