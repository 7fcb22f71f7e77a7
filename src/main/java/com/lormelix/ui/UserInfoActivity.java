/*
 * Shows the logged-in user's profile and lets them edit it. onCreate sets a visited flag and reads
 * the login user and the cached UserInfo from local storage. It then binds each row to onClick,
 * draws the cached values, and requests fresh info from the server; the success callback stores
 * that info and redraws the page. Text fields are edited in UserInfoPublicActivity and reloaded
 * from local storage on return, while gender and birthday are edited in place and sent through
 * infoSubmit, with isGender and isBirthday telling the request and both HTTP callbacks which field
 * is pending. A newly picked portrait is shown at once and uploaded on a background task.
 */
package com.lormelix.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.HttpTaskResult;
import com.lormelix.base.SettingBaseActivity;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.config.Configuration;
import com.lormelix.data.InternationalCodeManager;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.parser.CommonParser;
import com.lormelix.parser.DownloadUserinfoParser;
import com.lormelix.ui.view.DatePickerCancelDialog;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AlertUtil;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.DateUtils;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.PopupWindowUtil;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.xmpp.NetUtils;
import com.lormelix.xmpp.XMPPUtils;

import hk.taldazo.common.util.ContextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own row clicks; results of both HTTP requests arrive in onHttpTaskSuccess and
 * onHttpTaskfailed and are told apart only by comparing the request URL with the two URL fields.
 */
public class UserInfoActivity extends SettingBaseActivity implements View.OnClickListener {

    /**
     * 日志标签
     */
    public static final String TAG = "UserInfoActivity";
    /**
     * 连接设置头像的返回值
     */
    private static final int SET_PORTRAIT_REQUEST_CODE = 10;
    /**
     * 无头像进入设置头像时，弹出选择图片方式对话框和上传的返回值
     */
    public static final int SET_PORTRAIT_REQUEST_CODE_EMPTY = 9;
    /**
     * 连接设置信息的返回值
     */
    public static final int SET_USERINFO_REQUEST_CODE = 0;

    /**
     * 设置页
     **/
    private LinearLayout back ;
    private TextView tv_save ;
    private RelativeLayout rl_userinfo_header ;
    private RelativeLayout rl_userinfo_name ;
    private RelativeLayout rl_userinfo_twocode;
    private RelativeLayout rl_userinfo_sex ;
    private RelativeLayout rl_userinfo_birthday ;
    private RelativeLayout rl_userinfo_sign ;
    private RelativeLayout rl_userinfo_email ;
    private RelativeLayout rl_userinfo_facebook ;
    private RelativeLayout rl_userinfo_twitter ;

    private RelativeLayout rl_prompt;

    /**
     * 显示用户头像
     */
    private ImageView iv_userinfo_header_icon ;
    /**
     * 显示用户名字
     **/
    private TextView tv_userinfo_name ;
    /**
     * 显示 & 设置用户等级
     **/
    private TextView tv_userinfo_grade ;
    /**
     * 显示用户手机号
     **/
    private TextView tv_userinfo_phone ;
    /**
     * 显示用户悦享号
     **/
    private TextView tv_userinfo_number ;
    /**
     * 显示用户性别
     **/
    private TextView tv_userinfo_sex ;
    /**
     * 显示用户生日
     **/
    private TextView tv_userinfo_birthday ;
    /**
     * 显示用户所在区域
     **/
    private TextView tv_userinfo_area ;
    /**
     * 显示 & 设置用户签名
     **/
    private TextView tv_userinfo_sign ;
    /**
     * 显示 & 设置用户邮箱地址
     **/
    private TextView tv_userinfo_email ;
    /**
     * 显示 & 设置用户Facebook账号
     **/
    private TextView tv_userinfo_facebook ;
    /**
     * 显示 & 设置用户Twitter账号
     **/
    private TextView tv_userinfo_twitter ;

    /**
     * Default shared preferences, opened in onCreate and reused when the write prompt is
     * dismissed.
     */
    private SharedPreferences mPref;

    /**
     * Used to read the login user in initDatabase and to save it back when initUserinfo gets a new
     * name.
     */
    private Configuration configuration;
    /**
     * 头像Url
     */
    public  String iconurl;
    /**
     * 用户手机号
     **/
    private String installPhone ;

    /**
     * 用户名称
     */
    private String userName;
    /**
     * 用户Id
     */
    private String userid;

    /**
     * Read without a null check in initDatabase, so a logged-in user must exist before this screen
     * opens; its name is overwritten by the name in UserInfo.
     */
    private User mLoginUser;

    /**
     * Locally cached profile looked up by phone number; it may be null when no row exists, in
     * which case initUserinfo draws nothing and infoSubmit refuses to send. It is replaced by
     * downloaded info and by the reload after a text edit.
     */
    private UserInfo userInfo;

    /**
     * Both URLs are built once in initDatabase and compared with equals in the callbacks, so each
     * must be set before any request starts.
     */
    private String URL_USER_INFO_REQUEST;
    private String URL_GET_USER_INFO;
    /**
     * 0 means female and 1 means male, as set by selectGender and initUserinfo; infoSubmit only
     * sends a gender for these two values.
     */
    private int sex ;
    /**
     * Start date for the picker; the month is zero-based as DatePicker expects, so the defaults
     * mean 1 January 1990 until a stored or picked birthday replaces them.
     */
    private int mYear = 1990;
    private int mMonth = 0;
    private int mDay = 1;

    /**
     * Returned to the caller in the IS_NEW_INFO extra; set after a successful download or a newly
     * picked portrait.
     */
    private boolean isNewInfo = false;
    /**
     * isGender and isBirthday mark an in-place edit waiting to be saved: infoSubmit uses them to
     * override the stored values, the success callback to patch the local record, and every
     * outcome clears them.
     */
    private boolean isGender = false;
    private boolean isBirthday = false;
    /**
     * Last picked date in year-month-day form without zero padding, sent as is and written to the
     * local record on success.
     */
    private String birthday;

    public static final String IS_NEW_INFO = "is_new_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_info);

        // Records that the profile page has been opened; commit writes synchronously before the
        // rest of setup runs.
        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(getString(R.string.pref_userinfo_already_in),true);
        editor.commit();

        // Order matters: initDatabase fills mLoginUser, userInfo and the URLs that initView and
        // initData read.
        initDatabase();
        initView();
        initData();
    }

    /**
     * 获取页面信息
     */
    private void initDatabase() {
        // getAuthRequestUrl builds the download and save URLs from string resources.
        URL_GET_USER_INFO = TaldazoHttpUtils.getAuthRequestUrl(this, R.string.getuserinfo_request_url);
        URL_USER_INFO_REQUEST = TaldazoHttpUtils.getAuthRequestUrl(this, R.string.userinfo_request_url);
        configuration = new AndroidConfiguration(this);
        mLoginUser = LoginUserManager.getLoginedUser(configuration);
        installPhone = mLoginUser.getUserNumber();
        userid = mLoginUser.getUserId();
        userName = mLoginUser.getUserName();
        // Cached profile keyed by the login user's phone number; null when nothing is stored yet.
        userInfo = UserInfoDataManager.getUserInfoByPhonenum(installPhone, this);
    }

    /**
     * 页面控件初始化
     */
    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);

        rl_userinfo_header = (RelativeLayout) findViewById(R.id.rl_userinfo_header);
        rl_userinfo_header.setOnClickListener(this);

        iv_userinfo_header_icon = (ImageView) findViewById(R.id.iv_userinfo_header_icon);

        rl_userinfo_name = (RelativeLayout) findViewById(R.id.rl_userinfo_name);
        rl_userinfo_name.setOnClickListener(this);
        tv_userinfo_name = (TextView) this.findViewById(R.id.tv_userinfo_name);
        //设置名称
        tv_userinfo_name.setText(userName);
        tv_userinfo_grade = (TextView) this.findViewById(R.id.tv_userinfo_grade);
        tv_userinfo_phone = (TextView) this.findViewById(R.id.tv_userinfo_phone);
        tv_userinfo_phone.setText(installPhone);

        tv_userinfo_number = (TextView)this.findViewById(R.id.tv_userinfo_number);
        rl_userinfo_twocode = (RelativeLayout) this.findViewById(R.id.rl_userinfo_twocode);
        rl_userinfo_twocode.setOnClickListener(this);

        rl_userinfo_sex = (RelativeLayout) this.findViewById(R.id.rl_userinfo_sex);
        rl_userinfo_sex.setOnClickListener(this);
        tv_userinfo_sex = (TextView) this.findViewById(R.id.tv_userinfo_sex);

        rl_userinfo_birthday = (RelativeLayout) findViewById(R.id.rl_userinfo_birthday);
        rl_userinfo_birthday.setOnClickListener(this);
        tv_userinfo_birthday = (TextView) this.findViewById(R.id.tv_userinfo_birthday);
        tv_userinfo_area = (TextView)this.findViewById(R.id.tv_userinfo_area);

        rl_userinfo_sign = (RelativeLayout) findViewById(R.id.rl_userinfo_sign);
        rl_userinfo_sign.setOnClickListener(this);
        tv_userinfo_sign = (TextView)this.findViewById(R.id.tv_userinfo_sign);

        rl_userinfo_email = (RelativeLayout) findViewById(R.id.rl_userinfo_email);
        rl_userinfo_email.setOnClickListener(this);
        tv_userinfo_email = (TextView)this.findViewById(R.id.tv_userinfo_email);

        rl_userinfo_facebook = (RelativeLayout)findViewById(R.id.rl_userinfo_facebook);
        rl_userinfo_facebook.setOnClickListener(this);
        tv_userinfo_facebook = (TextView)this.findViewById(R.id.tv_userinfo_facebook);

        rl_userinfo_twitter = (RelativeLayout)findViewById(R.id.rl_userinfo_twitter);
        rl_userinfo_twitter.setOnClickListener(this);
        tv_userinfo_twitter = (TextView)this.findViewById(R.id.tv_userinfo_twitter);

        // Draws the cached record, so the page shows stored data before the server reply arrives.
        initUserinfo(userInfo);
    }

    /**
     * 开始刷新页面
     */
    private void initData() {
        JSONObject requestJsonData = new JSONObject();
        try {
            // The same id goes in both userid and requestid, so the request asks for the user's
            // own profile.
            requestJsonData.put("userid",mLoginUser.getUserId());
            requestJsonData.put("requestid", mLoginUser.getUserId());
            // DownloadUserinfoParser yields the list of UserInfo that onHttpTaskSuccess casts and
            // reads.
            RequestVo vo = new RequestVo(URL_GET_USER_INFO, requestJsonData, new DownloadUserinfoParser());
            startHttpTask(vo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based, matching how mMonth is stored and passed back to
                    // the picker.
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    updateBirthdayDisplay();
                }
            };

    private void updateBirthdayDisplay(){
        // Adds 1 to the zero-based month; for example year 1990, month index 0, day 5 gives
        // "1990-1-5".
        birthday = mYear + "-" + (mMonth + 1) + "-" + mDay;
        tv_userinfo_birthday.setText(birthday);
        // The flag is set before infoSubmit so the request replaces the stored birthday with the
        // picked one.
        isBirthday = true;
        infoSubmit(birthday);
    }

    private void setInfoResult(){
        // The result stays RESULT_OK with the flag until the activity finishes, so later calls
        // only refresh the extra.
        Intent intent = new Intent();
        intent.putExtra(IS_NEW_INFO, isNewInfo);
        this.setResult(RESULT_OK, intent);
    }

    private void showPortraitFromWeb(String portraitPath) {
        ImageLoaderWrapper.loadHeadPortrait(this, portraitPath,iv_userinfo_header_icon);
    }

    /**
     * 获取Activity的返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // The portrait viewer returned a path; it becomes iconurl and is shown, but the local
        // record is not touched here.
        if(resultCode == RESULT_OK && requestCode == SET_PORTRAIT_REQUEST_CODE){//set_portrait_request_code = 10
            if (data != null) {
                String portraitFilePath = data.getStringExtra("PORTRAIT_FILE_PATH");
                iconurl = portraitFilePath;
                showPortraitFromWeb(iconurl);
            }
        }else if(resultCode == RESULT_OK && requestCode == SET_USERINFO_REQUEST_CODE){
            // After a text field editor returns OK, the whole record is read again from local
            // storage and redrawn, so any change saved there appears here.
            userInfo = UserInfoDataManager.getUserInfoByPhonenum(installPhone, this);
            initUserinfo(userInfo);
        }else if(resultCode == RESULT_OK && requestCode == SET_PORTRAIT_REQUEST_CODE_EMPTY){
            if (data != null) {
                String portraitFilePath = data.getStringExtra("PORTRAIT_FILE_PATH");
                String fileUri = "file://" + portraitFilePath;
                showPortraitFromWeb(fileUri);

                isNewInfo = true;
                setInfoResult();

                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        // First stores the local file path as both portrait and thumbnail, then on
                        // a non-null upload result overwrites them with the server's two URLs; on
                        // failure the local path stays in the record.
                        UserInfoDataManager.updatePortraitUrl(UserInfoActivity.this, installPhone, portraitFilePath,
                                portraitFilePath);
                        String url = TaldazoHttpUtils.getAuthRequestUrl(UserInfoActivity.this, R.string.set_user_portrait_url_v2);
                        Map<String, String> resultMap = NetUtils.uploadUserFileV2(UserInfoActivity.this, url, new File(portraitFilePath),
                                installPhone, userid);
                        // true only when uploadUserFileV2 returned a map, which decides the toast
                        // in onPostExecute.
                        Boolean uploaded;
                        if (resultMap != null) {
                            UserInfoDataManager.updatePortraitUrl(UserInfoActivity.this, installPhone,
                                    resultMap.get("portraitUrl"),
                                    resultMap.get("portraitThumbnailUrl"));
                            uploaded = true;
                        } else {
                            uploaded = false;
                        }
                        return uploaded;
                    }

                    @Override
                    protected void onPreExecute() {
                        // The dialog opens before the background work starts and is hidden in
                        // onPostExecute whatever the result.
                        ProgressDialogUtil.show(UserInfoActivity.this, getString(R.string.photo_uploading));
                        super.onPreExecute();
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        ProgressDialogUtil.hide();
                        if (!result) {
                            Toast.makeText(UserInfoActivity.this, R.string.photo_upload_failed, Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(UserInfoActivity.this, R.string.photo_upload_success, Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each text row opens the same editor with a title, the current UserInfo, the displayed
        // text as the default and a type key; all share SET_USERINFO_REQUEST_CODE, so
        // onActivityResult reloads the full record.
        if( id == R.id.rl_userinfo_name ) {
            //修改用户名称
            Intent intent = new Intent(UserInfoActivity.this,UserInfoPublicActivity.class);
            intent.putExtra("TITLE_NAME",getResources().getString(R.string.user_info_name));
            intent.putExtra("userinfo", userInfo);
            intent.putExtra("default",tv_userinfo_name.getText().toString());
            intent.putExtra("type", "name");
            startActivityForResult(intent, SET_USERINFO_REQUEST_CODE);
        } else if ( id == R.id.rl_userinfo_sign ) {
            //修改签名
            Intent intent = new Intent(UserInfoActivity.this,UserInfoPublicActivity.class);
            intent.putExtra("TITLE_NAME",getResources().getString(R.string.user_info_sign));
            intent.putExtra("userinfo", userInfo);
            intent.putExtra("default",tv_userinfo_sign.getText().toString());
            intent.putExtra("type","sign");
            startActivityForResult(intent, SET_USERINFO_REQUEST_CODE);

        } else if ( id == R.id.rl_userinfo_email ) {
            //修改邮箱地址
            Intent intent = new Intent(UserInfoActivity.this,UserInfoPublicActivity.class);
            intent.putExtra("TITLE_NAME",getResources().getString(R.string.user_info_email));
            intent.putExtra("userinfo", userInfo);
            intent.putExtra("default",tv_userinfo_email.getText().toString());
            intent.putExtra("type", "email");
            startActivityForResult(intent, SET_USERINFO_REQUEST_CODE);

        } else if ( id == R.id.rl_userinfo_facebook ) {
            //修改Facebook账号
            Intent intent = new Intent(UserInfoActivity.this,UserInfoPublicActivity.class);
            intent.putExtra("TITLE_NAME","Facebook");
            intent.putExtra("userinfo",userInfo);
            intent.putExtra("default",tv_userinfo_facebook.getText().toString());
            intent.putExtra("type", "facebook");
            startActivityForResult(intent, SET_USERINFO_REQUEST_CODE);

        } else if ( id == R.id.rl_userinfo_twitter ) {
            //修改推特账号
            Intent intent = new Intent(UserInfoActivity.this,UserInfoPublicActivity.class);
            intent.putExtra("TITLE_NAME","Twitter");
            intent.putExtra("userinfo",userInfo);
            intent.putExtra("default",tv_userinfo_twitter.getText().toString());
            intent.putExtra("type", "twitter");
            startActivityForResult(intent, SET_USERINFO_REQUEST_CODE);

        } else if ( id == R.id.rl_userinfo_twocode ) {
            //二维码
            UserQrCodeActivity.start(this, false);
        } else if ( id == R.id.back ) {
            finish();
        } else if ( id == R.id.rl_userinfo_birthday ) {
            // Hides the soft keyboard before showing the date dialog; the gender branch does the
            // same before its popup.
            ContextUtils.hidesoftInput(this);
            showDatePickerCancelDialog();
        } else if ( id == R.id.rl_userinfo_sex ) {
            ContextUtils.hidesoftInput(this);
            selectGender(view);
        }
        else if ( id == R.id.iv_dismiss){
            // Writes false to the prompt preference, then hides the prompt row.
            SharedPreferences.Editor editor = mPref.edit();
            editor.putBoolean(getString(R.string.pref_show_userinfo_write_prompt),false);
            editor.commit();
            rl_prompt.setVisibility(View.GONE);
        }
        //设置头像
        if( id == R.id.rl_userinfo_header || id == R.id.iv_userinfo_header_icon ) {
            if(TextUtils.isEmpty(iconurl)){
                Intent intent = new Intent(this,SelectPicActivity.class);
                intent.putExtra("SET_PORTRAIT","SET_PORTRAIT");
                startActivityForResult(intent,SET_PORTRAIT_REQUEST_CODE_EMPTY);
            }else{
                Intent intent = new Intent(this,ViewLargerImageActivity.class);
                intent.putExtra("image_type", "own_image");
                intent.putExtra("iconurl", iconurl);
                startActivityForResult(intent,SET_PORTRAIT_REQUEST_CODE);
            }
        }
    }

    private void showDatePickerCancelDialog(){
        // Opens at the current mYear, mMonth and mDay, and reports the chosen date to
        // mDateSetListener.
        DatePickerCancelDialog datePickerCancelDialog = new DatePickerCancelDialog(this,mDateSetListener,mYear,mMonth,mDay);
        datePickerCancelDialog.show();
    }

    private void selectGender(View view){
        PopupWindowUtil.OnPopupWindowClickListener onPopupWindowClickListener = new PopupWindowUtil.OnPopupWindowClickListener() {
            @Override
            public void onClickIndex(int i) {
                // Index 0 selects female and index 1 male; any other index changes nothing and
                // sends nothing.
                if(i == 0){
                    tv_userinfo_sex.setText(R.string.female);
                    sex = 0;
                    isGender = true;
                    infoSubmit("female");
                }else if(i == 1){
                    tv_userinfo_sex.setText(R.string.male);
                    sex = 1;
                    isGender = true;
                    infoSubmit("male");
                }
            }
        };

        PopupWindowUtil.showBt3(UserInfoActivity.this, view, null, false, XMPPUtils.FileTypeEnum.UNKNOW, "", false, onPopupWindowClickListener);
    }

    /**
     * Sends every stored field from userInfo so the save request carries a full profile, then
     * replaces gender or birthday when its flag is set.
     */
    private void infoSubmit(String info) {
        // With no local record nothing can be sent: the flags are cleared so a later success does
        // not apply them, and a failure toast is shown.
        if (userInfo == null) {
            isGender = false;
            isBirthday = false;
            AlertUtil.showToast(this, R.string.submit_fail);
            return;
        }
        try {
            JSONObject requestJsonData = new JSONObject();
            requestJsonData.put("telnumber", userInfo.getPhonenum());
            requestJsonData.put("name", userInfo.getName());
            requestJsonData.put("nickname", userInfo.getNickname());
            requestJsonData.put("gender", userInfo.getGender());
            requestJsonData.put("birthday", userInfo.getBirthday());
            requestJsonData.put("email", userInfo.getEmail());
            requestJsonData.put("qq", userInfo.getQq());
            // The userid field is filled from getHotappnumber, not from the login user id.
            requestJsonData.put("userid", userInfo.getHotappnumber());
            requestJsonData.put("facebook", userInfo.getFacebook());
            requestJsonData.put("twitter",userInfo.getTwitter());
            requestJsonData.put("note",userInfo.getNote());
            if(isGender == true) {
                // For example sex 1 sends "male" and sex 0 sends "female".
                if (sex == 0 || sex == 1) requestJsonData.put("gender", 1 == sex ? "male" : "female");
            }
            if(isBirthday == true){
                requestJsonData.put("birthday",birthday);
            }
            RequestVo vo = new RequestVo(URL_USER_INFO_REQUEST, requestJsonData, new CommonParser());
            // isProgress is inherited from the base activity and is set just before the task
            // starts.
            isProgress = true;
            startHttpTask(vo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化用户信息
     */
    private void initUserinfo(UserInfo userInfo) {

        if (userInfo != null) {
            // A non-empty thumbnail URL becomes iconurl, which makes a later header tap open the
            // viewer instead of the picker.
            if(!TextUtils.isEmpty(userInfo.getPortrait_thumbnail_url())){
                iconurl = userInfo.getPortrait_thumbnail_url();
                showPortraitFromWeb(iconurl);
            }

            String userName = userInfo.getName();
            if(!TextUtils.isEmpty(userName)){
                tv_userinfo_name.setText(userName);
                // The profile name is copied into the login user and saved, so other readers of
                // the login user see it.
                mLoginUser.setUserName(userName);
                LoginUserManager.setLoginUser(configuration, mLoginUser);
            }

            //用户等级
            int vipLevel = userInfo.getVipLevel();
            String platform;
            // A null or empty platform becomes an empty string, so the grade text is the vip
            // label, a space, the platform and the level with nothing in between.
            if (TextUtils.isEmpty(userInfo.getPlatform())) {
                platform = "";
            } else {
                platform = userInfo.getPlatform();
            }
            tv_userinfo_grade.setText( getString(R.string.vip) + " " + platform + vipLevel);
            tv_userinfo_phone.setText(userInfo.getPhonenum());
            tv_userinfo_number.setText(userInfo.getHotappnumber());
            String gender;
            // Any gender other than "female" is shown as male and sets sex to 1.
            if(userInfo.getGender().equals("female")){
                sex = 0;
                gender = getResources().getString(R.string.female);
            }
            else {
                sex = 1;
                gender = getResources().getString(R.string.male);
            }
            tv_userinfo_sex.setText(gender);

            String birthday = userInfo.getBirthday();
            if(!TextUtils.isEmpty(birthday)){
                // Only a result of exactly three parts is used; the month is made zero-based, so
                // parts "1985", "07", "20" give mYear 1985, mMonth 6, mDay 20.
                String[] birthdayArr = DateUtils.getDate(userInfo.getBirthday());
                if(null != birthdayArr && birthdayArr.length == 3 ){
                    if(birthdayArr.length > 0 ){
                        try {
                            mYear = Integer.parseInt(birthdayArr[0]);
                            mMonth = Integer.parseInt(birthdayArr[1]) - 1;
                            mDay = Integer.parseInt(birthdayArr[2]);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The stored birthday text is shown as is, even when it could not be parsed.
            tv_userinfo_birthday.setText(birthday);
            // The region code is turned into a country name for display.
            tv_userinfo_area.setText(InternationalCodeManager.getCountryNameByCode(this, userInfo.getRegion()));
            tv_userinfo_sign.setText(userInfo.getNote());
            tv_userinfo_email.setText(userInfo.getEmail());
            tv_userinfo_facebook.setText(userInfo.getFacebook());
            tv_userinfo_twitter.setText(userInfo.getTwitter());

        } // end of null != userinfo

    }

    @Override
    public void onHttpTaskSuccess(HttpTaskResult taskResult) {
        // State -1 is treated as success here; the URL decides whether this is the profile
        // download or the save request.
        if (-1 == taskResult.getState() && taskResult.getUrl().equals(URL_GET_USER_INFO)) {
            // Unchecked cast matching DownloadUserinfoParser; only the first element is used.
            ArrayList<UserInfo> downloadUserInfoList = (ArrayList<UserInfo>) taskResult.getResult();
            if(downloadUserInfoList != null && downloadUserInfoList.size() > 0){
                UserInfo downloadUserInfo = downloadUserInfoList.get(0);
                // The downloaded record is stored, reported to the caller as new info, and then
                // redrawn.
                UserInfoDataManager.insertOrUpdateUserInfo(downloadUserInfo, this);
                isNewInfo = true;
                setInfoResult();
                userInfo = downloadUserInfo;
                initUserinfo(userInfo);
            }
        }else if(-1 == taskResult.getState() && taskResult.getUrl().equals(URL_USER_INFO_REQUEST)) {
            // CommonParser returns a map whose "result" and "text" entries decide the toast.
            HashMap<String, String> resultMap = (HashMap<String, String>) taskResult.getResult();
            if (resultMap != null) {
                String result = resultMap.get("result");
                String text = resultMap.get("text");
                if ("success".equals(result)) {

                    // Patches the local record with the value just sent: gender when flagged,
                    // otherwise birthday when flagged.
                    if(isGender == true){
                        userInfo.setGender(( 1 == sex ? "male" : "female"));
                    }
                    else if(isBirthday == true){
                        userInfo.setBirthday(birthday);
                    }
                    UserInfoDataManager.insertOrUpdateUserInfo(userInfo, this);

                    // The server's text is shown when present; otherwise a default success message
                    // is shown.
                    if (!TextUtils.isEmpty(text)) {
                        AlertUtil.showToast(this, text);
                    } else {
                        AlertUtil.showToast(this,  R.string.submit_success);
                    }
                } else {
                    if (!TextUtils.isEmpty(text)) {
                        AlertUtil.showToast(this, text);
                    } else {
                        AlertUtil.showToast(this, R.string.submit_fail);
                    }
                }
            } else {
                AlertUtil.showToast(this, R.string.submit_fail);
            }
            // Flags are cleared after any reply to the save URL, so the next edit starts clean.
            isGender = false;
            isBirthday = false;
        }

    }

    @Override
    public boolean onHttpTaskfailed(HttpTaskResult taskResult) {
            // Only a failed save clears the pending flags; a failure toast is shown here only for
            // state 0.
            if (taskResult.getUrl().equals(URL_USER_INFO_REQUEST)) {
                isGender = false;
                isBirthday = false;
                if(taskResult.getState() == 0) {
                    AlertUtil.showToast(this, R.string.submit_fail);
                }
            }
        // The base activity decides the return value and any further handling.
        return super.onHttpTaskfailed(taskResult);
    }
}
