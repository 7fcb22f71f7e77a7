/*
 * Fetches the bill query options for the logged-in user and shows them in a grid. The code passed
 * in by the caller is handed to the adapter along with the list. Tapping an item returns that
 * item's code to the caller as RESULT_OK and closes the screen. The back button closes the screen
 * without setting a result, so the caller gets the default RESULT_CANCELED.
 */
package com.lormelix.e_wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lormelix.R;
import com.lormelix.adapter.BillQueryAdapter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.base.HttpTaskResult;
import com.lormelix.bo.BillQueryVo;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.parser.BillQueryParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeHistoryQueryActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private User mLoginUser;
    private String oldCode;
    private ProgressBar progress_icon;
    private GridView gridview_query;
    private ImageView btn_back;
    private BillQueryAdapter adapter;
    private List<BillQueryVo> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_history_query);
        initBase();
        initView();
        requestDatas();
    }

    private void initBase() {
        AndroidConfiguration configuration = new AndroidConfiguration(this);
        mLoginUser = LoginUserManager.getLoginedUser(configuration);
        // The caller's current code is passed to the adapter with the list. It may be null if no
        // "code" extra was sent.
        oldCode = getIntent().getStringExtra("code");
    }

    private void initView() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        progress_icon = (ProgressBar) findViewById(R.id.progress_icon);
        gridview_query = (GridView) findViewById(R.id.gridview_query);
        gridview_query.setOnItemClickListener(this);
        adapter = new BillQueryAdapter(this);
        gridview_query.setAdapter(adapter);
    }

    private void requestDatas() {
        JSONObject requestJsonData = new JSONObject();
        String url = TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.exchange_history_query_url);
        RequestVo vo = new RequestVo(url, requestJsonData, new BillQueryParser());
        try {
            // The request body carries only the user id.
            requestJsonData.put("userid", mLoginUser.getUserId());
            startHttpTask(vo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHttpTaskSuccess(HttpTaskResult taskResult) {
        // The spinner is hidden on both success and failure, so it disappears after one response
        // whatever its outcome.
        progress_icon.setVisibility(View.GONE);
        // A list is shown only when the state is -1, the result is non-null and the map's "result"
        // entry reads "success". Any other response leaves the grid empty.
        if(-1 == taskResult.getState() && null != taskResult.getResult()) {
            Map<String, Object> resultMap = (Map<String, Object>) taskResult.getResult();
            String result = resultMap.get("result").toString();
            if("success".equals(result)) {
                // The parser is expected to put an ArrayList of BillQueryVo under "list". If the
                // list is null, the adapter is not updated.
                list = (ArrayList<BillQueryVo>)resultMap.get("list");
                if(null != list) {
                    adapter.setDate(list,oldCode);
                }
            }
        }
        super.onHttpTaskSuccess(taskResult);
    }

    @Override
    public boolean onHttpTaskfailed(HttpTaskResult taskResult) {
        progress_icon.setVisibility(View.GONE);
        return super.onHttpTaskfailed(taskResult);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The tapped row's code goes back under the same "code" key that initBase reads, so the
        // caller can pass it back in the next time it opens this screen.
        BillQueryVo billQueryVo = (BillQueryVo) parent.getItemAtPosition(position);
        String newCode = billQueryVo.getCode();
        Intent intent = new Intent();
        intent.putExtra("code", newCode);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.btn_back) {
            finish();
        }
    }
}
