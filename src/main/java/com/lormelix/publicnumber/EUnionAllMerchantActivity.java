/*
 * Shows a paged list of merchants, twenty per page, filtered by codes passed in the launching
 * Intent, with merchantType 1 or 2 choosing the title. onCreate loads the logged-in user, reads
 * the extras, builds the views, then requests page 1. Pull-to-refresh resets to page 1, while
 * load-more advances the page. The success callback either replaces or appends the adapter's data
 * and turns load-more off once a short page arrives. Tapping a row opens the merchant's summary,
 * and the search icon opens SearchActivity.
 */
package com.lormelix.publicnumber;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.publicnumber.Vo.EUnionMerchantVo;
import com.lormelix.publicnumber.adapter.EUnionMerchantAdapter;
import com.lormelix.publicnumber.manager.EUnionHttpUtils;
import com.lormelix.ui.ActivityBase;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.view.QLXListView;

import java.util.List;

/**
 * 全部推荐 / 最新入驻
 *
 */
public class EUnionAllMerchantActivity extends ActivityBase implements
        View.OnClickListener, QLXListView.IXListViewListener, AdapterView.OnItemClickListener, EUnionHttpUtils.OnRecommendMerchantCallBack {

    /**
     * This is the one-based page last requested. onRefresh resets it, onLoadMore advances it
     * before requesting, and the failure callback steps it back.
     */
    private int page = 1;

    private User mLoginUser;
    private EUnionHttpUtils eUnionHttpUtils;

    /**
     * code through orderCode are read once from the Intent and sent unchanged with every page
     * request, so only the page number varies between calls. Missing int extras default to 0, and
     * missing string extras to null.
     */
    private int code;
    private int merchantType;
    private String locationCode;
    private String categoryCode;
    private int orderCode;

    //--------------------------UI------------------------------//
    private TextView tv_title;
    private ImageView iv_search;
    private ImageView back;

    private QLXListView listview;
    private EUnionMerchantAdapter adapter;
    //--------------------------UI------------------------------//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eunion_all_merchant);

        Configuration configuration = new AndroidConfiguration(this);
        mLoginUser = LoginUserManager.getLoginedUser(configuration);
        // The HTTP helper is built with the logged-in user before any request is made.
        eUnionHttpUtils = new EUnionHttpUtils(this, mLoginUser);

        // Extras must be read before initView, because the title depends on merchantType. For a
        // type other than 1 or 2, the title keeps its layout text.
        getIntentDatas();
        initView();

        requestDatas(page);
    }

    /**
     * 获取传递过来的数据
     */
    private void getIntentDatas() {

        code = getIntent().getIntExtra("code",0);
        merchantType = getIntent().getIntExtra("merchantType",0);
        locationCode = getIntent().getStringExtra("locationCode");
        categoryCode = getIntent().getStringExtra("categoryCode");
        orderCode = getIntent().getIntExtra("orderCode", 0);

    }

    /**
     * 初始化view
     */
    private void initView() {

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);

        if (merchantType == 1) {
            tv_title.setText(getResources().getString(R.string.eunion_recommend_merchant));
        } else if (merchantType == 2) {
            tv_title.setText(getResources().getString(R.string.eunion_latest_entry));
        }

        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);

        listview = (QLXListView) findViewById(R.id.listview);
        listview.setCacheColorHint(0);
        listview.setXListViewListener(this);
        listview.setPullLoadEnable(true,true);
        listview.setOnItemClickListener(this);
        adapter = new EUnionMerchantAdapter(this);
        listview.setAdapter(adapter);

    }

    private void requestDatas(int _page) {

        // The dialog cannot be dismissed by the user, so both callbacks hide it.
        ProgressDialogUtil.showUnCancelDialog(this,"");

        // The page size of 20 here must match the 20 the success callback compares against to
        // decide whether more pages exist.
        eUnionHttpUtils.GetLatestRecommendMerchant(code, _page, 20, locationCode, categoryCode, orderCode, merchantType, "");
        eUnionHttpUtils.setRecommendMerchantBack(this);
    }

    @Override
    public void OnRecommendMerchantSuccessBack(List<EUnionMerchantVo> list) {

        ProgressDialogUtil.hide();
        // On page 1 the list is replaced and load-more is re-enabled first, then turned off if
        // fewer than 20 arrive. For example, 12 merchants leave load-more disabled. A null list on
        // page 1 leaves the adapter and visibility unchanged.
        if (page == 1) {
            listview.setPullLoadEnable(true,true);
            if (list != null) {
                listview.setVisibility(View.VISIBLE);
                if (list.size() < 20) {
                    listview.setPullLoadEnable(false,true);
                }
                adapter.setDate(list);
            }
        } else {
            // Later pages are appended. A full page of 20 keeps load-more on, while 5 items or a
            // null list turn it off.
            if (list != null) {
                if (list.size() < 20) {
                    listview.setPullLoadEnable(false,true);
                }
                adapter.addData(list);
            } else {
                listview.setPullLoadEnable(false,true);
            }
        }
        // Both spinners are stopped whatever the outcome, so the list never stays stuck in a
        // loading state.
        resetListView();
    }

    @Override
    public void OnRecommendMerchantFailureBack(String string) {
        // page is reverted here, so the next load-more asks for the page that failed again.
        if (page > 1) {
            page--;
        }
        ProgressDialogUtil.hide();
        resetListView();
        // The server's failure text is shown as given.
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.iv_search:
                // Search receives the current location code and a flag saying it was opened from
                // the full merchant list.
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("location", locationCode);
                intent.putExtra("isAllMerchant", true);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Going through parent rather than the adapter lets the list account for any header rows
        // when mapping position to item.
        EUnionMerchantVo vo = (EUnionMerchantVo) parent.getItemAtPosition(position);
        Intent intent = new Intent(this,EUnionSummaryActivity.class);
        intent.putExtra("merchant_id", vo.getMerchant_id());
        intent.putExtra("merchant_name", vo.getName());
        startActivity(intent);

    }

    private void resetListView() {
        // Both are stopped because the callbacks do not know whether a refresh or a load-more
        // started the request.
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    @Override
    public void onRefresh() {

        // Restarting at page 1 makes the success callback replace the list instead of appending to
        // it.
        page = 1;
        requestDatas(page);
    }

    @Override
    public void onLoadMore() {

        // The page is advanced before the request, and OnRecommendMerchantFailureBack undoes this
        // if the load fails.
        page ++ ;
        requestDatas(page);
    }

}
