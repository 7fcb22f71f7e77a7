/*
 * Shows a game account's wallet balance and links to the top-up and point-exchange screens. On
 * creation it reads the game name and account from the intent, builds a request with the account
 * as sploginid and fetches the player details behind an uncancelable progress dialog. A successful
 * reply is mapped to WalletVo, whose balance fills the label and whose values are handed to the
 * exchange screen. Returning with RESULT_OK from a child screen triggers the same fetch again.
 */
package com.lormelix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lormelix.R;
import com.lormelix.base.BaseActivity;
import com.lormelix.base.HttpTaskResult;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.WalletVo;
import com.lormelix.parser.BaseParser;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.ProgressDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏钱包界面
 */
public class GameWalletActivity extends BaseActivity implements View.OnClickListener {

    private ImageView btnBack;
    private TextView tvGameBalance;
    private RelativeLayout llGameRecharge;
    private RelativeLayout llExchangePoints;
    private String gameName;
    private String gameUsername;
    /**
     * Player-detail URL, resolved once and compared against each reply's URL to pick out this
     * screen's response.
     */
    private String getGameWalletUrl;
    /**
     * Last loaded wallet; it stays null until a successful reply, and until then the exchange
     * screen receives empty strings.
     */
    private WalletVo walletVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_wallet);

        // initBaseData must run before initData, which needs the gameUsername and URL it sets.
        initView();
        initBaseData();
        initData();
    }

    private void initData() {
        RequestVo requestVo = getRequestVo(gameUsername);
        // A null request, from a failure while building it, skips both the dialog and the fetch.
        if (requestVo != null) {
            ProgressDialogUtil.showUnCancelDialog(this, "");
            startHttpTask(requestVo);
        }
    }

    /**
     * 初始化基础数据(Intent 数据，固定URL等)
     */
    private void initBaseData() {
        Intent intent = getIntent();
        gameName = intent.getStringExtra("game_name");
        gameUsername = intent.getStringExtra("game_username");

        getGameWalletUrl = TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.getPlayerDetail);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvGameBalance = (TextView) findViewById(R.id.tv_game_balance);
        llGameRecharge = (RelativeLayout) findViewById(R.id.ll_game_recharge);
        llGameRecharge.setOnClickListener(this);
        llExchangePoints = (RelativeLayout) findViewById(R.id.ll_exchange_points);
        llExchangePoints.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.ll_game_recharge) {
            // Request code 0 opens the top-up screen for a result, delivered to onActivityResult.
            GameRechargeActivity.start(this, gameName, gameUsername, 0);
        } else if (id == R.id.ll_exchange_points) {
            GameExchangePointsActivity.start(this, gameName, gameUsername, tvGameBalance.getText().toString()
            , walletVo == null ? "" : walletVo.getBalance2(), walletVo == null ? "" : walletVo.getCurrency(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child returning RESULT_OK, whatever the request code, refreshes the balance.
        if (resultCode == RESULT_OK) {
            initData();
        }
    }

    @Override
    public void onHttpTaskSuccess(HttpTaskResult result) {
        // Hidden before the URL check, so any successful reply closes the dialog.
        ProgressDialogUtil.hide();
        if (result != null) {
            try {
                if (getGameWalletUrl.equals(result.getUrl())) {
                    JSONObject resultJsonObject = (JSONObject) result.getResult();
                    if (resultJsonObject != null
                            && resultJsonObject.has("result")
                            && "success".equals(resultJsonObject.getString("result"))) {
                        // The whole reply object is mapped onto WalletVo by fastjson.
                        WalletVo walletVo = JSON.parseObject(resultJsonObject.toString(), WalletVo.class);
                        updateUi(walletVo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onHttpTaskfailed(HttpTaskResult result) {
        ProgressDialogUtil.hide();
        return super.onHttpTaskfailed(result);
    }

    public static void start(Context context, String gameName, String gameUsername) {
        Intent intent = new Intent(context, GameWalletActivity.class);
        intent.putExtra(GameRechargeActivity.GAME_NAME_TAG, gameName);
        intent.putExtra(GameRechargeActivity.GAME_USERNAME_TAG, gameUsername);
        context.startActivity(intent);
    }

    private RequestVo getRequestVo(String sploginid) {
        RequestVo requestVo = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sploginid", sploginid);
            requestVo = new RequestVo(getGameWalletUrl, jsonObject, new BaseParser<JSONObject>() {
                @Override
                public JSONObject parseJSON(String json) throws JSONException {
                    return new JSONObject(json);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when building the JSON fails.
        return requestVo;
    }

    /**
     * A null wallet leaves both the label and the stored wallet unchanged.
     */
    private void updateUi(WalletVo walletVo) {
        if (walletVo != null) {
            tvGameBalance.setText(walletVo.getBalance());
            this.walletVo = walletVo;
        }
    }
}
