/*
 * Shows a list of games made of two fixed rows (a slot-machine header and a poker footer) and a
 * server-driven list between them. The middle list is first drawn from JSON cached under the key
 * "SQUARE_APP_GAME". It is then refreshed by a request whose reply both overwrites that cache and
 * replaces the shown list. initView must run before initData, because setDynamic writes into the
 * adapter that initView creates. A tapped entry opens in the external browser, in an installed
 * native app that receives the account JSON, or in the in-app WebActivity, depending on its target
 * value.
 */
package com.lormelix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adapter.GamesAdpter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.base.HttpTaskResult;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.SquareAppInfo;
import com.lormelix.bo.User;
import com.lormelix.data.SquareAppInfoManager;
import com.lormelix.parser.GetSquareAppInfoParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.CloudContextUtils;
import com.lormelix.util.TaldazoHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamesActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        View.OnTouchListener {


    private ListView listView;
    private List<SquareAppInfo> list;
    private User mLoginUser;
    /**
     * JSON text holding the logged-in user's account and password; it is passed to native apps
     * started from onGameClick and stays null if building it fails.
     */
    private String accountData;
    private SquareAppInfoManager appInfoManager;
    private GamesAdpter adapter;
    private int itemPosition = 0;
    /**
     * Becomes true once a successful server reply has been processed.
     */
    private boolean isSquareUpdate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_games);

        // The login user is read before initView and initData, because startGetSquare uses its
        // user number.
        mLoginUser = LoginUserManager.getLoginedUser(new AndroidConfiguration(GamesActivity.this));
        JSONObject json = new JSONObject();
        try {
            json.put("account", mLoginUser.getUserNumber());
            json.put("password", mLoginUser.getPassword());
            accountData = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
        initData();

    }

    /**
     * Parses the cached game list and shows it, then always asks the server for a fresh copy,
     * whether or not a cache exists.
     */
    private void initData() {
        appInfoManager = new SquareAppInfoManager(this);
        String listData = appInfoManager
                .getAppInfoList("SQUARE_APP_GAME");
        if (!TextUtils.isEmpty(listData)) {
            List<SquareAppInfo> appInfoList = new ArrayList<SquareAppInfo>();

            try {
                JSONArray array = new JSONArray(listData);

                for (int i = 0; i < array.length(); i++) {
                    SquareAppInfo appInfo = new SquareAppInfo();
                    JSONObject jsonObject = array.getJSONObject(i);
                    // The keys index, iconUrl, url, enable and title are required. A missing one
                    // throws JSONException, which drops the whole cached list rather than one
                    // entry.
                    appInfo.setIndex(jsonObject.getInt("index"));
                    appInfo.setIconUrl(jsonObject.getString("iconUrl"));
                    appInfo.setUrl(jsonObject.getString("url"));
                    // An enable of 1 means enabled and any other number means disabled; disabled
                    // entries are removed later in setDynamic.
                    appInfo.setEnable(jsonObject.getInt("enable") == 1);
                    appInfo.setTitle(jsonObject.getString("title"));

                    if (jsonObject.has("target")) {
                        appInfo.setTarget(jsonObject.getInt("target"));
                    }
                    if (jsonObject.has("update_time")) {
                        appInfo.setUpdate_time(jsonObject.getString("update_time"));
                    }

                    // For optional keys, has() alone would not prevent getString or getInt from
                    // failing on an explicit JSON null, so those keys are also checked with
                    // isNull.
                    if (jsonObject.has("start_param")
                            && !jsonObject.isNull("start_param")) {
                        appInfo.setStartParam(jsonObject.getString("start_param"));
                    }

                    if (jsonObject.has("webcache")
                            && !jsonObject.isNull("webcache")) {
                        appInfo.setAppCacheEnabled(jsonObject.getInt("webcache") == 1);
                    }
                    if (jsonObject.has("type")) {
                        appInfo.setType(jsonObject.getString("type"));
                    }
                    if (jsonObject.has("desc")) {
                        appInfo.setDesc(jsonObject.getString("desc"));
                    }
                    if (jsonObject.has("isHotTTL")
                            && !jsonObject.isNull("isHotTTL")) {
                        appInfo.setIsHotTTL(jsonObject.getInt("isHotTTL") == 1);
                    }
                    if (jsonObject.has("isNewTTL")
                            && !jsonObject.isNull("isNewTTL")) {
                        appInfo.setIsNewTTL(jsonObject.getInt("isNewTTL") == 1);
                    }
                    appInfoList.add(appInfo);
                }
                if (appInfoList != null) {
                    list = appInfoList;
                    setDynamic(list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Runs after the cached list is drawn, so the cached entries stay visible until the reply
        // arrives.
        startGetSquare();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listview);
        findViewById(R.id.btn_back).setOnClickListener(this);
        // The adapter starts on an empty list, which setDynamic later replaces through
        // adapter.setData.
        list = new ArrayList<SquareAppInfo>();
        adapter = new GamesAdpter(mContext, list);

        View header = getHeaderView();
        View footer = getFootView();
        // The header and footer are added before setAdapter, because older ListView versions only
        // accept them in that order.
        listView.addHeaderView(header);
        listView.addFooterView(footer);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnTouchListener(this);

    }

    /**
     * Builds the slot-machine row from the same item_games layout the adapter rows use. onClick
     * tells it apart from the footer only by the text of tv_name.
     */
    private View getHeaderView() {
        View view = View.inflate(this, R.layout.item_games, null);
        ImageView iv_portrait = (ImageView) view.findViewById(R.id.iv_portrait);
        iv_portrait.setImageResource(R.drawable.more_shake_selector);

        TextView tv = (TextView) view.findViewById(R.id.tv_name);
        tv.setText(R.string.slotmachine_wrap);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hot_feature_remind, 0);

        TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        tv_desc.setText(R.string.slotmachine_wrap_desc);

        // The row handles its own clicks, so a tap goes to onClick (which acts only if the view id
        // is R.id.item_game) and not to onItemClick.
        view.setOnClickListener(this);

        return view;
    }

    private View getFootView() {

        View view = View.inflate(this, R.layout.item_games, null);
        ImageView iv_portrait = (ImageView) view.findViewById(R.id.iv_portrait);
        iv_portrait.setImageResource(R.drawable.shenpoker_icon);

        TextView tv = (TextView) view.findViewById(R.id.tv_name);

        tv.setText(getString(R.string.game_poke_name));
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hot_feature_remind, 0);

        TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        // The footer shows game_poke_name as both its title and its description.
        tv_desc.setText(getString(R.string.game_poke_name));

        view.setOnClickListener(this);

        return view;
    }

    /**
     * Posts user_number and type "game" to the square-app URL. The reply is parsed by
     * GetSquareAppInfoParser and comes back through onHttpTaskSuccess, which matches it by that
     * same URL.
     */
    private void startGetSquare() {
        RequestVo vo = null;
        try {
            JSONObject requestJsonData = new JSONObject();
            String url = TaldazoHttpUtils.getRequestUrlHTTP(this,
                    R.string.get_squareapp_url);
            requestJsonData.put("user_number", mLoginUser.getUserNumber());
            requestJsonData.put("type", "game");
            vo = new RequestVo(url, requestJsonData, new GetSquareAppInfoParser());
            startHttpTask(vo);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_back) {
            finish();
        } else if (viewId == R.id.item_game) {
            String name = ((TextView) v.findViewById(R.id.tv_name)).getText().toString();
            // Any item_game row whose title is not the slot-machine text opens the poker detail
            // screen, which in practice means the footer.
            if (getString(R.string.slotmachine_wrap).equals(name)) {
                startActivity(new Intent(this, SlotMachineActivity.class));
            } else {
                startActivity(new Intent(this, ShenPokerDetailActivity.class));
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        itemPosition = position;
        AppContextUtils.changeLight((ImageView) (view.findViewById(R.id.iv_portrait)), 0);
        // ListView positions count header rows, so the header count is subtracted to get a list
        // index. With one header, the first game row arrives as position 1 and becomes index 0.
        // The footer arrives as list.size()+1 and becomes list.size(), which onGameClick rejects.
        onGameClick(position -= listView.getHeaderViewsCount());
    }

    /**
     * Picks how to open an entry: a target of 1 opens the external browser; a target of 2 tries a
     * native app; every other target opens the in-app WebActivity.
     */
    private void onGameClick(int position) {
        if (position >= 0 && position < list.size()) {

            SquareAppInfo appInfo = list.get(position);
            boolean isShowInBrower = false;
            if (appInfo.getTarget() == 1) {

                isShowInBrower = true;
            }
            boolean isShowNativeApp = false;
            if (appInfo.getTarget() == 2) {
                isShowNativeApp = true;
            }

            String pageUrl = appInfo.getUrl();
            if (isShowInBrower) {
                AppContextUtils.openUrlInBrower(this, pageUrl);
            } else {

                if (isShowNativeApp) {
                    String startParam = appInfo.getStartParam();
                    if (TextUtils.isEmpty(startParam)) {
                        openUrlInWebview(this, pageUrl, appInfo.getTitle());
                    } else {
                        try {
                            // start_param has the form "package#class"
                            String[] params = startParam.split("#");

                            // A start_param without "#" makes params[1] throw. The catch below
                            // only logs it, so nothing opens.
                            String packageName = params[0];
                            String className = params[1];

                            // A native app is started with accountData only if its package is
                            // installed; otherwise the entry's url is shown in the WebActivity.
                            if (!TextUtils.isEmpty(packageName)
                                    && AppContextUtils.appInstalledOrNot(this, packageName)) {
                                CloudContextUtils.startApp(this, packageName,
                                        className, accountData);

                            } else {
                                openUrlInWebview(this, pageUrl,
                                        appInfo.getTitle());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    openUrlInWebview(this, pageUrl, appInfo.getTitle());
                }
            }
        }
    }

    /**
     * Opens WebActivity with the extras "url" and "title".
     */
    private static void openUrlInWebview(Context ctx, String url,
                                         String title) {
        Intent i = new Intent(ctx, WebActivity.class);
        i.putExtra("url", url);
        i.putExtra("title", title);
        ctx.startActivity(i);
    }

    @Override
    public void onHttpTaskSuccess(HttpTaskResult taskResult) {
        // A state of -1 is the success value handled here, and the URL check keeps replies to
        // other requests from being treated as the game list.
        if (-1 == taskResult.getState()) {
            if (taskResult.getUrl().equals(TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.get_squareapp_url))) {
                @SuppressWarnings("unchecked")
                Map<String, Object> resultMap = (Map<String, Object>) taskResult.getResult();
                if (resultMap != null) {
                    String result = (String) resultMap.get("result");
                    if ("success".equals(result)) {
                        if (resultMap.containsKey("list_info_data")) {
                            // The raw list JSON is stored under the same key initData reads, so
                            // the next launch starts from this reply.
                            appInfoManager.setAppInfoList(
                                    (String) resultMap.get("list_info_data"), "SQUARE_APP_GAME");
                        }
                        @SuppressWarnings("unchecked")
                        List<SquareAppInfo> appInfoList = (List<SquareAppInfo>) resultMap.get("appList");
                        isSquareUpdate = true;
                        if (appInfoList != null) {
                            setDynamic(appInfoList);
                        }
                    }
                }
            }
        }
        // The base class is always notified, whether or not this reply was handled here.
        super.onHttpTaskSuccess(taskResult);
    }

    /**
     * Removes disabled entries in place from the given list and makes that list the adapter's
     * data. It walks backwards so that a removal never shifts an entry that has not been checked
     * yet. For example, with [A enabled, B disabled, C disabled], i=2 removes C, i=1 removes B,
     * and [A] is left.
     */
    private void setDynamic(List<SquareAppInfo> appInfoList) {
        if (appInfoList != null) {
            // drop disabled entries
            for (int i = appInfoList.size() - 1; i >= 0; i--) {
                SquareAppInfo appInfo = appInfoList.get(i);
                if (!appInfo.isEnable()) {
                    appInfoList.remove(i);
                }
            }
            list = appInfoList;
            adapter.setData(list);

        }

    }

    @Override
    public boolean onHttpTaskfailed(HttpTaskResult taskResult) {
        return super.onHttpTaskfailed(taskResult);


    }

    /**
     * When the finger lifts or the gesture is cancelled, the adapter is told to reset its
     * pressed-image state.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v.findViewById(R.id.iv_portrait);
        switch (event.getAction()) {

            case MotionEvent.ACTION_UP:
                adapter.setinClickImgView();
                break;
            case MotionEvent.ACTION_CANCEL:
                adapter.setinClickImgView();
                break;

            default:
                break;
        }

        // Returning false leaves the event to the ListView, so item clicks and scrolling still
        // work.
        return false;
    }

}
