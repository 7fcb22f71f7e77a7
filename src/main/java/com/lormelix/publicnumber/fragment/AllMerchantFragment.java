/*
 * Shows a filterable merchant directory: two horizontal header rows (latest and recommended) above
 * a paged list of hot merchants, all fetched through EUnionHttpUtils with the current region,
 * category and sort filters. A full load runs as a chain: getDatas requests the latest row, its
 * success callback requests the recommended row, and that success requests the current hot page,
 * whose callback hides the progress dialog. Three dropdown buttons share one tree list; a leaf tap
 * there rewrites one filter, resets page to 1 and restarts the chain. Pull-to-refresh, a broadcast
 * with action "com.AllMerchantFragment" and filter changes reload from page 1, while load-more
 * fetches only the next hot page. The filter option lists are read from the fragment arguments in
 * onCreate.
 */
package com.lormelix.publicnumber.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.adapter.SimpleTreeListViewAdapter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseFragment;
import com.lormelix.bean.OrgBean;
import com.lormelix.bo.MerchantCategoryInfo;
import com.lormelix.bo.MerchantOrderInfo;
import com.lormelix.bo.MerchantRegionInfo;
import com.lormelix.bo.MerchantVo;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.data.InternationalCodeManager;
import com.lormelix.publicnumber.EUnionAllMerchantActivity;
import com.lormelix.publicnumber.EUnionSummaryActivity;
import com.lormelix.publicnumber.PublicChatActivity;
import com.lormelix.publicnumber.SearchActivity;
import com.lormelix.publicnumber.Vo.EUnionMerchantVo;
import com.lormelix.publicnumber.adapter.EUnionHeaderAdapter;
import com.lormelix.publicnumber.adapter.EUnionMerchantAdapter;
import com.lormelix.publicnumber.manager.EUnionHttpUtils;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.utils.Node;
import com.lormelix.utils.adapter.TreeListViewAdapter;
import com.lormelix.view.DropdownButton;
import com.lormelix.view.QLXListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, list-refresh and HTTP callback listener, so every request result and user
 * action comes back to the methods below.
 */
public class AllMerchantFragment extends BaseFragment implements View.OnClickListener, QLXListView.IXListViewListener, EUnionHttpUtils.OnRecommendMerchantCallBack, EUnionHttpUtils.OnHotMerchantCallBack, AdapterView.OnItemClickListener, EUnionHttpUtils.OnLatestMerchantCallBack {
    /**
     * Passed as the first argument of GetLatestRecommendMerchant to tag which list a request
     * fills; REQUEST_LATEST_CODE and REQUEST_RECOMMEND_CODE are also sent as the "code" extra when
     * the full list screen is opened.
     */
    public static final int REQUEST_HEADER_RECOMMEND_CODE = 0;
    public static final int REQUEST_HEADER_LATEST_CODE = 1;
    public static final int REQUEST_HOT_CODE = 2;
    public static final int REQUEST_LATEST_CODE = 3;
    public static final int REQUEST_RECOMMEND_CODE = 4;
    public static final int REQUEST_SEARCH_CODE = 5;
    private View view;
    private LinearLayout ly_all;
    private QLXListView listview;
    private View header_view;
    private HorizontalScrollView hzs_recommend, hzs_latest;
    private List<EUnionMerchantVo> datas;
    /**
     * Last lists delivered by the latest, recommended and hot callbacks; each is replaced, not
     * merged, and hotDatas is set only from page-1 results.
     */
    private List<EUnionMerchantVo> recommendDatas =new ArrayList<>(), latestDatas=new ArrayList<>(), hotDatas=new ArrayList<>();
    private LinearLayout recommend_vf, latest_vf;
    private String regionNameText, categoryNameText, orderNameText;
    private List<MerchantCategoryInfo> categoryInfos = new ArrayList<>();
    private List<MerchantRegionInfo> regionInfos = new ArrayList<>();
    private List<MerchantOrderInfo> orderInfos = new ArrayList<>();
    private SimpleTreeListViewAdapter mAdapter;
    private LinearLayout popLay;
    private ListView popList;
    /**
     * Tree rows converted from regionInfos, categoryInfos and orderInfos in initFilter; they stay
     * null when any argument list is missing, because initFilter returns before converting.
     */
    private List<OrgBean> mRegionDatas,mCategoryDatas,mOrderDatas;
    private LinearLayout blankSpace;
    /**
     * Filter values sent with every request; regionCode is overwritten by initFilter when all
     * argument lists exist, while categoryCode and orderCode keep these values until a tree
     * selection changes them.
     */
    private String regionCode="near";
    private String categoryCode="all";
    private int orderCode=2;
    private EUnionHeaderAdapter recommendAdapter, latestAdapter;
    private EUnionMerchantAdapter hotAdapter;
    private String countryCode="", countryName = "";
    private TextView hot_name;
    private TextView latest_all, latest_name, recommend_all, recommend_name;
    private EUnionHttpUtils eUnionHttpUtils;
    private User mLoginUser;
    private DropdownButton tv_eunion_area;
    private DropdownButton tv_eunion_category;
    private DropdownButton tv_eunion_sort;
    /**
     * listViewRefreshFlag guards onRefresh; isRefresh is set true on refresh and on latest
     * success, and false in resetListView.
     */
    protected Boolean listViewRefreshFlag = false;
    protected Boolean isRefresh = true;
    /**
     * 1-based page of the hot list; reset to 1 by refresh, broadcast and filter changes, advanced
     * by onLoadMore and stepped back when a later page fails.
     */
    private int page = 1;
    private MerchantVo merchantVo;

    /**
     * Inflates the header with no parent because the ListView adds it as a header row; it must run
     * before onCreateView calls addHeaderView, and its two "all" links route to onClick.
     */
    private void initHeaderView() {
        LayoutInflater mLayoutInflater = getActivity().getLayoutInflater();
        header_view = mLayoutInflater.inflate(R.layout.include_eunion_main_item, null);
        hzs_recommend = (HorizontalScrollView) header_view.findViewById(R.id.hzs_recommend);
        recommend_name = (TextView) header_view.findViewById(R.id.include_recommend_name);
        recommend_all = (TextView) header_view.findViewById(R.id.include_recommend_all);
        recommend_all.setOnClickListener(this);
        recommend_vf = (LinearLayout) header_view.findViewById(R.id.include_recommend_vf);
        hzs_latest = (HorizontalScrollView) header_view.findViewById(R.id.hzs_latest);
        latest_name = (TextView) header_view.findViewById(R.id.include_latest_name);
        latest_all = (TextView) header_view.findViewById(R.id.include_latest_all);
        latest_all.setOnClickListener(this);
        latest_vf = (LinearLayout) header_view.findViewById(R.id.include_latest_vf);
        hot_name = (TextView) header_view.findViewById(R.id.include_hot_name);
    }

    /**
     * Created in onAttach so it already exists when onCreateView registers it.
     */
    private RefreshBroadCast refreshBroadCast;

    @Override
    public void onAttach(Context context) {
        refreshBroadCast = new RefreshBroadCast();
        super.onAttach(context);
    }

    /**
     * Any broadcast with the registered action restarts loading from page 1 through the whole
     * latest, recommended, hot chain.
     */
    class RefreshBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            page = 1;
            getDatas();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration config = new AndroidConfiguration(getActivity());
        // The logged-in user is read once and handed to eUnionHttpUtils, which uses it for every
        // request in this fragment.
        mLoginUser = LoginUserManager.getLoginedUser(config);
        eUnionHttpUtils = new EUnionHttpUtils(getActivity(), mLoginUser);
        // Runs before onCreateView because initDropdownView reads the names and the region tree
        // that initFilter sets.
        initFilter(); //初始化筛选条件
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initHeaderView();
        view = inflater.inflate(R.layout.fragment_all_merchant, container, false);
        initDropdownView(view);
        ly_all = (LinearLayout) view.findViewById(R.id.ly_all);
        listview = (QLXListView) view.findViewById(R.id.listview);
        // The header is added before setAdapter, which older ListView versions require.
        listview.addHeaderView(header_view);
        listview.setCacheColorHint(0);
        listview.setXListViewListener(this);
        listview.setPullLoadEnable(true, true);
        listview.setOnItemClickListener(this);
        // hotAdapter backs only the data rows; the header rows are filled directly by
        // initHeadView.
        hotAdapter = new EUnionMerchantAdapter(getActivity());
        listview.setAdapter(hotAdapter);
        IntentFilter intentFilter = new IntentFilter();
        // Senders must use this exact action string for the refresh to fire.
        intentFilter.addAction("com.AllMerchantFragment");
        getActivity().registerReceiver(refreshBroadCast, intentFilter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load waits until the activity exists, since getDatas shows a dialog on
        // getActivity().
        getDatas();
    }

    @Override
    public void onDestroyView() {
        // Unregisters the receiver that was registered in onCreateView.
        getActivity().unregisterReceiver(refreshBroadCast);
        super.onDestroyView();
    }

    /**
     * Each dropdown starts unchecked and labelled with the names from initFilter, which are null
     * if it returned early. The tree adapter is built once with the region rows, and
     * initPopupwindowData later swaps other rows into the same adapter; the reflective exceptions
     * its constructor declares are only printed.
     */
    private void initDropdownView(View view) {
        tv_eunion_area = (DropdownButton) view.findViewById(R.id.tv_eunion_area);
        tv_eunion_area.setOnClickListener(this);
        tv_eunion_area.setChecked(false, true);
        tv_eunion_area.setText(regionNameText);
        tv_eunion_category = (DropdownButton) view.findViewById(R.id.tv_eunion_category);
        tv_eunion_category.setOnClickListener(this);
        tv_eunion_category.setChecked(false, true);
        tv_eunion_category.setText(categoryNameText);
        tv_eunion_sort = (DropdownButton) view.findViewById(R.id.tv_eunion_sort);
        tv_eunion_sort.setOnClickListener(this);
        tv_eunion_sort.setChecked(false, true);
        tv_eunion_sort.setText(orderNameText);
        popLay = (LinearLayout) view.findViewById(R.id.pop);
        popLay.setVisibility(View.GONE);
        popList = (ListView) view.findViewById(R.id.lv_more_select);
        blankSpace = (LinearLayout) view.findViewById(R.id.downlist);
        // A tap on the blank area around the popup list closes it through reset().
        blankSpace.setOnClickListener(this);
        try {
            mAdapter = new SimpleTreeListViewAdapter<>(popList, getActivity(),
                    mRegionDatas, 0);
            popList.setAdapter(mAdapter);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void initFilter() {
        // The country code comes from default shared preferences under "pref_code_key", null if
        // never stored; the name lookup runs before the argument lists are checked.
        countryCode = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("pref_code_key", null);
        countryName = InternationalCodeManager.getCountryNameByCode(getActivity(), countryCode);
        regionInfos = (List<MerchantRegionInfo>) getArguments().getSerializable("regionInfos");
        categoryInfos = (List<MerchantCategoryInfo>) getArguments().getSerializable("categoryInfos");
        orderInfos = (List<MerchantOrderInfo>) getArguments().getSerializable("orderInfos");
        // Missing any list leaves the names and tree data null and regionCode at "near".
        if (regionInfos==null||categoryInfos==null||orderInfos==null){
            return;
        }
        // For the code "86" only the displayed name is replaced with the merchant_main_region
        // string; regionCode still takes the raw code.
        if ("86".equals(countryCode)) {
            countryName = getResources().getString(R.string.merchant_main_region);
        }
        regionNameText = countryName;
        regionCode = countryCode;
        categoryNameText = getResources().getString(R.string.merchant_shop_category);
        orderNameText=getResources().getString(R.string.eunion_intelligent);
        // Both list edits happen before conversion so the trees contain the "all" category and
        // lack the removed sort options.
        insertAllCategoryData();
        changeOrderData();
        mRegionDatas = MerchantRegionInfo.convertDatas(regionInfos);
        mCategoryDatas = MerchantCategoryInfo.convertDatas(categoryInfos);
        mOrderDatas = MerchantOrderInfo.convertDatas(orderInfos);
    }

    /*  商户搜索功能  */
    public void search() {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        // The search screen receives the current region code as "location" plus the isAllMerchant
        // flag.
        intent.putExtra("location", regionCode);
        intent.putExtra("isAllMerchant", true);
        startActivity(intent);
    }

    /**
     * 增加全部数据按钮
     */
    private void insertAllCategoryData() {
        // Prepends one "all" entry unless the first entry already has that code, so repeated calls
        // add it only once; it reads get(0), so it expects a non-empty list.
        if (categoryInfos != null && !"all".equals(categoryInfos.get(0).getCode())) {
            MerchantCategoryInfo merInfo = new MerchantCategoryInfo();
            merInfo.setName(getResources().getString(R.string.merchant_shop_category));
            merInfo.setCode("all");
            categoryInfos.add(0, merInfo);
        }
    }

    /**
     * 删除编码为“1”和“2”的排序选项
     */
    private void changeOrderData() {
        if (orderInfos != null) {
            // i-- compensates for the shift after remove. Example: codes [0,1,2,3]: at i=1 "1" is
            // removed giving [0,2,3], i drops to 0 and moves to 1, finds "2" giving [0,3], then
            // checks "3" and keeps it.
            for (int i = 0; i < orderInfos.size(); i++) {
                if ("1".equals(orderInfos.get(i).getCode()) || "2".equals(orderInfos.get(i).getCode())) {
                    orderInfos.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Starts the chain with the latest row: page 1, 8 items, type argument 2 and the current
     * filters; the dialog stays up until the hot callback or a failure callback hides it.
     */
    public void getDatas() {
        ProgressDialogUtil.showUnCancelDialog(getActivity(), "");
        eUnionHttpUtils.GetLatestRecommendMerchant(REQUEST_HEADER_LATEST_CODE, 1, 8, regionCode, categoryCode, orderCode, 2 , "");
        eUnionHttpUtils.setLatestMerchantBack(this);
    }

    private void getRecommendMerchantData() {
        // Second link of the chain, type argument 1 with 8 items, issued only from the latest
        // success callback.
        eUnionHttpUtils.GetLatestRecommendMerchant(REQUEST_HEADER_RECOMMEND_CODE, 1, 8, regionCode,categoryCode, orderCode, 1, "");
        eUnionHttpUtils.setRecommendMerchantBack(this);
    }

    private void getHotMerchantDatas(int page) {
        // Third link: type argument 0 with 20 items per page, the same size the hot callback
        // compares against to detect the last page.
        eUnionHttpUtils.GetLatestRecommendMerchant(REQUEST_HOT_CODE, page, 20, regionCode, categoryCode, orderCode,0,"");
        eUnionHttpUtils.setHotMerchantBack(this);
    }

    /**
     * Requests both header rows with an empty category and a fixed order of 2 instead of the
     * current filters; the responses go to the same success callbacks as the chain requests.
     */
    private void getHeadMerchantDatas() {
        eUnionHttpUtils.GetLatestRecommendMerchant(REQUEST_HEADER_LATEST_CODE, 1, 8, regionCode, "", 2, 2, "");
        eUnionHttpUtils.setLatestMerchantBack(this);
        eUnionHttpUtils.GetLatestRecommendMerchant(REQUEST_HEADER_RECOMMEND_CODE, 1, 8, regionCode, "", 2, 1, "");
        eUnionHttpUtils.setRecommendMerchantBack(this);
    }

    /**
     * 控件点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
         // Each "all" link opens the full list with the merchantType used for that row's request
         // (1 recommended, 2 latest) plus the current filters.
         if (view.getId() == R.id.include_recommend_all) {
            Intent intent = new Intent(getActivity(), EUnionAllMerchantActivity.class);
            intent.putExtra("code", REQUEST_RECOMMEND_CODE);
            intent.putExtra("merchantType", 1);
            intent.putExtra("locationCode", regionCode);
            intent.putExtra("categoryCode", categoryCode);
            intent.putExtra("orderCode", orderCode);
            startActivity(intent);
        } else if (view.getId() == R.id.include_latest_all) {
            Intent intent = new Intent(getActivity(), EUnionAllMerchantActivity.class);
            intent.putExtra("code", REQUEST_LATEST_CODE);
            intent.putExtra("merchantType", 2);
            intent.putExtra("locationCode", regionCode);
            intent.putExtra("categoryCode", categoryCode);
            intent.putExtra("orderCode", orderCode);
            startActivity(intent);
        }
        else if (view.getId() == R.id.tv_eunion_area) {
            // The button's checked state after the tap decides the action: checked loads this
            // filter's tree and unchecks the other two so only one popup is open, unchecked closes
            // everything through reset(); the category and sort branches follow the same pattern.
            if (tv_eunion_area.getChecked()) {
                initPopupwindowData(mRegionDatas);
                tv_eunion_area.setChecked(true, true);
                tv_eunion_category.setChecked(false, true);
                tv_eunion_sort.setChecked(false, true);
                popLay.setVisibility(LinearLayout.VISIBLE);
            } else {
                reset();
            }
        } else if (view.getId() == R.id.tv_eunion_category) {
            if (tv_eunion_category.getChecked()) {
                initPopupwindowData(mCategoryDatas);
                tv_eunion_area.setChecked(false, true);
                tv_eunion_category.setChecked(true, true);
                tv_eunion_sort.setChecked(false, true);
                popLay.setVisibility(LinearLayout.VISIBLE);
            } else {
                reset();
            }
        } else if (view.getId() == R.id.tv_eunion_sort) {
            if (tv_eunion_sort.getChecked()) {
                initPopupwindowData(mOrderDatas);
                tv_eunion_area.setChecked(false, true);
                tv_eunion_category.setChecked(false, true);
                tv_eunion_sort.setChecked(true, true);
                popLay.setVisibility(LinearLayout.VISIBLE);
            } else {
                reset();
            }
        }else if (view.getId() == R.id.downlist) {
            reset();
        }
    }

    /**
     * Replaces the shared adapter's rows and listener each time a dropdown opens. Only leaf taps
     * select, and the selected code is the ancestor codes joined with "|": in a tree A > B > C,
     * tapping C gives "A|B|C" with C's name, while a level-1 leaf with an empty code under A gives
     * "A" with A's name.
     */
    private void initPopupwindowData(List<OrgBean> mData) {
        mAdapter.setDatas(mData);
        mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                if (node.isLeaf()) {
                    if (node.getLevel() == 0) { //代表选择的是0的等级
                        getSelectResultData(node.getCode(), node.getOptType(), node.getName()); //保存相关的数据
                    } else if (node.getLevel() == 1) { //代表选择的是1的等级
                        if (TextUtils.isEmpty(node.getCode())) {
                            getSelectResultData(node.getParent().getCode(), node.getOptType(), node.getParent().getName());
                        } else {
                            getSelectResultData(node.getParent().getCode() + "|" + node.getCode(), node.getOptType(), node.getName());
                        }
                    } else if (node.getLevel() == 2) { //代表选择的是2的等级
                        if (TextUtils.isEmpty(node.getCode())) {
                            getSelectResultData(node.getParent().getParent().getCode() + "|" + node.getParent().getCode(), node.getOptType(), node.getParent().getName());
                        } else {
                            getSelectResultData(node.getParent().getParent().getCode() + "|" + node.getParent().getCode() + "|" + node.getCode(), node.getOptType(), node.getName());
                        }
                    }
                }
            }

        });
    }

    /**
     * 获取到选中数据的id
     *
     * @param strId
     */
    private void getSelectResultData(String strId, String optType, String title) {
        // The tapped node's optType picks which single filter changes; sort codes go through
        // Integer.parseInt, so they must be plain integers.
        if (MerchantCategoryInfo.OPTTYPE_CATEDROYT.equals(optType)) { //代表选择的是分类的数据
            tv_eunion_category.setText(title);
            categoryNameText = title;
            categoryCode=strId;
        } else if (MerchantRegionInfo.OPTTYPE_CONTRUE.equals(optType)) { //代表选择的是国家地区
            tv_eunion_area.setText(title);
            regionNameText = title;
            regionCode=strId;
        } else if (MerchantOrderInfo.OPTTYPE_SORT.equals(optType)) { //代表选择的是排序
            tv_eunion_sort.setText(title);
            orderNameText = title;
            orderCode=Integer.parseInt(strId);
        }
        // Any selection closes the popup and restarts the full chain from page 1, even when the
        // chosen value is unchanged.
        reset();
        page = 1;
        getDatas();
    }

    /**
     * Unchecks all three buttons and hides the popup; used by selections, taps on the blank area
     * and toggling a button off.
     */
    private void reset() {
        tv_eunion_area.setChecked(false, true);
        tv_eunion_category.setChecked(false, true);
        tv_eunion_sort.setChecked(false, true);
        popLay.setVisibility(View.GONE);
    }

    @Override
    public void OnRecommendMerchantSuccessBack(List<EUnionMerchantVo> list) {
        // When canContinue() returns false nothing is updated and the chain ends here.
        if (canContinue()){
            if (list != null) {
                listview.stopRefresh();
                listViewRefreshFlag = false;
                recommendDatas = list;
                initHeadView(hzs_recommend, recommend_vf, recommend_name, recommend_all, list);
            }
            // A null list skips the row update, but the chain still moves on to the current hot
            // page.
            getHotMerchantDatas(page);
        }
    }

    @Override
    public void OnRecommendMerchantFailureBack(String message) {
         // A failure ends the chain without requesting the hot list, so the list keeps its
         // previous rows.
         ProgressDialogUtil.hide();
        listview.stopRefresh();
        listViewRefreshFlag = false;
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnLatestMerchantSuccessBack(List<EUnionMerchantVo> list) {
        if (canContinue()){
            if (list != null) {
                listview.stopRefresh();
                listViewRefreshFlag = false;
                isRefresh = true;
                latestDatas = list;
                initHeadView(hzs_latest, latest_vf, latest_name, latest_all, list);
            }
            // The recommended row is requested only after the latest row succeeds, keeping the
            // three requests in sequence.
            getRecommendMerchantData();
        }
    }

    @Override
    public void OnLatestMerchantFailureBack(String message) {
        ProgressDialogUtil.hide();
        listview.stopRefresh();
        listViewRefreshFlag = false;
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds one header row from scratch; a null or empty list hides its title, "all" link,
     * container and scroll view so the row collapses, otherwise each merchant gets an inflated
     * item with icon and name.
     */
    private void initHeadView(HorizontalScrollView hsv, LinearLayout ly, TextView name,
                              final TextView all, final List<EUnionMerchantVo> datas) {
        ly.removeAllViews();
        if (datas == null || datas.size() == 0) {
            name.setVisibility(View.GONE);
            all.setVisibility(View.GONE);
            ly.setVisibility(View.GONE);
            hsv.setVisibility(View.GONE);
        } else {
            name.setVisibility(View.VISIBLE);
            all.setVisibility(View.VISIBLE);
            ly.setVisibility(View.VISIBLE);
            hsv.setVisibility(View.VISIBLE);
            int size = datas.size();

            for (int i = 0; i < size; i++) {
                View view = View.inflate(getActivity(), R.layout.item_eunion_merchant_vertical, null);
                ImageView img = (ImageView) view.findViewById(R.id.iv);
                TextView txt = (TextView) view.findViewById(R.id.text);
                ImageLoaderWrapper.loadEunionIcon(getActivity(), datas.get(i).getIcon_url(), img);
                txt.setText(datas.get(i).getName());
                // Values are copied into finals so each item's click listener keeps its own
                // merchant data.
                final String merchant_id = datas.get(i).getMerchant_id();
                final String merchant_name = datas.get(i).getName();
                final String icon_url = datas.get(i).getIcon_url();
                final int status = datas.get(i).getRelationship();
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Relationship 1 opens chat through startActivityFromFragment with request
                        // code 1, so any result is delivered to this fragment; other values open
                        // the summary screen.
                        if (status == 1) { //已是好友，直接进入会话
                            Intent to = new Intent(getActivity(), PublicChatActivity.class);
                            to.putExtra("cloudconstant_userid", merchant_id);
                            to.putExtra(PublicChatActivity.MERCHANT_PIC, icon_url);
                            to.putExtra(PublicChatActivity.MERCHANT_NAME, merchant_name);
                            getActivity().startActivityFromFragment(AllMerchantFragment.this,to,1);
                        } else {
                        Intent intent = new Intent(getActivity(), EUnionSummaryActivity.class);
                        intent.putExtra("merchant_id", merchant_id);
                        intent.putExtra("merchant_name", merchant_name);
                        getActivity().startActivity(intent);
                        }
                    }
                });
                ly.addView(view);
            }
        }
    }

    /**
     * Stops both list indicators and clears listViewRefreshFlag after every hot result so a new
     * pull-to-refresh is accepted.
     */
    private void resetListView(){
        isRefresh = false;
        listViewRefreshFlag = false;
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    @Override
    public void OnHotMerchantSuccessBack(List<EUnionMerchantVo> list) {
        // Page 1 replaces the adapter data and later pages append. A page shorter than 20 turns
        // load-more off: 20 items keep it on, 13 items disable it. Page 1 first re-enables it so a
        // refresh after reaching the end can load more again.
        if (canContinue()){
            ProgressDialogUtil.hide();
            if (page == 1) {
                listview.setPullLoadEnable(true, true);
                if (list != null) {
                    // The hot title is hidden only for an empty page-1 result; a null page-1 list
                    // leaves the title and rows as they were.
                    if (list.size() == 0) {
                        hot_name.setVisibility(View.GONE);
                    } else {
                        hot_name.setVisibility(View.VISIBLE);
                    }
                    hotDatas = list;
                    if (list.size() < 20) {
                        listview.setPullLoadEnable(false, true);
                    }
                    hotAdapter.setDate(list);
                }
            } else {
                listview.stopLoadMore();
                if (list != null) {
                    if (list.size() < 20) {
                        listview.setPullLoadEnable(false, true);
                    }
                    hotAdapter.addData(list);
                } else {
                    // A null list on a later page is treated as the end of the data.
                    listview.setPullLoadEnable(false, true);
                }
            }
            resetListView();
        }
    }

    @Override
    public void OnHotMerchantFailureBack(String message) {
        ProgressDialogUtil.hide();
        // A page-1 failure just stops the refresh; a later-page failure steps page back so the
        // next load-more asks for the same page again, e.g. a failed page 3 leaves page at 2 and
        // the next onLoadMore requests 3.
        if (page == 1) {
            listview.stopRefresh();
            listViewRefreshFlag = false;
        } else {
            listview.stopLoadMore();
            page = page - 1;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition accounts for the header; a header added with addHeaderView(View) has
        // null data, so taps on it return here.
        EUnionMerchantVo eUnionMerchantVo = (EUnionMerchantVo) parent.getItemAtPosition(position);
        if (eUnionMerchantVo == null) {
            return;
        }
        // Uses the same relationship rule as the header rows, but starts the activity without a
        // request code.
        if (eUnionMerchantVo.getRelationship() == 1) {
            Intent intent = new Intent(getActivity(), PublicChatActivity.class);
            intent.putExtra("cloudconstant_userid", eUnionMerchantVo.getMerchant_id());
            intent.putExtra(PublicChatActivity.MERCHANT_PIC, eUnionMerchantVo.getIcon_url());
            intent.putExtra(PublicChatActivity.MERCHANT_NAME, eUnionMerchantVo.getName());
            getActivity().startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), EUnionSummaryActivity.class);
            intent.putExtra("merchant_id", eUnionMerchantVo.getMerchant_id());
            intent.putExtra("merchant_name", eUnionMerchantVo.getName());
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // The flag blocks a second pull-to-refresh while one is running; it is cleared by the
        // success callbacks, by the header failures and by the hot-list failure on page 1.
        if (!listViewRefreshFlag) {
            listViewRefreshFlag = true;
            isRefresh = true;
            // A refresh reloads all three lists, not just the hot page.
            page = 1;
            getDatas();
        }
    }

    @Override
    public void onLoadMore() { //上拉加载更多
        // No in-progress guard here; each call advances page by one and requests only the hot
        // list, whose callback appends the result.
        page = page + 1;
        getHotMerchantDatas(page);
    }

}
