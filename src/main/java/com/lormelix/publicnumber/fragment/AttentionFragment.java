/*
 * Shows the merchants the logged-in user follows, read from a local content provider and filtered
 * by region and category dropdowns. onCreate reads the filter lists from the fragment arguments,
 * sends a network request for followed merchants, and starts loader 0. When that loader finishes,
 * reGetDatas runs its own query with the current regionCode and categoryCode and hands the cursor
 * to the list adapter. Picking a tree node in a dropdown changes those codes and runs the query
 * again. A long press offers toggling reminders or unfollowing, and the merchant_id and
 * ignorestatus fields carry the pressed row into the network callbacks.
 */
package com.lormelix.publicnumber.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.data.DataAdapter;
import com.lormelix.data.InternationalCodeManager;
import com.lormelix.publicnumber.PublicChatActivity;
import com.lormelix.publicnumber.SearchActivity;
import com.lormelix.publicnumber.Util.ChatISMerchant;
import com.lormelix.publicnumber.Vo.EUnionMerchantVo;
import com.lormelix.publicnumber.adapter.MerchantCursorAdapter;
import com.lormelix.publicnumber.data.EUnionAttentionDataAdapter;
import com.lormelix.publicnumber.manager.ChatNetManger;
import com.lormelix.publicnumber.manager.EUnionHttpUtils;
import com.lormelix.publicnumber.manager.EUnionMerchantManager;
import com.lormelix.publicnumber.manager.PubliChatManger;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.PopupWindowUtil;
import com.lormelix.utils.Node;
import com.lormelix.utils.adapter.TreeListViewAdapter;
import com.lormelix.view.DropdownButton;
import com.lormelix.view.QLXListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for list gestures, dropdown clicks, pull-to-refresh and the three
 * network callbacks, so all of them share the fields below.
 */
public class AttentionFragment extends BaseFragment implements View.OnClickListener,QLXListView.IXListViewListener,AdapterView.OnItemClickListener,EUnionHttpUtils.OnAttentionMerchantCallBack,AdapterView.OnItemLongClickListener,ChatNetManger.OnCloseNewsRemindBack,EUnionHttpUtils.OnMerchantAttentionCallBack{

    private QLXListView listview;
    private LinearLayout blankSpace;
    private LinearLayout popLay;
    private ListView popList;
    private DropdownButton tv_eunion_area;//商户所属区域
    private DropdownButton tv_eunion_category;//商户分类
    private TextView tv_eunion_sort;//商户排列
    private User mLoginUser;

    /**
     * initFilter replaces this with the stored country code. A tree selection can make it a
     * pipe-joined path such as "A|B", which the loader matches as "%A|B%".
     */
    private String regionCode = "near";//商户地址位置,默认是near
    private String categoryCode = "all";//行业类型,默认是all
    /**
     * Set by the last long press and read later by the unfollow and reminder callbacks.
     */
    private String merchant_id;
    /**
     * Read from the pressed row's ignore_status column. 0 means reminders are on, and
     * onItemLongClick and its menu branch on that.
     */
    private int ignorestatus;//免打扰状态
    private EUnionHttpUtils eUnionHttpUtils;//请求网络数据的工具类
    private String regionNameText;//商户所在地的文本
    private String categoryNameText;//商户类型的文本
    private String orderNameText;//排序文本
    private LinearLayout ly_attention;
    /**
     * Changed only by a sort selection in getSelectResultData, which parses the node code as an
     * int.
     */
    private int orderCode = 2;
    private String countryCode = "";//国际区号

    private String countryName = "";

    private boolean isEunionMerchant;//是否是商户
    private ChatNetManger chatNetManger;

    private SimpleTreeListViewAdapter mAdapter;
    private List<OrgBean> mRegionDatas,mCategoryDatas,mOrderDatas;

    /**
     * Created with no cursor in onCreateView. The loader callbacks check it for null because the
     * loader can finish before the view exists.
     */
    private MerchantCursorAdapter attentionAdapter;

    private List<MerchantCategoryInfo> categoryInfos = new ArrayList<MerchantCategoryInfo>();//行业分类
    private List<MerchantRegionInfo> regionInfos = new ArrayList<MerchantRegionInfo>();//商户地址位置
    private List<MerchantOrderInfo> orderInfos = new ArrayList<MerchantOrderInfo>();//排序

    private List<EUnionMerchantVo> datas = new ArrayList<EUnionMerchantVo>();
    /**
     * Read from the "json_md5" preference, defaulting to "", and sent with each refresh request;
     * this class never writes it.
     */
    private String json_md5 = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration configuration = new AndroidConfiguration(getActivity());
        mLoginUser = LoginUserManager.getLoginedUser(configuration);
        eUnionHttpUtils = new EUnionHttpUtils(getActivity(), mLoginUser);

        // Passed on to the long-press popup so the menu can vary for merchant accounts.
        boolean isMerchant = ChatISMerchant.IsMerchant(getActivity(), mLoginUser.getUserId());

        chatNetManger = new ChatNetManger(getActivity(), mLoginUser);
        chatNetManger.setOnCloseNewsRemindBack(this);
        if (isMerchant) {
            isEunionMerchant = true;
        }

        // Order matters. initFilter sets regionCode and categoryCode, which the loader query in
        // initDataFromDatabase reads. It also sets the texts and mRegionDatas that onCreateView later
        // shows.
        initFilter();
        //获取最新数据
        getDatas();
        //读取数据库
        initDataFromDatabase();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attention, container, false);

        ly_attention = (LinearLayout) view.findViewById(R.id.ly_attention);
        initDropdownView(view);

        listview = (QLXListView) view.findViewById(R.id.listview);
        // A cache color hint of 0 makes the hint transparent, so list scrolling draws no solid
        // background behind rows.
        listview.setCacheColorHint(0);
        listview.setXListViewListener(this);
        listview.setPullLoadEnable(false, true);
        listview.setOnItemClickListener(this);
        listview.setOnItemLongClickListener(this);

        // Starts empty; reGetDatas swaps a real cursor in after loader 0 reports.
        attentionAdapter = new MerchantCursorAdapter(getActivity(), null);
        listview.setAdapter(attentionAdapter);


        return view;
    }

/**
     * 初始化下拉列表视图
     *
     * @param view
     */
    private void initDropdownView(View view) {
        tv_eunion_area = (DropdownButton) view.findViewById(R.id.tv_eunion_area);
        tv_eunion_area.setOnClickListener(this);
        // Both dropdowns start unchecked. Their texts may be null if initFilter returned early
        // because arguments were missing.
        tv_eunion_area.setChecked(false, true);
        tv_eunion_area.setText(regionNameText);

        tv_eunion_category = (DropdownButton) view.findViewById(R.id.tv_eunion_category);
        tv_eunion_category.setOnClickListener(this);
        tv_eunion_category.setChecked(false, true);
        tv_eunion_category.setText(categoryNameText);

        tv_eunion_sort = (TextView) view.findViewById(R.id.tv_eunion_sort);
        tv_eunion_sort.setText(orderNameText);

        popLay = (LinearLayout) view.findViewById(R.id.pop);
        popLay.setVisibility(View.GONE);
        popList = (ListView) view.findViewById(R.id.lv_more_select);

        blankSpace = (LinearLayout) view.findViewById(R.id.downlist);
        blankSpace.setOnClickListener(this);

        try {
            // The tree adapter starts with the region data; initPopupwindowData later swaps in
            // whichever tree is opened. If the constructor throws either reflective exception, the
            // error is only printed and mAdapter stays null.
            mAdapter = new SimpleTreeListViewAdapter<OrgBean>(popList, getActivity(), mRegionDatas, 0);
            popList.setAdapter(mAdapter);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    private void initFilter() {
        // Null when the preference is absent, so the "86" check below then fails and the country
        // name comes from the lookup.
        countryCode = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("pref_code_key", null);
        countryName = InternationalCodeManager.getCountryNameByCode(getActivity(), countryCode);

        //从主界面获取数据
        regionInfos = (List<MerchantRegionInfo>) getArguments().getSerializable("regionInfos");
        categoryInfos = (List<MerchantCategoryInfo>) getArguments().getSerializable("categoryInfos");
        orderInfos = (List<MerchantOrderInfo>) getArguments().getSerializable("orderInfos");

        // If either list is missing, the defaults "near" and "all" stay and mRegionDatas and mCategoryDatas
        // stay null. The dropdowns then have no tree data.
        if (regionInfos == null || categoryInfos == null) {
            return;
        }

        //去除"全部"
        regionInfos.remove(0);
        if ("86".equals(countryCode)) {
            // For code "86" the label is a fixed string resource instead of the looked-up country
            // name.
            countryName = getResources().getString(R.string.merchant_main_region);
        }
        regionNameText = countryName;
        // The first local query therefore matches on the country code. With code "86" the pattern
        // is "location LIKE '%86%'".
        regionCode = countryCode;
        //商户类型文本
        categoryNameText = getResources().getString(R.string.merchant_shop_category);

        //排序文本
        orderNameText = getResources().getString(R.string.eunion_intelligent);

        //给分类列表增加一条"全部"数据
        insertAllCategoryData();

        //绑定树结构数据
        mRegionDatas = MerchantRegionInfo.convertDatas(regionInfos);
        // These trees feed the two dropdowns; mOrderDatas is never filled here.
        mCategoryDatas = MerchantCategoryInfo.convertDatas(categoryInfos);
    }

    /**
     * 请求网络数据
     */
    private void getDatas() {
        json_md5 = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("json_md5", "");
        // The same eUnionHttpUtils instance serves the follow-list request and the unfollow
        // request, each with its own callback setter.
        eUnionHttpUtils.GetAttentionMerchant(json_md5);
        eUnionHttpUtils.setAttentionMerchantBack(this);
    }

/**
     * 请求网络数据成功
     * @param datas
     * @param is_new
     */
    public void OnAttentionMerchantSuccessBack(List<EUnionMerchantVo> datas, int is_new) {
        // Only ends the pull-to-refresh animation. The list shows just what the local queries
        // return, not the datas passed in.
        listview.stopRefresh();
    }

/**
     * 请求网络数据失败
     * @param msg
     */
    public void OnAttentionMerchantFailureBack(String msg) {
        listview.stopRefresh();
    }

    /**
     * Loader 0 serves as a change trigger: its own cursor is never shown, and each delivery leads
     * to a fresh filtered query.
     */
    private LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallBack = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
            String[] args = null;
            String selection = null;
            String region = null;
            if (bundle != null) {
                region = bundle.getString("region");
                // The category value is read but discarded; only the region value decides the
                // branch.
                bundle.getString("category");
            }

            // initDataFromDatabase passes a null bundle, so id 0 always takes this branch; any
            // other id or a bundle with a region gets no loader.
            if (id == 0 && TextUtils.isEmpty(region)) {
                if ("all".equals(categoryCode)) {
                    // With categoryCode "all" only the location is filtered. For example,
                    // regionCode "86" gives args {"%86%"}.
                    args = new String[]{"%" + regionCode + "%"};
                    selection = "location LIKE ?";
                } else {
                    // A concrete category adds a second LIKE. For example, "86" and "C1" give
                    // {"%86%", "%C1%"}.
                    args = new String[]{"%" + regionCode + "%", "%" + categoryCode + "%"};
                    selection = "location LIKE ? and category LIKE ?";
                }

                DataAdapter eUnionAdapter = new EUnionAttentionDataAdapter();
                // Uses the projection TAB_EUNION_PRONJN with no sort order, over the content URI
                // of the attention data adapter.
                CursorLoader loader = new CursorLoader(getActivity(), eUnionAdapter.getContentUri(getActivity()), EUnionAttentionDataAdapter.TAB_EUNION_PRONJN, selection, args, null);

                return loader;
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // The delivered cursor is ignored. Since a CursorLoader reloads when its content URI
            // reports a change, each change to the table reruns reGetDatas with the current
            // filters.
            if (loader.getId() == 0) {
                if (attentionAdapter != null) {
                    reGetDatas(regionCode, categoryCode);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            if (loader.getId() == 0) {
                if (attentionAdapter != null) {
                    // Clearing the cursor on reset stops the list from holding rows the loader is
                    // releasing.
                    attentionAdapter.changeCursor(null);
                }
            }
        }
    };

/**
     * 初始化本地数据
     */
    private void initDataFromDatabase() {
        // Registered on the activity's loader manager with id 0, so an existing loader with that
        // id in the activity is reused instead of a new one.
        getActivity().getSupportLoaderManager().initLoader(0, null, cursorLoaderCallBack);
    }

/**
     * 搜索商户
     */
    public void search() {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        // The search screen receives the current region filter but not the category filter.
        intent.putExtra("location", regionCode);
        intent.putExtra("isAllMerchant", false);
        startActivity(intent);
    }

/**
     * 给分类列表添加一条"全部分类"数据
     */
    private void insertAllCategoryData() {
        // Adds the "all" entry only when the first entry is not already "all", so repeated calls
        // add no duplicate. An empty list throws on get(0).
        if (categoryInfos != null && !"all".equals(categoryInfos.get(0).getCode())) {
            MerchantCategoryInfo merInfo = new MerchantCategoryInfo();
            merInfo.setName(getResources().getString(R.string.merchant_shop_category));
            merInfo.setCode("all");
            categoryInfos.add(0, merInfo);
        }
    }

/**
     * 点击条目，聊天
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Each list item is the adapter's Cursor moved to the clicked row. A missing column
            // throws and is caught below, so the click then does nothing.
            Cursor cur = (Cursor)parent.getItemAtPosition(position);
            int indexid = cur.getColumnIndexOrThrow("merchant_id");
            int indexname = cur.getColumnIndexOrThrow("name");
            int indexurl = cur.getColumnIndexOrThrow("icon_url");

            String merchant_id = cur.getString(indexid);
            String name = cur.getString(indexname);
            String icon_url = cur.getString(indexurl);

            Intent intent = new Intent(getActivity(), PublicChatActivity.class);
            intent.putExtra("cloudconstant_userid", merchant_id);
            intent.putExtra(PublicChatActivity.MERCHANT_PIC, icon_url);
            intent.putExtra(PublicChatActivity.MERCHANT_NAME, name);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // If reading the row fails, merchant_id and ignorestatus keep their values from the
            // previous long press, and the menu below still opens.
            Cursor cur = (Cursor) parent.getItemAtPosition(position);
            int indexid = cur.getColumnIndexOrThrow("merchant_id");
            int indexIs = cur.getColumnIndexOrThrow("ignore_status");

            merchant_id = cur.getString(indexid);
            ignorestatus = cur.getInt(indexIs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first entry is replaced right below; only the second entry, the unfollow item, is
        // used as written.
        String[] itemStr = new String[]{getResources().getString(R.string.publi_chat_open_remind), getResources().getString(R.string.publi_chat_scan_attention)};


        // With ignorestatus 0 (reminders on) the first menu item reads "close remind" and choosing
        // it sends "1"; any other status reads "open remind" and sends "0".
        if(ignorestatus == 0) {
            itemStr[0] = getString(R.string.publi_chat_close_remind);
        } else {
            itemStr[0] = getString(R.string.publi_chat_open_remind);
        }

        // The menu callback runs later and reads merchant_id and ignorestatus from the fields, not
        // from this row.
        PopupWindowUtil.showBt3(getActivity(), view, itemStr, false, null, "", isEunionMerchant, new PopupWindowUtil.OnPopupWindowClickListener() {
            @Override
            public void onClickIndex(int index) {
                if(index == 0) {
                    if(ignorestatus == 0) {
                        chatNetManger.CloseRemanded(merchant_id, "1");
                    } else {
                        chatNetManger.CloseRemanded(merchant_id, "0");
                    }
                } else if(index == 1) {
                    // Both format arguments are the same string resource.
                    String name = getString(R.string.eunion_block_tip, getResources().getString(R.string.publi_chat_intergration), getResources().getString(R.string.publi_chat_intergration));
                    DialogUtil.showNormalDialogActivity(getActivity(), name, null, getResources().getString(R.string.eunion_unfollow), getResources().getString(R.string.eunion_unblock), new DialogUtil.OnDialogclickListenr() {
                        @Override
                        public void onClickCallBack(boolean flag) {
                            // Unfollow runs only when the dialog reports false.
                            if (!flag) {
                                cancelAttention();
                            }
                        }
                    });
                }
            }
        });
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }


/**
     * 取消关注
     */
    private void cancelAttention() {
        // Sending "0" with the pressed merchant's id requests the unfollow; the result arrives in
        // OnMerchantAttentionSuccessBack or OnMerchantAttentionFailureBack.
        eUnionHttpUtils.GetMerchantAttention(merchant_id, "0");
        eUnionHttpUtils.setMerchantAttentionBack(this);
    }

    @Override
    public void OnMerchantAttentionSuccessBack(String msg) {
        // If the merchant is no longer in the local store for this user, its contact message and
        // message log are deleted as well.
        EUnionMerchantVo attentionedMerchantVo = EUnionMerchantManager.getMerchant(getActivity(), merchant_id, mLoginUser.getUserId());
        if (attentionedMerchantVo == null) {
            PubliChatManger.deleteNormalContactMessage(getActivity(), mLoginUser.getUserId(), merchant_id);
            PubliChatManger.deleteMessageLogByRosterNumber(getActivity(), mLoginUser.getUserId(), merchant_id);
        }

        //更新所有商户列表
        Intent broadIntent = new Intent("com.AllMerchantFragment");
        // This broadcast lets a receiver of the "com.AllMerchantFragment" action refresh its own
        // list.
        getActivity().sendBroadcast(broadIntent);

    }

    @Override
    public void OnMerchantAttentionFailureBack(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void GetignoreStutaBack(boolean flag, String msg,String ignore_status) {
        if (!flag) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        } else {
            // ignore_status is parsed with Integer.valueOf, so a non-numeric value throws
            // NumberFormatException.
            EUnionMerchantManager.updateMerchantStatus(getActivity(), merchant_id, mLoginUser.getUserId(), Integer.valueOf(ignore_status));

        }
    }
/**
     * 点击事件，筛选条件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_eunion_area) {
            // If the pressed dropdown reports checked, its tree is loaded, the other dropdown is
            // unchecked and the panel is shown; otherwise the panel closes.
            if (tv_eunion_area.getChecked()) {
                //获取树结构数据
                initPopupwindowData(mRegionDatas);
                tv_eunion_area.setChecked(true, true);
                tv_eunion_category.setChecked(false, true);
                popLay.setVisibility(View.VISIBLE);
            } else {
                reset();
            }
        } else if (id == R.id.tv_eunion_category) {
            if (tv_eunion_category.getChecked()) {
                initPopupwindowData(mCategoryDatas);
                tv_eunion_area.setChecked(false, true);
                tv_eunion_category.setChecked(true, true);
                popLay.setVisibility(View.VISIBLE);
            } else {
                reset();
            }
        } else if (id == R.id.downlist) {
            // A tap on the blank area below the panel closes it without changing any filter.
            reset();
        }
    }
/**
     * 获取到树结构的数据
     *
     * @param mData
     */
    private void initPopupwindowData(List<OrgBean> mData) {
        // One adapter serves both trees, and each opening replaces its data and its click
        // listener.
        mAdapter.setDatas(mData);
        mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                // Only leaf taps select; codes are joined root-first with "|". A level-1 leaf "B"
                // under "A" gives "A|B" with the leaf's name. A leaf with an empty code stands for
                // its whole parent, giving "A" and the parent's name. Leaves deeper than level 2
                // are ignored.
                if (node.isLeaf()) {
                    if (node.getLevel() == 0) {
                        getSelectResultData(node.getCode(), node.getOptType(), node.getName());
                    } else if (node.getLevel() == 1) {
                        if (TextUtils.isEmpty(node.getCode())) {
                            getSelectResultData(node.getParent().getCode(), node.getOptType(), node.getParent().getName());
                        } else {
                            getSelectResultData(node.getParent().getCode() + "|" + node.getCode(), node.getOptType(), node.getName());
                        }
                    } else if (node.getLevel() == 2) {
                        if (TextUtils.isEmpty(node.getCode())) {
                            // At level 2 an empty code selects the parent path, for example "A|B",
                            // titled with the parent's name.
                            getSelectResultData(node.getParent().getParent().getCode() + "|" + node.getParent().getCode(), node.getOptType(), node.getParent().getName());
                        } else {
                            getSelectResultData(node.getParent().getParent().getCode() + "|" + node.getParent().getCode() + "|" + node.getCode(), node.getOptType(), node.getName());
                        }
                    }
                }
            }
        });
    }

    private void getSelectResultData(String type, String optype, String title) {
        // The node's opt type decides which filter the code sets: category, region or sort.
        if (MerchantCategoryInfo.OPTTYPE_CATEDROYT.equals(optype)) {
            tv_eunion_category.setText(title);
            categoryNameText = title;
            categoryCode = type;
        } else if (MerchantRegionInfo.OPTTYPE_CONTRUE.equals(optype)) {
            tv_eunion_area.setText(title);
            regionNameText = title;
            regionCode = type;
        } else if (MerchantOrderInfo.OPTTYPE_SORT.equals(optype)) {
            tv_eunion_sort.setText(title);
            orderNameText = title;
            // A sort code that is not numeric throws NumberFormatException here.
            orderCode = Integer.parseInt(type);
        }
        // The panel closes and the list is queried again after any selection, including a sort
        // change that leaves regionCode and categoryCode as they were.
        reset();

        reGetDatas(regionCode, categoryCode);
    }

    /**
     * 根据地址、分类两个筛选条件获取本地数据
     */
    private void reGetDatas(String regionCode, String categoryCode) {
        // Runs a separate query through EUnionMerchantManager with the same two filters.
        // changeCursor closes the cursor it replaces.
        Cursor cursor = EUnionMerchantManager.queryMerchantCursor(getActivity(), regionCode, categoryCode);
        attentionAdapter.changeCursor(cursor);
    }

    private void reset() {
        tv_eunion_area.setChecked(false, true);
        tv_eunion_category.setChecked(false, true);
        popLay.setVisibility(View.GONE);
    }

    /**
     * Only starts the network request; the stopRefresh calls in the two attention callbacks end
     * the refresh animation.
     */
    @Override
    public void onRefresh() {
        //获取最新数据
        getDatas();
    }

    @Override
    public void onLoadMore() {
    }
}
