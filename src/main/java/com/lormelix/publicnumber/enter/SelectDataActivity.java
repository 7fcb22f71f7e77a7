/*
 * Lets the user pick a region or a business type from a tree list and returns the choice to the
 * calling activity. A non-empty "CountryCode" extra selects region mode; otherwise category mode
 * is used. onCreate reads the extra, builds the tree data and then builds the views, and that
 * order matters because initView hands mDatas to the adapter. Tapping a leaf puts the codes from
 * root to leaf, joined with "|", and a display title into a RESULT_OK intent and finishes. The
 * back button finishes with no result set.
 */
package com.lormelix.publicnumber.enter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adapter.SimpleTreeListViewAdapter;
import com.lormelix.base.BaseActivity;
import com.lormelix.bean.OrgBean;
import com.lormelix.bo.MerchantCategoryInfo;
import com.lormelix.bo.MerchantRegionInfo;
import com.lormelix.parser.MerAuthorityManager;
import com.lormelix.utils.Node;
import com.lormelix.utils.adapter.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：选择地区或经营类型
 */
public class SelectDataActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView tv_title_name;
    private ListView selectList;
    /**
     * Null or empty means category mode; getData, initView and the click handler each check it
     * again.
     */
    private String countryCode;
    private List<OrgBean> mDatas;
    private SimpleTreeListViewAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_data);
        getIntentData();
        getData(countryCode);
        initView();
    }

    private void getIntentData() {
        countryCode = getIntent().getStringExtra("CountryCode");
    }


    /**
     * In region mode only the first region whose code equals countryCode is kept, so the tree is
     * rooted at that one entry; if none matches, an empty list is converted. Category mode
     * converts the whole category list.
     */
    private void getData(String countryCode){
        if (!TextUtils.isEmpty(countryCode)) {
            List<MerchantRegionInfo> regionInfos = MerAuthorityManager.GetMerchantReginalArryList(this);
            List<MerchantRegionInfo> regionData = new ArrayList<MerchantRegionInfo>();
            for (int i = 0; i < regionInfos.size(); i++) {
                String code = regionInfos.get(i).getCode();
                if (countryCode.equals(code)) {
                    regionData.add(regionInfos.get(i));
                    break;
                }
            }
            mDatas = MerchantRegionInfo.convertNoLimitDatas(regionData);
        } else {
            List<MerchantCategoryInfo> categoryInfos = MerAuthorityManager.GetCategroyArryList(this);
            mDatas = MerchantCategoryInfo.convertNoLimitDatas(categoryInfos);
        }


    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);

        if (!TextUtils.isEmpty(countryCode)) {
            tv_title_name.setText(getResources().getString(R.string.apply_basic_region));
        } else {
            tv_title_name.setText(getResources().getString(R.string.apply_basic_management_type));
        }


        selectList = (ListView) findViewById(R.id.lv_more_select);

        // The adapter constructor can throw IllegalArgumentException or IllegalAccessException;
        // either is only logged, and the list is left without an adapter.
        try {
            // TreeListViewAdapter，这里传入已经为拥有层级关系的Bean对象的数据
            mAdapter = new SimpleTreeListViewAdapter<OrgBean>(
                    selectList, this, mDatas, 0);  //传入0表示，所有节点合并
            selectList.setAdapter(mAdapter);
            mAdapter.setDatas(mDatas);
            mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {

                @Override
                public void onClick(Node node, int position) {
                    // Only leaves produce a result; taps on inner nodes, or on leaves deeper than
                    // level 2, return nothing here.
                    if (node.isLeaf()) {

                        if (node.getLevel() == 0) {
                            getSelectResultData(node.getCode(), node.getOptType(), node.getName());
                        } else if (node.getLevel() == 1) {
                            if (!TextUtils.isEmpty(countryCode)) {
                                // The code is the path of codes from the root, e.g. parent code 11
                                // and node code 01 give "11|01". Region titles use only the node's
                                // name, while category titles put the parent name first.
                                getSelectResultData(node.getParent().getCode() + "|" + node.getCode(), node.getOptType(), node.getName());
                            } else {
                                getSelectResultData(node.getParent().getCode() + "|" + node.getCode(), node.getOptType(), node.getParent().getName() + node.getName());
                            }
                        } else if (node.getLevel() == 2) {
                            if (!TextUtils.isEmpty(countryCode)) {
                                // Three codes are joined here, e.g. "11|01|02". Region titles
                                // leave out the root name, and category titles join all three
                                // names.
                                getSelectResultData(node.getParent().getParent().getCode() + "|" + node.getParent().getCode() + "|" + node.getCode(), node.getOptType(), node.getParent().getName() + node.getName());
                            } else {
                                getSelectResultData(node.getParent().getParent().getCode() + "|" + node.getParent().getCode() + "|" + node.getCode(), node.getOptType(), node.getParent().getParent().getName() + node.getParent().getName() + node.getName());
                            }
                        }
                    }
                }
            });


        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends title under "name" and the joined code under "code" with RESULT_OK, then closes this
     * screen.
     */
    private void getSelectResultData(String type, String optype, String title) {
        Intent intent = new Intent();
        intent.putExtra("name", title);
        intent.putExtra("code", type);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                // Finishing without setResult leaves the result as RESULT_CANCELED, so the caller
                // gets no data.
                finish();
                break;
        }
    }
}
