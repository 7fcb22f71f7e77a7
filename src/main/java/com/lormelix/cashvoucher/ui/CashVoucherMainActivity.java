/*
 * Shows a paged list of cash vouchers under a banner carousel of adverts, with three dropdown
 * filters for region, category and sort order. onCreate runs initBaseData, initView, initListView
 * and initPointAction in that order, because each step reads fields that the one before it filled.
 * Choosing an item in the popup writes a code into regionText, categoryText or orderText, and
 * loadListData sends those codes with every page request. The three dropdowns share one popup list
 * and one tree adapter whose data is swapped per button, and reset() unchecks all three and hides
 * the popup. The refresh flag stops later advert results from adding page-indicator dots a second
 * time.
 */
package com.lormelix.cashvoucher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adapter.SimpleTreeListViewAdapter;
import com.lormelix.adapter.ViewFlow;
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
import com.lormelix.cashvoucher.adpter.HeadImageAdapter;
import com.lormelix.cashvoucher.bo.AdvertiseVo;
import com.lormelix.cashvoucher.bo.CashVoucherVo;
import com.lormelix.cashvoucher.manager.CashManagerHttpUtil;
import com.lormelix.cashvoucher.parser.CashVoucherParser;
import com.lormelix.data.InternationalCodeManager;
import com.lormelix.parser.MerAuthorityManager;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.LocationUtil;
import com.lormelix.utils.Node;
import com.lormelix.utils.adapter.TreeListViewAdapter;
import com.lormelix.view.CircleFlowIndicator;
import com.lormelix.view.DropdownButton;
import com.lormelix.view.QLXListView;

import hk.taldazo.common.util.MD5Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click handler, the pull-to-refresh and load-more listener, the advert-list callback
 * and the list item click handler, all registered on this instance.
 */
public class CashVoucherMainActivity extends BaseListActivity implements View.OnClickListener,
        QLXListView.IXListViewListener, CashManagerHttpUtil.IGetCashVoucherAdvList, AdapterView.OnItemClickListener {

    public static final String TAG = "CashVoucherMainActivity";

    private ImageView btn_back;

    private TextView tv_cash_voucher_title;

    private ImageView ly_cash_voucher_search;

    private ImageView iv_cash_voucher_mine;

    private DropdownButton tv_cash_voucher_area;

    private DropdownButton tv_cash_voucher_category;

    private DropdownButton tv_cash_voucher_sort;

    private ProgressBar progress_bar;

    private CircleFlowIndicator circle_dot;

    private ImageView[] pointView;

    private LinearLayout point_group;

    private HeadImageAdapter headAdapter;

    private ViewFlow image_viewflow;

    /**
     * Two thirds of the screen width, so 1080 px gives 720, and it is handed to the list adapter.
     */
    private int heightPic;

    private List<MerchantCategoryInfo> categoryInfos = new ArrayList<MerchantCategoryInfo>();

    private List<MerchantRegionInfo> regionInfos = new ArrayList<MerchantRegionInfo>();

    private List<MerchantOrderInfo> orderInfos = new ArrayList<MerchantOrderInfo>();

    private User user;

    // 下拉选择
    private SimpleTreeListViewAdapter mAdapter;

    private ListView popList;

    private List<OrgBean> mRegionDatas;

    private List<OrgBean> mCategoryDatas;

    private List<OrgBean> mOrderDatas;

    private String regionNameText;

    private String categoryNameText;

    private String orderNameText;

    private LinearLayout popLay;

    private CashManagerHttpUtil cashManagerHttpUtil;

    private LinearLayout blankSpace;
    // 图片数量
    private int size;

    protected Boolean listViewRefreshFlag = false;

    /**
     * Replaced by the country code in initBaseData, so "near" only stands until onCreate runs.
     */
    private String regionText = "near";

    /**
     * "all" matches the code of the category entry that insertAllCategoryData puts first.
     */
    private String categoryText = "all";

    /**
     * "1" matches the code of the order entry that changeOrderData puts at index 0.
     */
    private String orderText = "1";

    private LocationUtil locationUtil;

    private List<CashVoucherVo> mCashVoucherVos = new ArrayList<CashVoucherVo>();

    /**
     * Overwritten from preferences, and it can become null when the "pref_code_key" key has never
     * been stored.
     */
    private String countryCode = "";

    private String countryName = "";

    private Long timeStamp;

    private String Signature;

    private String code;

    /**
     * Stays false until the first pull-to-refresh, after which advert results rebind the carousel
     * but no longer build dots.
     */
    private Boolean refresh = false;

    private QLXListView list;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // The content view is set before super.onCreate, so the layout already exists when the
        // base class's onCreate runs.
        setContentView(R.layout.activity_cash_voucher_main);
        super.onCreate(savedInstanceState);
        // Base data must come first: initView sets the button texts and the popup adapter from the
        // names and lists filled here.
        initBaseData();
        initView();
        initListView();
        // Must follow initListView, which assigns image_viewflow, or the listener would be set on
        // null.
        initPointAction();

    }

    private void initBaseData() {
        // 初始化屏幕宽度
        final DisplayMetrics dm = new DisplayMetrics();
        // Reads the display metrics to get the pixel width used for the list image height.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int widthPx = dm.widthPixels;
        heightPic = widthPx * 2 / 3;

        user = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));
        countryCode = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_code_key", null);
        countryName = InternationalCodeManager.getCountryNameByCode(this, countryCode);//获取国家名称
        cashManagerHttpUtil = new CashManagerHttpUtil(this, user);

        // 商家区域
        regionInfos = MerAuthorityManager.GetMerchantReginalArryList(this);
        // 商家分类
        categoryInfos = MerAuthorityManager.GetCategroyArryList(this);
        // 商家排序
        orderInfos = MerAuthorityManager.getOrderArrayList(this);

        locationUtil = new LocationUtil(this, false);

        // 国家码为86时使用默认区域名称
        if ("86".equals(countryCode)) {
            countryName = getResources().getString(R.string.merchant_main_region);
        }
        regionNameText = countryName;
        regionText = countryCode;
        categoryNameText = getResources().getString(R.string.merchant_shop_category);
        orderNameText = getString(R.string.voucher_z);

        // 初始化数据
        insertAllCategoryData();
        changeOrderData(); // 修改商家排序中第一个名称
        mRegionDatas = MerchantRegionInfo.convertDatas(regionInfos);
        mCategoryDatas = MerchantCategoryInfo.convertDatas(categoryInfos);
        mOrderDatas = MerchantOrderInfo.convertDatas(orderInfos);
    }

    private void initView() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        tv_cash_voucher_title = (TextView) findViewById(R.id.tv_cash_voucher_title);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        ly_cash_voucher_search = (ImageView) findViewById(R.id.ly_cash_voucher_search);
        ly_cash_voucher_search.setOnClickListener(this);

        iv_cash_voucher_mine = (ImageView) findViewById(R.id.iv_cash_voucher_mine);
        iv_cash_voucher_mine.setOnClickListener(this);

        tv_cash_voucher_area = (DropdownButton) findViewById(R.id.tv_cash_voucher_area);
        tv_cash_voucher_area.setOnClickListener(this);
        tv_cash_voucher_area.setChecked(false);
        tv_cash_voucher_area.setText(regionNameText);

        tv_cash_voucher_category = (DropdownButton) findViewById(R.id.tv_cash_voucher_category);
        tv_cash_voucher_category.setOnClickListener(this);
        tv_cash_voucher_category.setChecked(false);
        tv_cash_voucher_category.setText(categoryNameText);

        tv_cash_voucher_sort = (DropdownButton) findViewById(R.id.tv_cash_voucher_sort);
        tv_cash_voucher_sort.setOnClickListener(this);
        tv_cash_voucher_sort.setChecked(false);
        tv_cash_voucher_sort.setText(orderNameText);

        // popwindow View
        popLay = (LinearLayout) findViewById(R.id.pop);
        // The popup starts hidden and is shown only when a dropdown opens it.
        popLay.setVisibility(View.GONE);
        popList = (ListView) findViewById(R.id.lv_more_select);

        blankSpace = (LinearLayout) findViewById(R.id.downlist);
        // Tapping the blank area around the popup list closes it through reset().
        blankSpace.setOnClickListener(this);

        // 多层级下拉列表
        try {
            // The adapter starts with region data, and initPopupwindowData later swaps in
            // whichever list the pressed dropdown needs.
            mAdapter = new SimpleTreeListViewAdapter<OrgBean>(popList, getBaseContext(), mRegionDatas, 0);
            popList.setAdapter(mAdapter);
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void initListView() {
        final LayoutInflater inflater = LayoutInflater.from(this); // 将XML布局转换为View对象
        final View head_view = inflater.inflate(R.layout.cash_voucher_list_head, null);
        // 广告图片
        image_viewflow = (ViewFlow) head_view.findViewById(R.id.list_head_image);
        point_group = (LinearLayout) head_view.findViewById(R.id.point_group);
        // Because of this header, item positions include it, and getItemAtPosition returns null
        // for it, which onItemClick checks for.
        listView.addHeaderView(head_view);
        listView.setOnItemClickListener(this);
        // 获取广告数据
        loadAdvData();
        initListData();

    }

    // 获取广告数据
    private void loadAdvData() {
        cashManagerHttpUtil.getCashVoucherAdvListAsyTask();
        cashManagerHttpUtil.setOnGetCashVoucherAdvListBack(this);
    }

    @Override
    protected void initListData() {
        // dataAdapter and dataList must be set before super.initListData(), which is called last.
        dataAdapter = new CashVoucherListAdapter(this, heightPic);
        dataList = (ArrayList) dataAdapter.getData();
        super.initListData();
    }

    @Override
    protected void loadListData(final int page) {

        try {
            // Location updates are stopped right after reading the current position, and a null
            // position just leaves out lat and lng.
            final double[] currentLacation = locationUtil.getCurrentLacation();
            locationUtil.stopBaidu();
            // The timestamp is in seconds, and Signature is MD5 of userId, "#", the double MD5 of
            // the password, "#", and that timestamp, so user 42 at time T signs "42#<hash>#T".
            timeStamp = System.currentTimeMillis() / 1000;
            Signature = MD5Util.MD5(user.getUserId() + "#" + MD5Util.MD5(MD5Util.MD5(user.getPassword())) + "#"
                    + timeStamp);
            JSONObject requestJsonData = new JSONObject();
            requestJsonData.put("userid", user.getUserId());
            requestJsonData.put("telnumber", user.getUserNumber());
            requestJsonData.put("pwd", MD5Util.MD5(MD5Util.MD5(user.getPassword())));
            requestJsonData.put("TimeStamp", timeStamp);
            requestJsonData.put("Signature", Signature);
            requestJsonData.put("region", countryCode);
            requestJsonData.put("name", user.getUserName());
            requestJsonData.put("location", regionText);
            requestJsonData.put("category", categoryText);
            requestJsonData.put("order", orderText);
            // The page number comes from the caller, and the page size is fixed at 20 items.
            requestJsonData.put("pageIndex", page);
            requestJsonData.put("pageSize", 20);

            if (currentLacation != null) {
                requestJsonData.put("lat", currentLacation[0]);
                requestJsonData.put("lng", currentLacation[1]);
            }

            // The list URL is resolved once and kept in the inherited field for later pages.
            if (URL_LIST_REQUEST == null) {
                URL_LIST_REQUEST = TaldazoHttpUtils.getRequestUrl(this, R.string.cash_voucher_home_url);
            }
            // The page number goes with the request, so the parsed result can be tied to the page
            // it came from.
            final RequestVo vo = new RequestVo(URL_LIST_REQUEST, requestJsonData, new CashVoucherParser(),
                    Integer.valueOf(page));
            startHttpsTask(vo);

        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onHttpTaskSuccess(final HttpTaskResult taskResult) {
        // Success and failure both hide the progress bar and show the title before the base class
        // handles the result.
        progress_bar.setVisibility(View.GONE);
        tv_cash_voucher_title.setVisibility(View.VISIBLE);
        super.onHttpTaskSuccess(taskResult);
    }

    @Override
    public boolean onHttpTaskfailed(final HttpTaskResult taskResult) {
        progress_bar.setVisibility(View.GONE);
        tv_cash_voucher_title.setVisibility(View.VISIBLE);
        return super.onHttpTaskfailed(taskResult);
    }

    private void initPointAction() {
        image_viewflow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
            @Override
            public void onSwitched(final View view, final int position) {
                // pointView stays null when there are one or fewer adverts, so the loop is
                // skipped. Otherwise position % size maps the carousel position onto a dot, so
                // with 3 adverts position 7 lights dot 1.
                for (int i = 0; pointView != null && i < size; i++) {
                    if (position % size == i) {
                        pointView[i].setBackgroundResource(R.drawable.custom_point_focused);
                    } else {
                        pointView[i].setBackgroundResource(R.drawable.custom_point_unfocused);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(final View v) {

        switch (v.getId()) {
        case R.id.btn_back:// 返回按钮
            finish();
            break;
        case R.id.ly_cash_voucher_search:// 搜索
            final Intent intent = new Intent(this, MyCashSearchActivity.class);
            // The search screen gets both the code and the display name of each current filter.
            intent.putExtra("RegionCode", regionText);
            intent.putExtra("RegionName", regionNameText);
            intent.putExtra("CategoryCode", categoryText);
            intent.putExtra("CategoryName", categoryNameText);
            intent.putExtra("OrderCode", orderText);
            intent.putExtra("OrderName", orderNameText);
            startActivity(intent);
            break;
        case R.id.iv_cash_voucher_mine:// 我的
            final Intent intent1 = new Intent(this, MyCashActivity.class);
            startActivity(intent1);
            break;
        case R.id.tv_cash_voucher_area:// 区域选择
            // When the button reports itself checked, the popup is filled with region nodes, the
            // other two buttons are unchecked and the popup is shown; otherwise everything is
            // reset.
            if (tv_cash_voucher_area.getChecked()) {
                initPopupwindowData(mRegionDatas);
                tv_cash_voucher_area.setChecked(true);
                tv_cash_voucher_category.setChecked(false);
                tv_cash_voucher_sort.setChecked(false);
                popLay.setVisibility(View.VISIBLE);
            } else {
                reset();
            }
            break;
        case R.id.tv_cash_voucher_category:// 分类选择
            // Same pattern as the region button, using the category nodes.
            if (tv_cash_voucher_category.getChecked()) {
                initPopupwindowData(mCategoryDatas);
                tv_cash_voucher_area.setChecked(false);
                tv_cash_voucher_category.setChecked(true);
                tv_cash_voucher_sort.setChecked(false);
                popLay.setVisibility(View.VISIBLE);
            } else {
                reset();
            }
            break;
        case R.id.tv_cash_voucher_sort:// 排序
            // Same pattern again, using the sort nodes.
            if (tv_cash_voucher_sort.getChecked()) {
                initPopupwindowData(mOrderDatas);
                tv_cash_voucher_area.setChecked(false);
                tv_cash_voucher_category.setChecked(false);
                tv_cash_voucher_sort.setChecked(true);
                popLay.setVisibility(View.VISIBLE);
            } else {
                reset();
            }
            break;
        case R.id.downlist:
            reset();
            break;
        default:
            break;
        }

    }

    /**
     * 重置popListView
     */
    private void reset() {
        tv_cash_voucher_area.setChecked(false);
        tv_cash_voucher_category.setChecked(false);
        tv_cash_voucher_sort.setChecked(false);
        popLay.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // Sets the flag before asking for the adverts again, so the coming result rebinds the
        // carousel without adding a second row of dots.
        refresh = true;
        cashManagerHttpUtil.getCashVoucherAdvListAsyTask();
        super.onRefresh();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The header row yields null here, so clicking the banner does nothing.
        final CashVoucherVo cashVoucherVo = (CashVoucherVo) parent.getItemAtPosition(position);
        if (cashVoucherVo == null) {
            return;
        }
        final String cpid = cashVoucherVo.getCpid();
        final Intent intent = new Intent(this, CashVoucherDetailActivity.class);
        intent.putExtra("cpid", cpid);
        startActivity(intent);

    }

    /**
     * 获取spinner三个列表中的数据
     */
    private void getSelectResultData(final String type, final String optype, final String title) {
        // optype picks which filter's label, name and code are updated. An unknown optype changes
        // none of them but still closes the popup and reloads page 1.
        if (MerchantCategoryInfo.OPTTYPE_CATEDROYT.equals(optype)) {// 行业
            tv_cash_voucher_category.setText(title);
            categoryNameText = title;
            categoryText = type;
        } else if (MerchantRegionInfo.OPTTYPE_CONTRUE.equals(optype)) {// 位置

            tv_cash_voucher_area.setText(title);
            regionNameText = title;
            regionText = type;
        } else if (MerchantOrderInfo.OPTTYPE_SORT.equals(optype)) {// 排序

            tv_cash_voucher_sort.setText(title);
            orderNameText = title;
            orderText = type;
        }
        reset();
        // Any new filter restarts paging at page 1.
        page = 1;
        loadListData(page);
    }

    /**
     * 初始化popupwindow的数据
     */
    private void initPopupwindowData(final List<OrgBean> mData) {
        // The one shared adapter gets the chosen list, and the node click listener is installed
        // again on each open.
        mAdapter.setDatas(mData);
        mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(final Node node, final int position) {
                // Only leaf clicks select something, and leaves deeper than level 2 are ignored.
                if (node.isLeaf()) {
                    // 按节点层级拼接上级节点编码，以"|"分隔
                    if (node.getLevel() == 0) {
                        getSelectResultData(node.getCode(), node.getOptType(), node.getName());
                    } else if (node.getLevel() == 1) {
                        if (TextUtils.isEmpty(node.getCode())) {
                            getSelectResultData(node.getParent().getCode(), node.getOptType(), node.getParent()
                                    .getName());
                        } else {
                            getSelectResultData(node.getParent().getCode() + "|" + node.getCode(), node.getOptType(),
                                    node.getName());
                        }

                    } else if (node.getLevel() == 2) {
                        if (TextUtils.isEmpty(node.getCode())) {
                            getSelectResultData(node.getParent().getParent().getCode() + "|"
                                    + node.getParent().getCode(), node.getOptType(), node.getParent().getName());
                        } else {
                            getSelectResultData(
                                    node.getParent().getParent().getCode() + "|" + node.getParent().getCode() + "|"
                                            + node.getCode(), node.getOptType(), node.getName());
                        }

                    }
                }
            }
        });
    }

    /**
     * 全部加入行业
     */
    private void insertAllCategoryData() {
        // Puts an "all" entry at the top of the category list, and it is skipped only when the
        // list is null.
        if (categoryInfos != null) {
            final MerchantCategoryInfo merInfo = new MerchantCategoryInfo();
            merInfo.setName(getResources().getString(R.string.merchant_shop_category));
            merInfo.setCode("all");
            categoryInfos.add(0, merInfo);
        }
    }

    /**
     * 商家排序里面第一个名称
     */
    private void changeOrderData() {
        // Replaces the first sort entry instead of inserting one, so orderInfos must hold at least
        // one entry.
        if (orderInfos != null) {
            final MerchantOrderInfo merchantOrderInfo = new MerchantOrderInfo();
            merchantOrderInfo.setCode("1");
            merchantOrderInfo.setName(getResources().getString(R.string.voucher_z));
            orderInfos.set(0, merchantOrderInfo);

        }
    }

    @Override
    public void onGetCashVoucherAdvListFailureBack(final String message) {
    }

    @Override
    public void onGetCashVoucherAdvListSuccessBack(final List<AdvertiseVo> mAdvertiseVos) {
        // Dots are built only on the first load and only for more than one advert, with the first
        // dot marked as focused.
        if (mAdvertiseVos != null && !refresh) {
            size = mAdvertiseVos.size();
            if (size > 1) {
                pointView = new ImageView[size];
                for (int i = 0; i < size; i++) {
                    final ImageView imageView = new ImageView(this);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    pointView[i] = imageView;

                    if (i == 0) {
                        pointView[i].setBackgroundResource(R.drawable.custom_point_focused);
                    } else {
                        pointView[i].setBackgroundResource(R.drawable.custom_point_unfocused);
                    }
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                    // These margins are in pixels, giving 10 px between neighbouring dots.
                    layoutParams.leftMargin = 5;
                    layoutParams.rightMargin = 5;
                    point_group.addView(imageView, layoutParams);
                }
            }

        }

        // A null result leaves the carousel untouched, but a non-null one is rebound even after a
        // refresh.
        if (mAdvertiseVos == null) {
            return;
        }
        headAdapter = new HeadImageAdapter(this, mAdvertiseVos);
        image_viewflow.setAdapter(headAdapter, 0);
        // The carousel advances every 4000 ms, with a side buffer equal to the advert count.
        image_viewflow.setTimeSpan(4000L);
        image_viewflow.setmSideBuffer(mAdvertiseVos.size());
        image_viewflow.startAutoFlowTimer();
    }
}
