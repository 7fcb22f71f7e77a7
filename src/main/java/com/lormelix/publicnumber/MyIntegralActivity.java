/*
 * Shows a paginated list of point bill records for the merchant id passed in the launching intent,
 * with a header whose layout depends on whether the logged-in user is that merchant. onCreate
 * decides that mode, then initData posts the bill query and, for ordinary users, a balance query.
 * Both responses arrive in onHttpTaskSuccess, which tells them apart by request URL. The
 * page_index and filter fields are shared state: refresh and filter choices reset page_index to 1
 * so the response replaces the list, while load-more increments it so the response is appended.
 * The filter popup reports its menu taps back through this activity's onClick.
 */
package com.lormelix.publicnumber;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adapter.MyIntegralAdapter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.base.HttpTaskResult;
import com.lormelix.bo.PointBillsVo;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.manager.PopupWindowManager;
import com.lormelix.parser.BaseParser;
import com.lormelix.parser.PointBillsParser;
import com.lormelix.publicnumber.Util.ChatISMerchant;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.view.QLXListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户此处是普通用户 View页面
 * 商户则显示商户收入
 */
public class MyIntegralActivity extends BaseActivity implements
        View.OnClickListener, QLXListView.IXListViewListener, AdapterView.OnItemClickListener {
    private ImageView back;
    private QLXListView listViewMyIntegral;
    private TextView tv_title;
    private MyIntegralAdapter myIntegralAdapter;
    private String merchant_id;
    private User user;
    private boolean isMerchantSelf;//是否商户自己的页面
    public static final String
            ORDER_TYPE_ALL = "all",//全部
            ORDER_TYPE_EUNION_RECHARGE = "eunion_recharge",//积分充值
            ORDER_TYPE_EUNION_QRCODE_PAY = "eunion_qrcode_pay";//积分二维码支付

    /**
     * Values sent as query_period; filter always holds one of them.
     */
    public static final String TIME_ALL = "0", TIME_ONE_MONTH = "1", TIME_THREE_MONTH = "3", TIME_SIX_MONTH = "6";

    private String filter;//过滤条件
    private TextView tv_filter_hint;//过滤条件，不同的时间，右上角的提示文字
    private ImageView iv_filter;//过滤条件筛选
    private PointBillsParser pointBillsParser;

    /**
     * page_index is 1-based; page_size 20 is also the full-page threshold that decides whether
     * load-more stays enabled.
     */
    private int page_index = 1, page_size = 20;
    /**
     * Bill query URL, kept so responses can be matched against it in onHttpTaskSuccess.
     */
    private String url;
    private View headerView;
    private PopupWindow popupWindowFilterMenu;
    private LinearLayout ll_rootView;
    /**
     * Lets the first successful first-page response reveal the root layout and set the title once.
     */
    private boolean isFirstInto = true;
    /**
     * Points display name taken from the server; it stays null until the first page arrives, and
     * is formatted into the title, header and filter hint texts.
     */
    private String eunion_point_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integral);
        user = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));
        merchant_id = getIntent().getStringExtra("merchant_id");
        // True only when the logged-in user is a merchant and is also the merchant this page was
        // opened for; it chooses the header layout, the adapter mode and whether the balance query
        // runs.
        isMerchantSelf = ChatISMerchant.IsMerchant(this, user.getUserId()) && user.getUserId().equals(merchant_id);
        myIntegralAdapter = new MyIntegralAdapter();
        myIntegralAdapter.setMerchantSelf(isMerchantSelf);
        pointBillsParser = new PointBillsParser();
        url = TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.get_recharge_record);
        filter = TIME_ALL;
        // This uncancellable dialog is hidden in onHttpTaskSuccess.
        ProgressDialogUtil.showUnCancelDialog(this, "");
        // initView creates the header and list views that the response handling later writes into.
        initView();
        initData();
    }

    private void initData() {
        if (!isMerchantSelf) {//如果在普通用户进入这个页面，则调用获取用户信息接口
            getUserInfo();
        }
        // Uses whatever page_index and filter are current, so onRefresh can reuse this after
        // resetting page_index.
        RequestVo requestVo = createRequestVo(url, user.getUserId(), merchant_id, ORDER_TYPE_ALL, page_index, page_size, filter, pointBillsParser);
        startHttpTask(requestVo);
    }

    //获取用户信息
    private void getUserInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", user.getUserId());
            jsonObject.put("merchant_id", merchant_id);//商户id
            // The parser hands back the raw JSON object, which onHttpTaskSuccess reads for the
            // balance.
            RequestVo requestVo = new RequestVo(TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.get_user_info), jsonObject, new BaseParser<JSONObject>() {
                @Override
                public JSONObject parseJSON(String paramString) throws JSONException {
                    return new JSONObject(paramString);
                }
            });
            startHttpTask(requestVo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        ll_rootView = (LinearLayout) findViewById(R.id.ll_rootView);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_filter = (ImageView) findViewById(R.id.iv_filter);
        iv_filter.setOnClickListener(this);
        listViewMyIntegral = (QLXListView) findViewById(R.id.listView_my_integral);
        listViewMyIntegral.setXListViewListener(this);
        // The merchant header carries income, expenses and statement fields; the user header
        // carries the balance field.
        if (isMerchantSelf) {
            headerView = View.inflate(this, R.layout.header_my_integral_merchant, null);
        } else {
            headerView = View.inflate(this, R.layout.header_my_integral_user, null);
        }
        tv_filter_hint = (TextView) headerView.findViewById(R.id.tv_filter_hint);
        // Added before the adapter is set, so the header sits at position 0 and onItemClick has to
        // skip it.
        listViewMyIntegral.addHeaderView(headerView);
        listViewMyIntegral.setAdapter(myIntegralAdapter);
        // Load-more stays off until a first page returns a full page_size of rows.
        listViewMyIntegral.setPullLoadEnable(false, true);
        listViewMyIntegral.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_filter://过滤筛选
                if (popupWindowFilterMenu == null) {
                    // Created lazily on the first tap and reused; this activity is passed as its
                    // click listener, which is why the popup's cancel and period items are handled
                    // below.
                    popupWindowFilterMenu = PopupWindowManager.createEunionIntegralFilterWindow(this, this);
                }
                // 48 is Gravity.TOP.
                popupWindowFilterMenu.showAtLocation(iv_filter, 48, 0, 0);
                break;
            case R.id.tv_cancel:
                if (popupWindowFilterMenu != null) {
                    popupWindowFilterMenu.dismiss();
                }
                break;
            case R.id.tv_one_month://近一个月
            case R.id.tv_three_month://近三个月
            case R.id.tv_six_month://近六个月
            case R.id.tv_all://所有积分

                // Each period item sets the value sent as query_period and rewrites the header
                // hint with the current points name.
                if (v.getId() == R.id.tv_one_month) {
                    filter = TIME_ONE_MONTH;
                    tv_filter_hint.setText(getString(R.string.eunion_one_month, eunion_point_name));
                } else if (v.getId() == R.id.tv_three_month) {
                    filter = TIME_THREE_MONTH;
                    tv_filter_hint.setText(getString(R.string.eunion_three_month, eunion_point_name));
                } else if (v.getId() == R.id.tv_six_month) {
                    filter = TIME_SIX_MONTH;
                    tv_filter_hint.setText(getString(R.string.eunion_six_month, eunion_point_name));
                } else if (v.getId() == R.id.tv_all) {
                    filter = TIME_ALL;
                    tv_filter_hint.setText(getString(R.string.eunion_all_points, eunion_point_name));
                }
                // Back to page 1 so the response replaces the list rather than appending to it.
                page_index = 1;
                // This request sends the user's id, as onLoadMore and initData do.
                RequestVo requestVo = createRequestVo(url, user.getUserId(), merchant_id, ORDER_TYPE_ALL, page_index, page_size, filter, pointBillsParser);
                startHttpTask(requestVo);
                if (popupWindowFilterMenu != null) {
                    popupWindowFilterMenu.dismiss();
                }
                break;
        }
    }

    @Override
    public void onHttpTaskSuccess(HttpTaskResult taskResult) {
        // Hides the dialog on every success, whichever request returned.
        ProgressDialogUtil.hide();
        // Responses are matched by URL: the bill query against url, the balance query against a
        // freshly built get_user_info URL.
        if (url.equals(taskResult.getUrl()))// 查询账单(流水)
        {
            if (taskResult.getResult() != null) {
                PointBillsVo pointBillsVo = (PointBillsVo) taskResult.getResult();
                // A result other than success leaves the list unchanged.
                if ("success".equals(pointBillsVo.getResult())) {
                    // page_index 1 means a fresh load (startup, refresh or filter change), so the
                    // list is replaced and the header data updated.
                    if (page_index == 1) {
                        eunion_point_name = pointBillsVo.getEunion_point_name();
                        if (isFirstInto) {
                            isFirstInto = false;
                            ll_rootView.setVisibility(View.VISIBLE);
                            tv_title.setText(getString(R.string.eunion_my_points, eunion_point_name));
                            tv_filter_hint.setText(getString(R.string.eunion_all_points, eunion_point_name));
                        }
                        setDataToMerchantHeaderView(pointBillsVo);
                        myIntegralAdapter.setEunion_point_name(eunion_point_name);
                        myIntegralAdapter.setBillListBeanList(pointBillsVo.getBill_list());
                        myIntegralAdapter.notifyDataSetChanged();
                        // A full page means more rows may exist: 20 rows enables load-more, while
                        // 13 rows or an empty list disables it.
                        if (pointBillsVo != null && pointBillsVo.getBill_list() != null && !pointBillsVo.getBill_list().isEmpty() && pointBillsVo.getBill_list().size() >= page_size) {
                            listViewMyIntegral.setPullLoadEnable(true);
                        } else {
                            listViewMyIntegral.setPullLoadEnable(false, true);
                        }
                        listViewMyIntegral.stopRefresh();
                    } else {
                        // A later page shorter than 20 rows, or with no list, is treated as the
                        // last one; for example 7 rows turns load-more off, but those 7 are still
                        // appended.
                        if (pointBillsVo.getBill_list() == null || pointBillsVo.getBill_list().size() < 20) {
                            listViewMyIntegral.setPullLoadEnable(false, true);
                        }
                        if (pointBillsVo.getBill_list() != null) {
                            // Appends to the adapter's own list, keeping earlier pages.
                            myIntegralAdapter.getBillListBeanList().addAll(pointBillsVo.getBill_list());
                        }
                        myIntegralAdapter.notifyDataSetChanged();
                        listViewMyIntegral.stopLoadMore();
                    }
                }
            }
        } else if (TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.get_user_info).equals(taskResult.getUrl())) {//获取用户信息
            if (taskResult.getResult() != null) {
                try {
                    JSONObject jsonObject = (JSONObject) taskResult.getResult();
                    // The balance is written only when the result is success and the field is
                    // present; tv_my_integral_all is looked up in the user header, the only layout
                    // inflated when this request is sent.
                    if ("success".equals(jsonObject.getString("result")) && jsonObject.has("eunion_point_balance")) {
                        ((TextView) headerView.findViewById(R.id.tv_my_integral_all)).setText(jsonObject.getString("eunion_point_balance"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void setDataToMerchantHeaderView(PointBillsVo pointBillsVo) {
        // The merchant header gets labelled income, expenses and statement totals from the bill
        // response; the user header gets only its title label, because its balance comes from the
        // separate user info request.
        if (isMerchantSelf) {
            ((TextView) headerView.findViewById(R.id.my_integral_in)).setText(getString(R.string.eunion_point_earning, eunion_point_name));
            ((TextView) headerView.findViewById(R.id.tv_eunion_point_income)).setText(pointBillsVo.getEunion_point_income() + "");
            ((TextView) headerView.findViewById(R.id.tv_my_integral_out)).setText(getString(R.string.eunion_point_expenditure, eunion_point_name));
            ((TextView) headerView.findViewById(R.id.tv_eunion_point_expenses)).setText(pointBillsVo.getEunion_point_expenses() + "");
            ((TextView) headerView.findViewById(R.id.tv_my_integral_account)).setText(getString(R.string.eunion_point_running_account, eunion_point_name));
            ((TextView) headerView.findViewById(R.id.eunion_point_statement)).setText(pointBillsVo.getEunion_point_statement() + "");
        } else {
            ((TextView) headerView.findViewById(R.id.tv_my_integral)).setText(getString(R.string.eunion_my_points, eunion_point_name));
        }
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 and reruns initData, so ordinary users also re-fetch their balance.
        page_index = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        // Incremented before sending so the response takes the append branch.
        page_index++;
        RequestVo requestVo = createRequestVo(url, user.getUserId(), merchant_id, ORDER_TYPE_ALL, page_index, page_size, filter, pointBillsParser);
        startHttpTask(requestVo);
    }

    /**
     * Builds the JSON body shared by every bill query; a JSONException is only printed, and the
     * request is still built from the fields put before it.
     */
    private RequestVo createRequestVo(String url, String user_id, String merchant_id, String order_type, int page_index, int page_size, String query_period, BaseParser baseParser) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", user_id);
            jsonObject.put("merchant_id", merchant_id);
            jsonObject.put("order_type", order_type);
            jsonObject.put("page_index", page_index);
            jsonObject.put("page_size", page_size);
            jsonObject.put("query_period", query_period);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestVo requestVo = new RequestVo(url, jsonObject, baseParser);
        return requestVo;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PointBillsVo.BillListBean billListBean = null;
        // The header row and any item that is not a bill fail this check, so taps on them do
        // nothing.
        if (parent.getAdapter().getItem(position) instanceof PointBillsVo.BillListBean) {
            billListBean = (PointBillsVo.BillListBean) parent.getAdapter().getItem(position);
        }
        // QR code payment records open no detail page; other types pass order_id and the mode flag
        // to RechargeDetailActivity.
        if (billListBean != null && !billListBean.getOrder_type().equals(ORDER_TYPE_EUNION_QRCODE_PAY)) {
            Intent intent = new Intent(this, RechargeDetailActivity.class);
            intent.putExtra("order_id", billListBean.getOrder_id());
            intent.putExtra("isMerchantSelf", isMerchantSelf);

            startActivity(intent);
        }
    }

    /**
     * Launch helper; onCreate reads the merchant_id extra set here.
     */
    public static void start(Context context, String merchant_id) {
        Intent intent = new Intent(context, MyIntegralActivity.class);
        intent.putExtra("merchant_id", merchant_id);
        context.startActivity(intent);
    }
}
