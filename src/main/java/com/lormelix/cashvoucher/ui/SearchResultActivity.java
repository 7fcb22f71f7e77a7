/*
 * Shows a paged list of cash vouchers that match a search text and optional region, category and
 * sort filters, taken from the launching intent or from a later onNewIntent. onCreate reads the
 * extras, loads the three filter lists and turns them into tree data, wires the views, then sets
 * up the list, which triggers the first load. Each page request from the base list activity comes
 * through loadListData, which signs and posts a JSON request. The three dropdown buttons share one
 * overlay list whose adapter is refilled with the chosen filter's data, and picking a leaf stores
 * that filter's code and name and reloads from page 1.
 */
package com.lormelix.cashvoucher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adapter.SimpleTreeListViewAdapter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseListActivity;
import com.lormelix.base.HttpTaskResult;
import com.lormelix.bean.OrgBean;
import com.lormelix.bo.MerchantCategoryInfo;
import com.lormelix.bo.MerchantOrderInfo;
import com.lormelix.bo.MerchantRegionInfo;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.cashvoucher.adpter.CashVoucherListAdapter;
import com.lormelix.cashvoucher.bo.CashVoucherVo;
import com.lormelix.cashvoucher.parser.CashVoucherParser;
import com.lormelix.parser.MerAuthorityManager;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.LocationUtil;
import com.lormelix.utils.Node;
import com.lormelix.utils.adapter.TreeListViewAdapter;
import com.lormelix.view.DropdownButton;
import com.lormelix.view.QLXListView;

import hk.taldazo.common.util.MD5Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 现金劵搜索结果页面
 */
public class SearchResultActivity extends BaseListActivity implements View.OnClickListener,QLXListView.IXListViewListener,AdapterView.OnItemClickListener{
    public static final String TAG = "SearchResultActivity";
    // 返回按钮
    private ImageView btn_back;

    // 搜索结果
    private TextView tv_voucher_search_result;
    // 全部
    private TextView tv_search_total;

    // 商圈
    private DropdownButton tv_cash_voucher_area;
    // 分类
    private DropdownButton tv_cash_voucher_category;
    // 排序
    private DropdownButton tv_cash_voucher_sort;

    private LinearLayout blankSpace;
    private LinearLayout popLay;
    private ListView popList;
    //适配器
    private SimpleTreeListViewAdapter adapter;
    //数据集
    private List<OrgBean> mRegionDatas;
    private List<OrgBean> mCategoryDatas;
    private List<OrgBean> mOrderDatas;
    /**
     * Image height for list rows, two thirds of the screen width, handed to each new
     * CashVoucherListAdapter.
     */
    private int heightPic;

    // 分类、商圈、排序数据
    private List<MerchantCategoryInfo> categoryInfos = new ArrayList<MerchantCategoryInfo>();
    private List<MerchantRegionInfo> regionInfos = new ArrayList<MerchantRegionInfo>();
    private List<MerchantOrderInfo> orderInfos = new ArrayList<MerchantOrderInfo>();

    private String searchText;

    private User user;
    /**
     * Signature and timeStamp are recomputed on every page request in loadListData, not kept
     * between requests.
     */
    private String Signature;
    private Long timeStamp;
    /**
     * Each filter has a code, which is sent to the server, and a name, which is shown on its
     * dropdown. Both stay null when no extra or selection has set them.
     */
    private String regionText;
    private String regionNameText;
    private String orderText;
    private String orderNameText;
    private String categoryText;
    private String categoryNameText;

    private ImageView iv_cash_voucher_mine;

    /**
     * Replaced in initBaseData by the stored preference, which is null when the key is missing.
     */
    private String countryCode = "";

    private LocationUtil locationUtil;
    private ProgressBar progress_bar;
    /**
     * Count from the most recent list response that carried a "total" field.
     */
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup the base class makes during
        // its own onCreate sees this screen's views.
        setContentView(R.layout.activity_search_result);
        super.onCreate(savedInstanceState);
        // The order matters: intent fields must be set before initView shows their names, and base
        // data must exist before initView builds the overlay adapter from mRegionDatas.
        // initListView comes last because its first load needs user, countryCode and locationUtil.
        initIntentData();
        initBaseData();
        initView();
        initListView();
    }

    /**
     * 初始化Intent传递过来的数据
     */
    private void initIntentData() {
        Intent intent = getIntent();
        // Each field is set only when its extra is present. Otherwise it keeps its previous value,
        // which is null on first creation.
        if (intent.hasExtra("search_text")) {
            searchText = intent.getStringExtra("search_text");
        }
        if (intent.hasExtra("region_code")) {
            regionText = intent.getStringExtra("region_code");
        }
        if (intent.hasExtra("region_name")) {
            regionNameText = intent.getStringExtra("region_name");
        }
        if (intent.hasExtra("category_code")) {
            categoryText = intent.getStringExtra("category_code");
        }
        if (intent.hasExtra("category_name")) {
            categoryNameText = intent.getStringExtra("category_name");
        }
        if (intent.hasExtra("order_code")) {
            orderText = intent.getStringExtra("order_code");
        }
        if (intent.hasExtra("order_name")) {
            orderNameText = intent.getStringExtra("order_name");
        }
    }

    /**
     * 初始化基本数据
     */
    private void initBaseData() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPx = dm.widthPixels;
        // Integer arithmetic: a 1080 px wide screen gives 1080 * 2 / 3 = 720 px.
        heightPic = widthPx * 2/3;
        user = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));
        countryCode = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_code_key", null);
        regionInfos = MerAuthorityManager.GetMerchantReginalArryList(this);
        categoryInfos = MerAuthorityManager.GetCategroyArryList(this);
        orderInfos = MerAuthorityManager.getOrderArrayList(this);
        locationUtil = new LocationUtil(this,false);

        // Both adjustments must run before convertDatas, so the added "all" category and the
        // replaced first sort entry appear in the tree data.
        insertAllCategoryData();
        changeOrderData();

        mRegionDatas = MerchantRegionInfo.convertDatas(regionInfos);
        mCategoryDatas = MerchantCategoryInfo.convertDatas(categoryInfos);
        mOrderDatas = MerchantOrderInfo.convertDatas(orderInfos);
    }

    private void initView() {
        // 返回按钮
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        tv_voucher_search_result = (TextView) findViewById(R.id.tv_voucher_search_result);
        tv_voucher_search_result.setText(searchText);
        tv_voucher_search_result.setOnClickListener(this);

        iv_cash_voucher_mine = (ImageView) findViewById(R.id.iv_cash_voucher_mine);
        iv_cash_voucher_mine.setOnClickListener(this);

        progress_bar = (ProgressBar)findViewById(R.id.progress_bar);

        // 全部
        tv_search_total = (TextView) findViewById(R.id.tv_search_total);
        // 商圈
        tv_cash_voucher_area = (DropdownButton) findViewById(R.id.tv_cash_voucher_area); 
        tv_cash_voucher_area.setOnClickListener(this);
        tv_cash_voucher_area.setChecked(false);
        tv_cash_voucher_area.setText(regionNameText);

        // 分类
        tv_cash_voucher_category = (DropdownButton) findViewById(R.id.tv_cash_voucher_category); 
        tv_cash_voucher_category.setOnClickListener(this);
        tv_cash_voucher_category.setChecked(false);
        tv_cash_voucher_category.setText(categoryNameText);

        // 排序
        tv_cash_voucher_sort = (DropdownButton) findViewById(R.id.tv_cash_voucher_sort); 
        tv_cash_voucher_sort.setOnClickListener(this);
        tv_cash_voucher_sort.setChecked(false);
        tv_cash_voucher_sort.setText(orderNameText);

        popLay = (LinearLayout)findViewById(R.id.pop);
        popLay.setVisibility(View.GONE);
        popList = (ListView)findViewById(R.id.lv_more_select);
        blankSpace = (LinearLayout) findViewById(R.id.downlist);
        blankSpace.setOnClickListener(this);
        try {
            // The overlay starts out holding region data and is refilled later by
            // initPopupwindowData. If the constructor throws one of these exceptions, the trace is
            // printed and adapter is never assigned.
            adapter = new SimpleTreeListViewAdapter<OrgBean>(popList, getBaseContext(), mRegionDatas, 0);
            popList.setAdapter(adapter);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only extras that are present overwrite their fields, and only the search label is
        // refreshed on screen. The list is then rebuilt with a fresh adapter through initListData.
        if (intent.hasExtra("search_text")) {
            searchText = intent.getStringExtra("search_text");
            tv_voucher_search_result.setText(searchText);
        }
        if (intent.hasExtra("region_code")) {
            regionText = intent.getStringExtra("region_code");
        }
        if (intent.hasExtra("region_name")) {
            regionNameText = intent.getStringExtra("region_name");
        }
        if (intent.hasExtra("category_code")) {
            categoryText = intent.getStringExtra("category_code");
        }
        if (intent.hasExtra("category_name")) {
            categoryNameText = intent.getStringExtra("category_name");
        }
        if (intent.hasExtra("order_code")) {
            orderText = intent.getStringExtra("order_code");
        }
        if (intent.hasExtra("order_name")) {
            orderNameText = intent.getStringExtra("order_name");
        }
        initListData();
    }

    /**
     * 初始化listview控件
     */
    private void initListView() {
        listView.setOnItemClickListener(this);
        initListData();
    }

    /**
     * 初始化加载数据列表
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void initListData(){
        // A new adapter is created on each call, so rows from an earlier search are not reused.
        // dataList is taken from that adapter's getData, so the base class fills the same list the
        // adapter displays.
        dataAdapter = new CashVoucherListAdapter(this, heightPic);
        dataList = (ArrayList) dataAdapter.getData();
        super.initListData();
    }

    @Override
    protected void loadListData(int page) {
        try {
            // The location is read once and updates are stopped straight away. A null result
            // leaves lat and lng out of the request.
            double[] getCurrentLacation = locationUtil.getCurrentLacation();
            locationUtil.stopBaidu();

            // The timestamp is in whole seconds, so all requests within the same second share one
            // value.
            timeStamp = System.currentTimeMillis() / 1000;
            // The stored password is hashed twice with MD5 and sent as "pwd". The signature is the
            // MD5 of userId + "#" + that hash + "#" + timestamp; for user 42 at time 1000 it
            // hashes "42#<hash>#1000".
            String password = MD5Util.MD5(MD5Util.MD5(user.getPassword()));
            Signature = MD5Util.MD5(user.getUserId() + "#" + password + "#" + timeStamp);

            JSONObject requestJsonData = new JSONObject();
            requestJsonData.put("userid", user.getUserId());
            requestJsonData.put("telnumber", user.getUserNumber());
            requestJsonData.put("pwd", password);
            requestJsonData.put("TimeStamp", timeStamp);
            requestJsonData.put("Signature", Signature);
            // Android's JSONObject.put with a null value removes the key, so a missing country
            // code or unset filter is simply left out of the request.
            requestJsonData.put("region", countryCode);
            requestJsonData.put("name", user.getUserName());
            requestJsonData.put("location", regionText);
            requestJsonData.put("category", categoryText);
            requestJsonData.put("order", orderText);
            requestJsonData.put("pageIndex", page);
            // The page size is fixed at 20, while page numbering comes from the base class or from
            // getSelectResultData.
            requestJsonData.put("pageSize", 20);
            if(getCurrentLacation != null) {
                requestJsonData.put("lat", getCurrentLacation[0]);
                requestJsonData.put("lng", getCurrentLacation[1]);
            }


            requestJsonData.put("search", searchText);

            // The URL is resolved once and then reused. onHttpTaskSuccess compares result URLs
            // against this same value to recognise list responses.
            if (URL_LIST_REQUEST == null) {
                URL_LIST_REQUEST = TaldazoHttpUtils.getRequestUrl(this, R.string.cash_voucher_home_url);
            }

            // The page number travels with the request as its tag.
            RequestVo requestVo = new RequestVo(URL_LIST_REQUEST, requestJsonData, new CashVoucherParser(), Integer.valueOf(page));
            startHttpsTask(requestVo);
        } catch (Exception e) {
            // Any failure while building the request, including a missing user or hash error, is
            // only printed and no request is started.
            e.printStackTrace();
        } 
    }


    @Override
    public void onHttpTaskSuccess(HttpTaskResult taskResult) {
        progress_bar.setVisibility(View.GONE);
        iv_cash_voucher_mine.setVisibility(View.VISIBLE);
        // Only results in state -1 for the list URL update the header count. Every result is still
        // passed to the base class afterwards.
        if(taskResult.getState() == -1 && (taskResult.getUrl().equals(URL_LIST_REQUEST))) {
            if(taskResult.getResult()!=null){
                Map<String, Object> respData = (Map<String, Object>) taskResult.getResult();
                if(respData.containsKey("total")){
                    // The value must be an Integer, otherwise the cast throws. With total 35, the
                    // voucher_x format string receives 35.
                    total = (Integer) respData.get("total");
                    String related = getResources().getString(R.string.voucher_x);
                    tv_search_total.setText(String.format(related, total));
                }
            }
        }
        super.onHttpTaskSuccess(taskResult);
    }

    @Override
    public boolean onHttpTaskfailed(HttpTaskResult taskResult) {
        // A failure restores the same views as a success before the base class handles it.
        progress_bar.setVisibility(View.GONE);
        iv_cash_voucher_mine.setVisibility(View.VISIBLE);
        return super.onHttpTaskfailed(taskResult);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is cast to CashVoucherVo and only its cpid is handed to the detail screen.
        CashVoucherVo cashVoucherVo = (CashVoucherVo) parent.getItemAtPosition(position);
        String cpid = cashVoucherVo.getCpid();
        Intent intent = new Intent(SearchResultActivity.this,
                CashVoucherDetailActivity.class);
        intent.putExtra("cpid",cpid);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_back) {
            finish();
        } else if (viewId == R.id.tv_voucher_search_result) { //搜索框
            // The current search and filters are passed under different key names (RegionCode,
            // CategoryCode, OrderCode and so on) from the ones this activity reads.
            Intent myIntent = new Intent(SearchResultActivity.this, MyCashSearchActivity.class);
            // 把当前的搜索内容传给搜索界面
            myIntent.putExtra("search_result", tv_voucher_search_result.getText().toString());
            myIntent.putExtra("RegionCode", regionText);
            myIntent.putExtra("RegionName",regionNameText);
            myIntent.putExtra("CategoryCode",categoryText);
            myIntent.putExtra("CategoryName",categoryNameText);
            myIntent.putExtra("OrderCode",orderText);
            myIntent.putExtra("OrderName",orderNameText);
            startActivity(myIntent);
        } else if (viewId == R.id.iv_cash_voucher_mine) { //我的现金券
            Intent mycashIntent = new Intent(this, MyCashActivity.class);
            startActivity(mycashIntent);
        } else if (viewId == R.id.tv_cash_voucher_area) {
            // When the tapped button reports checked, its data fills the shared overlay, the other
            // two buttons are unchecked and the overlay is shown. Otherwise reset closes
            // everything.
            if(tv_cash_voucher_area.getChecked()) {
                initPopupwindowData(mRegionDatas);
                tv_cash_voucher_area.setChecked(true);
                tv_cash_voucher_category.setChecked(false);
                tv_cash_voucher_sort.setChecked(false);
                popLay.setVisibility(View.VISIBLE);
            } else {
                reset();
            }
        } else if (viewId == R.id.tv_cash_voucher_category) {
            if(tv_cash_voucher_category.getChecked()) {
                initPopupwindowData(mCategoryDatas);
                tv_cash_voucher_area.setChecked(false);
                tv_cash_voucher_category.setChecked(true);
                tv_cash_voucher_sort.setChecked(false);
                popLay.setVisibility(View.VISIBLE);
            } else {
                reset();
            }
        } else if (viewId == R.id.tv_cash_voucher_sort) {
            if(tv_cash_voucher_sort.getChecked()) {
                initPopupwindowData(mOrderDatas);
                tv_cash_voucher_area.setChecked(false);
                tv_cash_voucher_category.setChecked(false);
                tv_cash_voucher_sort.setChecked(true);
                popLay.setVisibility(View.VISIBLE);
            } else {
                reset();
            }
        } else if (viewId == R.id.downlist) {
            reset();
        }
    }
    //给弹窗赋值数据
    private void initPopupwindowData(List<OrgBean> mData) {
        adapter.setDatas(mData);
        adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                if (node.isLeaf()) {
                    if (node.getLevel() == 0) {
                        getSelectResultData(node.getCode(), node.getOptType(),node.getName());
                    } else if ( node.getLevel() == 1) {
                        if (TextUtils.isEmpty(node.getCode())) {
                            getSelectResultData(node.getParent().getCode(), node.getOptType(),node.getParent().getName());
                        } else {
                            getSelectResultData(node.getParent().getCode()+"|"+node.getCode(), node.getOptType(),node.getName());
                        }
                    } else if (node.getLevel() == 2) {
                        if (TextUtils.isEmpty(node.getCode())) {
                            getSelectResultData(node.getParent().getParent().getCode()+"|"+node.getParent().getCode(), node.getOptType(),node.getParent().getName());
                        } else {
                            getSelectResultData(node.getParent().getParent().getCode()+"|"+node.getParent().getCode()+"|"+node.getCode(), node.getOptType(),node.getName());
                        }
                    }
                }
            }
        });
    }

    // 保存所选的筛选条件并重新加载第一页
    private void getSelectResultData(String type, String optype, String title) {
        // The node's optType decides which filter is updated. An unmatched type changes no filter
        // but still closes the overlay and reloads.
        if (MerchantCategoryInfo.OPTTYPE_CATEDROYT.equals(optype)) {
            tv_cash_voucher_category.setText(title);
            categoryNameText = title;
            categoryText = type;
        } else if (MerchantRegionInfo.OPTTYPE_CONTRUE.equals(optype)) {
            tv_cash_voucher_area.setText(title);
            regionNameText = title;
            regionText = type;
        } else if (MerchantOrderInfo.OPTTYPE_SORT.equals(optype)) {
            tv_cash_voucher_sort.setText(title);
            orderNameText = title;
            orderText = type;
        }
        reset();
        // The page is set back to 1 so the base class continues paging from the new first page.
        page = 1;
        loadListData(page);
    }

    //重置
    private void reset() {
        tv_cash_voucher_area.setChecked(false);
        tv_cash_voucher_category.setChecked(false);
        tv_cash_voucher_sort.setChecked(false);
        popLay.setVisibility(View.GONE);
    }

    /**
     * 在第一个位置插入全部分类数据
     */
    private void insertAllCategoryData() {
        // The "all" entry takes index 0 and shifts the server's categories down by one. A null
        // list is left as it is.
        if (categoryInfos != null) {
            MerchantCategoryInfo merInfo = new MerchantCategoryInfo();
            merInfo.setName(getResources().getString(R.string.merchant_shop_category));
            merInfo.setCode("all");
            categoryInfos.add(0, merInfo);
        }
    }

    /**
     * 更改排序数据
     */
    private void changeOrderData() {
        // Overwrites the first sort entry with code "1", so the list must hold at least one entry
        // or set(0) throws.
        if (orderInfos != null) {
            MerchantOrderInfo merchantOrderInfo = new MerchantOrderInfo();
            merchantOrderInfo.setCode("1");
            merchantOrderInfo.setName("最新券");
            orderInfos.set(0, merchantOrderInfo);
        }
    }
}
