/*
 * Shows a game's details for the logged-in user. It posts the user id and phone number to the
 * game-info endpoint, then fills the description, login id, password and first picture from the
 * parsed reply. The start button launches the game's activity by explicit package and class name,
 * and opens the download address when that launch throws. The wallet button opens the wallet
 * screen, but only after the reply has arrived. The request URL is kept in a field so the success
 * callback can pick out this reply.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.base.HttpTaskResult;
import com.lormelix.bo.GameInfoVo;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.parser.GameInfoParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.example.imagelibrary.ImageManager;
import com.example.imagelibrary.image.Options;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：神扑克游戏js
 */
public class ShenPokerDetailActivity extends BaseActivity implements View.OnClickListener {

    // 游戏的请求url
    private String requestUrl;
    private TextView tv_title;
    private ImageView iv_game_image;
    private TextView tv_game_desc;
    private TextView tv_game_username;
    private TextView tv_game_password;
    private TextView tv_start_game;
    private TextView tv_game_pay;
    private ImageView btn_back;
    private GameInfoVo gameInfo;
    private User loginUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detail);

        setIsProgress(true, "");

        // Views are looked up before the request starts, so they exist when the reply fills them.
        initView();
        initData();
    }

    /**
     * 请求游戏初始化数据
     */
    private void initData() {
        // 获取游戏初始化信息的接口
        requestUrl = TaldazoHttpUtils.getRequestUrlHTTP(ShenPokerDetailActivity.this, R.string.get_poker_initinfo);

        Configuration configuration = new AndroidConfiguration(this);
        // The user is read again here; with no logged-in user no request is sent, and the fields
        // stay empty.
        loginUser = LoginUserManager.getLoginedUser(configuration);

        // 请求游戏的初始化参数
        if (loginUser != null) {
            JSONObject requestJson = new JSONObject();
            try {
                requestJson.put("userid", loginUser.getUserId());
                requestJson.put("telnumber", loginUser.getUserNumber());

                // GameInfoParser turns the reply into the GameInfoVo that onHttpTaskSuccess casts
                // result.getResult() to.
                RequestVo requestVo = new RequestVo(requestUrl, requestJson, new GameInfoParser());
                startHttpTask(requestVo);
            } catch (JSONException e) {
                // When building the JSON fails, the error is only printed and no request goes out.
                e.printStackTrace();
            }
        }

    }

    /**
     * 初始化view
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        iv_game_image = (ImageView) findViewById(R.id.iv_game_image);

        tv_game_desc = (TextView) findViewById(R.id.tv_game_desc);
        tv_game_username = (TextView) findViewById(R.id.tv_game_username);
        tv_game_password = (TextView) findViewById(R.id.tv_game_password);

        tv_start_game = (TextView) findViewById(R.id.tv_start_game);
        tv_start_game.setOnClickListener(this);

        tv_game_pay = (TextView) findViewById(R.id.tv_game_wallet);
        tv_game_pay.setOnClickListener(this);
    }

    // 包名
    public static final String POKER_PACKAGENAME = "com.idn.txh";
    // 主页面activity
    public static final String POKER_CLASSNAME = "com.unity3d.player.UnityPlayerActivity";
    // 扑克下载地址
    public static final String POKER_DOWNLOAD_URL = "https://www.poker-download.example/android/poker.apk";
    protected static final String GAME_ID = "ShenpokerGame";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_start_game:
                // 如果已安装直接进入页面，如果未安装打开下载地址
                try {
                    Intent intent = new Intent();
                    intent.setClassName(POKER_PACKAGENAME, POKER_CLASSNAME);
                    startActivity(intent);//如果已安装跳转
                } catch (Exception e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(POKER_DOWNLOAD_URL));
                    startActivity(intent);
                }
                break;
            case R.id.tv_game_wallet:
                // 点击进入我的钱包界面
                if (gameInfo != null) {
                    GameWalletActivity.start(this, tv_title.getText().toString(), gameInfo.getSploginid());
                }
                break;
        }
    }

    @Override
    public void onHttpTaskSuccess(HttpTaskResult result) {
        // Only a result whose state is -1 and whose URL matches this screen's request is read
        // here; other results go straight to the base handler.
        if (result.getState() == -1) {
            if (requestUrl.equals(result.getUrl())) {
                gameInfo = (GameInfoVo) result.getResult();
                // The text fields are filled only when the reply's result string is exactly
                // "success". gameInfo is assigned either way, so the wallet button can work even
                // when the fields stay unfilled.
                if ("success".equals(gameInfo.getResult())) {
                    tv_game_desc.setText(gameInfo.getPoker_desc());
                    tv_game_username.setText(gameInfo.getSploginid());
                    tv_game_password.setText(gameInfo.getSppassword());

                    // Only the first picture is shown. An empty picture list shows no picture.
                    if (!gameInfo.getPoker_pic_list().isEmpty()) {
                        ImageManager.getImageLoader().loadImage(this, gameInfo.getPoker_pic_list().get(0).getPoke_pic(), new Options.Builder()
                                .setErrorId(R.drawable.pictures_no)
                                .setPlaceholderId(R.drawable.bg_img_loading).build(), iv_game_image);
                    }
                }
            }
        }
        // The base handler runs after this screen's own handling, for every result.
        super.onHttpTaskSuccess(result);
    }

}
