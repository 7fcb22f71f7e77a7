/*
 * Settings screen for the web chat session of the NIM SDK. It keeps the close_news preference in
 * step with a checkbox and watches the SDK's list of other online clients while the activity
 * lives. On a confirmed logout it resets the preference, asks the SDK to kick the first recorded
 * other client and closes. The observer is registered in InitData and unregistered in onDestroy.
 */
package com.lormelix.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.SettingBaseActivity;
import com.lormelix.bo.User;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.SharedPreferencesUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.OnlineClient;

import java.util.List;

/*
* 退出网页版
*
* */
public class SetWebImActivity extends SettingBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Preference key for the checkbox state; it is public and can be read elsewhere.
     */
    public static String CLOSE_IM_NEWS = "close_news";
    private static final String TAG = SetWebImActivity.class.getSimpleName();
    private ImageView back;
    private TextView web_out_tv;
    private CheckBox cb_close_news;
    private int isIdVisible;

    private AndroidConfiguration configuration;
    private User mLoginUser;  //当前登录用户
    private SharedPreferencesUtil mPref;
    private List<OnlineClient> onlineClients;
    /**
     * The first element of the latest non-empty client list; it stays null until such a list
     * arrives.
     */
    private OnlineClient client ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webim);
        // InitBaseData must come before InitData, which reads mPref, and InitView must too, since
        // InitData sets the checkbox.
        InitBaseData();
        InitView();
        InitData();
    }

    @Override
    protected void onDestroy() {
        // Unregisters with false, matching the true registration in InitData, so the SDK stops
        // calling this activity's observer.
        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(clientsObserver, false);
        super.onDestroy();
    }

    public void InitData() {
        boolean Im_News = mPref.get(CLOSE_IM_NEWS, false);
        // If the stored value is true, setChecked fires onCheckedChanged, which writes the same
        // value back.
        cb_close_news.setChecked(Im_News);
        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(clientsObserver, true);
    }

    public void InitView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        web_out_tv = (TextView) findViewById(R.id.web_out_tv);
        web_out_tv.setOnClickListener(this);
        cb_close_news = (CheckBox) findViewById(R.id.cb_close_news);
        cb_close_news.setOnCheckedChangeListener(this);
    }

    public void InitBaseData() {
        mPref = new SharedPreferencesUtil(this);
        configuration = new AndroidConfiguration(this);
        mLoginUser = LoginUserManager.getLoginedUser(configuration);
    }

    @Override
    public void onClick(View v) {
        int ViewId = v.getId();
        switch (ViewId) {
            case R.id.back:
                finish();
                break;
            case R.id.web_out_tv:
                Logoout();
                break;

        }

    }

    public void Logoout() {
        DialogUtil.show(this, getString(R.string.yh_weixin), getString(R.string.web_tost_out),
                getString(R.string.CancelButtonText),getString(R.string.web_web_out), new DialogUtil.OnDialogclickListenr() {
                    @Override
                    public void onClickCallBack(boolean isRight) {
                        // Only the true callback value logs out; otherwise the dialog is dismissed
                        // with no change.
                        if (isRight) {
                            // The preference is reset to false before the other client is kicked.
                            mPref.put(CLOSE_IM_NEWS, false);
                            NIMClient.getService(AuthService.class).kickOtherClient(client);
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isIdVisible = cb_close_news.isChecked() ? 1 : 0;
        // Each toggle is saved at once, so the preference always follows the checkbox.
        mPref.put(CLOSE_IM_NEWS, isChecked);

    }

    Observer<List<OnlineClient>> clientsObserver = new Observer<List<OnlineClient>>() {
        @Override
        public void onEvent(List<OnlineClient> onlineClients) {
            SetWebImActivity.this.onlineClients = onlineClients;
            // A null or empty list leaves client at its previous value.
            if (onlineClients != null && onlineClients.size() != 0) {
                client = onlineClients.get(0);
            }
        }
    };

}
